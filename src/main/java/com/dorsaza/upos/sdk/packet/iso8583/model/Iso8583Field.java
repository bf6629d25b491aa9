/*
 * Pairs an attribute, fixed at construction, with a value that can be replaced through setData;
 * the value may be null until it is set.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

/**
 * 一个消息域：域属性和域值。BCD、ASC 类型的值为其字符的 ASCII 字节，BIN 类型为原始字节。
 */
public class Iso8583Field {
	private Iso8583FieldAttr attr;
	private byte[] data;

	public Iso8583Field(Iso8583FieldAttr attr, byte[] data) {
		this.attr = attr;
		this.data = data;
	}

	public Iso8583FieldAttr getAttr() {
		return attr;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
