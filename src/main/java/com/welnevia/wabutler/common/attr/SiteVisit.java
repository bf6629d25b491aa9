/*
 * Serializable record of two doubles, sv and pv, for one timeline string, with plain accessors and
 * no logic.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class SiteVisit implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private double sv;
	private double pv;
	private String timeline;
	
	public String getTimeline()
	{
		return timeline;
	}
	public void setTimeline(String timeline)
	{
		this.timeline = timeline;
	}
	public double getSv()
	{
		return sv;
	}
	public void setSv(double sv)
	{
		this.sv = sv;
	}
	public double getPv()
	{
		return pv;
	}
	public void setPv(double pv)
	{
		this.pv = pv;
	}
	
	
}
