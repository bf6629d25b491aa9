/*
 * Pairs a paper feed amount with its unit; both are fixed by the constructor and cannot change.
 */
package com.dorsaza.upos.sdk.printer;

/**
 * 走纸数量及其单位
 */
public class FeedCount {
	private FeedUnitEnum unit;
	private int num;

	public FeedCount(FeedUnitEnum unit, int num) {
		this.unit = unit;
		this.num = num;
	}

	public FeedUnitEnum getUnit() {
		return unit;
	}

	public int getNum() {
		return num;
	}
}
