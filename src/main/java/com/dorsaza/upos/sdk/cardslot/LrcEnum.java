/*
 * Outcome of a track's check: passed, failed or not checked.
 */
package com.dorsaza.upos.sdk.cardslot;

/**
 * 磁道校验结果
 */
public enum LrcEnum {
	PASS,
	NOT_PASS,
	NOT_VERIFY
}
