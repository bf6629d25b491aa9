/*
 * M1 key types with their integer codes: KEY_A is 0 and KEY_B is 1.
 */
package com.dorsaza.upos.sdk.card.m1;

/**
 * M1 卡密钥类型
 */
public enum KeyTypeEnum {
	KEY_A,
	KEY_B;

	public int toInt() {
		return this == KEY_A ? 0 : 1;
	}
}
