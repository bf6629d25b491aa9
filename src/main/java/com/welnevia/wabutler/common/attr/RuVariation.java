/*
 * Serializable point holding two doubles, received and used, with a time_line string; it stores
 * values only and does no calculation.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class RuVariation implements Serializable
{
	private static final long serialVersionUID = 1L;
	private double received;
	private double used;
	private String time_line;
	
	public double getReceived()
	{
		return received;
	}
	public void setReceived(double received)
	{
		this.received = received;
	}
	public double getUsed()
	{
		return used;
	}
	public void setUsed(double used)
	{
		this.used = used;
	}
	public String getTime_line()
	{
		return time_line;
	}
	public void setTime_line(String time_line)
	{
		this.time_line = time_line;
	}
	
}
