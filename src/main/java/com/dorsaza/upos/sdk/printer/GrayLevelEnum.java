/*
 * toInt gives each level its own index, from LEVEL_0 as 0 up to LEVEL_4 as 4; no constant reaches
 * the closing return 0.
 */
package com.dorsaza.upos.sdk.printer;

/**
 * 打印灰度等级，LEVEL_0 最浅
 */
public enum GrayLevelEnum {
	LEVEL_0,
	LEVEL_1,
	LEVEL_2,
	LEVEL_3,
	LEVEL_4;

	public int toInt() {
		switch (this) {
		case LEVEL_0:
			return 0;
		case LEVEL_1:
			return 1;
		case LEVEL_2:
			return 2;
		case LEVEL_3:
			return 3;
		case LEVEL_4:
			return 4;
		}
		return 0;
	}
}
