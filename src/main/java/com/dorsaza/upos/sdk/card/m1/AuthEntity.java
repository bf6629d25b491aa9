/*
 * Holds the inputs for authenticating one M1 block; the fields are set only in the constructor and
 * never reassigned.
 */
package com.dorsaza.upos.sdk.card.m1;

/**
 * M1 认证参数：密钥类型、卡片序列号、块号、密码
 */
public class AuthEntity {
	private KeyTypeEnum keyType;
	private String serialNo;
	private int blkNo;
	private byte[] pwd;

	public AuthEntity(KeyTypeEnum keyType, String serialNo, int blkNo, byte[] pwd) {
		this.keyType = keyType;
		this.serialNo = serialNo;
		this.blkNo = blkNo;
		this.pwd = pwd;
	}

	public KeyTypeEnum getKeyType() {
		return keyType;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public int getBlkNo() {
		return blkNo;
	}

	/**
	 * Returns the stored array itself, so a caller can change the password bytes held here.
	 */
	public byte[] getPwd() {
		return pwd;
	}
}
