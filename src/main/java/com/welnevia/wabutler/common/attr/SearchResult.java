/*
 * Serializable search record of a city zone and an address string together with two doubles named
 * leftwei and rightjing, all set through plain accessors.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class SearchResult implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String city_zone;
	private String address;
	/**
	 * Both doubles default to 0.0 when never set, which is indistinguishable from a real zero.
	 */
	private double leftwei;
	private double rightjing;
	
	public String getCity_zone()
	{
		return city_zone;
	}
	public void setCity_zone(String city_zone)
	{
		this.city_zone = city_zone;
	}
	public String getAddress()
	{
		return address;
	}
	public void setAddress(String address)
	{
		this.address = address;
	}
	public double getLeftwei()
	{
		return leftwei;
	}
	public void setLeftwei(double leftwei)
	{
		this.leftwei = leftwei;
	}
	public double getRightjing()
	{
		return rightjing;
	}
	public void setRightjing(double rightjing)
	{
		this.rightjing = rightjing;
	}
	
	
}
