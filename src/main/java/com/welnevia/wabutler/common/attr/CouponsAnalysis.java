/*
 * Serializable record of eight double figures that come in pairs, one for this shop and one for
 * the whole trade, covering discount, realized price, receive rate and use rate. It holds the
 * values only; nothing here computes or checks them.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class CouponsAnalysis implements Serializable
{
	/**
	 * Left at 1L; because the class is serialized, renaming or retyping a field can break reading
	 * objects serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every figure is a primitive double, so an unset one reads as 0.0 rather than null.
	 */
	private double shopDiscount;//本店返现
	private double tradeDiscount;//全行业抵现
	/**
	 * Shop-side counterpart of tradeRealizedprice.
	 */
	private double shopRealizedprice;
	private double tradeRealizedprice;//全行业兑现
	private double shopReceiverate;//本店领取率
	private double tradeReceiverate;//行业领取率
	private double shopUserate;//本店使用率
	private double tradeUserate;//行业使用率
	
	public double getShopDiscount()
	{
		return shopDiscount;
	}
	public void setShopDiscount(double shopDiscount)
	{
		this.shopDiscount = shopDiscount;
	}
	public double getTradeDiscount()
	{
		return tradeDiscount;
	}
	public void setTradeDiscount(double tradeDiscount)
	{
		this.tradeDiscount = tradeDiscount;
	}
	public double getShopRealizedprice()
	{
		return shopRealizedprice;
	}
	public void setShopRealizedprice(double shopRealizedprice)
	{
		this.shopRealizedprice = shopRealizedprice;
	}
	public double getTradeRealizedprice()
	{
		return tradeRealizedprice;
	}
	public void setTradeRealizedprice(double tradeRealizedprice)
	{
		this.tradeRealizedprice = tradeRealizedprice;
	}
	public double getShopReceiverate()
	{
		return shopReceiverate;
	}
	public void setShopReceiverate(double shopReceiverate)
	{
		this.shopReceiverate = shopReceiverate;
	}
	public double getTradeReceiverate()
	{
		return tradeReceiverate;
	}
	public void setTradeReceiverate(double tradeReceiverate)
	{
		this.tradeReceiverate = tradeReceiverate;
	}
	public double getShopUserate()
	{
		return shopUserate;
	}
	public void setShopUserate(double shopUserate)
	{
		this.shopUserate = shopUserate;
	}
	public double getTradeUserate()
	{
		return tradeUserate;
	}
	public void setTradeUserate(double tradeUserate)
	{
		this.tradeUserate = tradeUserate;
	}
	
	
}
