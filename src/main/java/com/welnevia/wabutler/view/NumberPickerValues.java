/*
 * Plain holder whose four ints are fixed at construction and only read back; nothing checks that
 * minValue <= defaultValue <= maxValue or that the id names a real string.
 */
package com.welnevia.wabutler.view;

/**
 * Range, starting value and title format (a string id with one %s/%d argument) for
 * NumberPickerDialog.
 */
public class NumberPickerValues {

	private int maxValue;
	private int minValue;
	private int defaultValue;
	private int titleFormatStringId;

	/**
	 * The maximum comes first and the minimum second, the reverse of the usual order.
	 */
	public NumberPickerValues(int maxValue, int minValue, int defaultValue, int titleFormatStringId) {
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.defaultValue = defaultValue;
		this.titleFormatStringId = titleFormatStringId;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public int getTitleFormatStringId() {
		return titleFormatStringId;
	}
}
