/*
 * Value block operations with integer codes 0 to 3, in declaration order.
 */
package com.dorsaza.upos.sdk.card.m1;

/**
 * M1 值块操作类型
 */
public enum OperateTypeEnum {
	/**
	 * 加值
	 */
	INCREMENT,
	/**
	 * 减值
	 */
	DECREMENT,
	/**
	 * 备份（恢复）块
	 */
	RESTORE,
	/**
	 * 转存
	 */
	TRANSFER;

	public int toInt() {
		switch (this) {
		case INCREMENT:
			return 0;
		case DECREMENT:
			return 1;
		case RESTORE:
			return 2;
		case TRANSFER:
			return 3;
		}
		// Needed only because Java demands a return after the switch.
		return 0;
	}
}
