/*
 * Serializable pair of a double value named published and a month string, set and read through
 * plain accessors.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class ReleaseVariation implements Serializable
{
	private static final long serialVersionUID = 1L;

	
	private double published;
	private String month_str;
	
	
	public double getPublished()
	{
		return published;
	}
	public void setPublished(double published)
	{
		this.published = published;
	}
	public String getMonth_str()
	{
		return month_str;
	}
	public void setMonth_str(String month_str)
	{
		this.month_str = month_str;
	}
	
	
}
