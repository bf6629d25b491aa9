/*
 * Serializable holder for a password string and a shop user goods id string, set and read through
 * plain getters and setters, with no other logic.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class BuyGoodsResult implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String password;
	private String shopUserGoodsId;
	
	public String getPassword()
	{
		return password;
	}
	public void setPassword(String password)
	{
		this.password = password;
	}
	public String getShopUserGoodsId()
	{
		return shopUserGoodsId;
	}
	public void setShopUserGoodsId(String shopUserGoodsId)
	{
		this.shopUserGoodsId = shopUserGoodsId;
	}
	
	
}
