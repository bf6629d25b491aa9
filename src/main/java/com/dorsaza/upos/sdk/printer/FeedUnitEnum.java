/*
 * toInt encodes PIXEL as 0 and LINE as 1.
 */
package com.dorsaza.upos.sdk.printer;

/**
 * 走纸单位：点行或文本行
 */
public enum FeedUnitEnum {
	PIXEL,
	LINE;

	public int toInt() {
		return this == PIXEL ? 0 : 1;
	}
}
