/*
 * Holds a template's header length in bytes; it stays 0 until set.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

/**
 * 模板基本配置：报文头长度（字节）
 */
public class Iso8583BaseCfg {
	private int length = 0;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
