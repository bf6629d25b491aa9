/*
 * Serializable holder for a password string and a shop user card id string, set and read through
 * plain getters and setters.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class BuyCardResult implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String password;
	private String shopUserCardId;
	
	public String getPassword()
	{
		return password;
	}
	public void setPassword(String password)
	{
		this.password = password;
	}
	public String getShopUserCardId()
	{
		return shopUserCardId;
	}
	public void setShopUserCardId(String shopUserCardId)
	{
		this.shopUserCardId = shopUserCardId;
	}
	
	
}
