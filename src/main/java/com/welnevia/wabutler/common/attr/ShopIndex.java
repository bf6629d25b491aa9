/*
 * Serializable holder for a shop's user, charge and consume totals, which UmShopIndexGet's
 * Response carries in obj.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class ShopIndex implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The totals are kept as strings, so callers must parse them before any arithmetic.
	 */
	private String userSum;
	private String chargeSum;
	private String consumeSum;
	
	public String getUserSum() {
		return userSum;
	}
	public void setUserSum(String userSum) {
		this.userSum = userSum;
	}
	public String getChargeSum() {
		return chargeSum;
	}
	public void setChargeSum(String chargeSum) {
		this.chargeSum = chargeSum;
	}
	public String getConsumeSum() {
		return consumeSum;
	}
	public void setConsumeSum(String consumeSum) {
		this.consumeSum = consumeSum;
	}
}
