package com.dorsaza.upos.sdk.cardslot;

/**
 * 卡槽类型
 */
public enum CardSlotTypeEnum {
	/**
	 * 磁条卡槽
	 */
	SWIPE,
	/**
	 * 接触式卡槽1
	 */
	ICC1,
	/**
	 * 接触式卡槽2
	 */
	ICC2,
	/**
	 * 接触式卡槽3
	 */
	ICC3,
	/**
	 * 射频卡
	 */
	RF
}
