/*
 * toInt gives SMALL 0, MIDDLE 1 and BIG 2; no constant reaches the final return 1.
 */
package com.dorsaza.upos.sdk.printer;

/**
 * 字体大小
 */
public enum FontSizeEnum {
	SMALL,
	MIDDLE,
	BIG;

	public int toInt() {
		switch (this) {
		case SMALL:
			return 0;
		case MIDDLE:
			return 1;
		case BIG:
			return 2;
		}
		return 1;
	}
}
