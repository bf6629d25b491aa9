/*
 * Turns the bold choice into a flag that is true only for BOLD.
 */
package com.dorsaza.upos.sdk.printer;

/**
 * 是否加粗
 */
public enum BoldEnum {
	BOLD,
	NOT_BOLD;

	public boolean toBool() {
		return this == BOLD;
	}
}
