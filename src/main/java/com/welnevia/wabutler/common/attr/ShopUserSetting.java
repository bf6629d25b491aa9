/*
 * Serializable set of per-shop strings: an open apply status, an instruction text, a logo, a card
 * colour and a shop id, each with a plain getter and setter.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class ShopUserSetting implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The status is a free string; no values are checked here.
	 */
	private String openApplyStatus;
	private String instruction; // 介绍
	private String logo; // 超市卡的logo
	private String cardColor;
	private String shopId;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getOpenApplyStatus() {
		return openApplyStatus;
	}

	public void setOpenApplyStatus(String openApplyStatus) {
		this.openApplyStatus = openApplyStatus;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCardColor() {
		return cardColor;
	}

	public void setCardColor(String cardColor) {
		this.cardColor = cardColor;
	}
	
	
}
