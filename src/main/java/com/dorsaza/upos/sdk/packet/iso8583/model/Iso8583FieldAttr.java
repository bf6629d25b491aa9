/*
 * Describes one template field, which the codec reads to choose how the value is packed and how
 * its length is handled.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

/**
 * 域属性：域号、名称、编码类型（BCD、ASC、BIN）、长度类型（FIX、LLVAR、LLLVAR）和长度
 * <p>
 * 定长域的长度为其字符数（BIN 为字节数），变长域为最大长度。
 */
public class Iso8583FieldAttr {

	public enum DataType {
		BCD, ASC, BIN
	}

	public enum LengthType {
		FIX, LLVAR, LLLVAR
	}

	private Integer key;
	private String name;
	/**
	 * Unset attributes default to fixed-length ASC characters; length itself stays 0 until it is
	 * set.
	 */
	private DataType dataType = DataType.ASC;
	private LengthType lengthType = LengthType.FIX;
	private int length;

	public Integer getKey() {
		return key;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public LengthType getLengthType() {
		return lengthType;
	}

	public void setLengthType(LengthType lengthType) {
		this.lengthType = lengthType;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * All four codec getters return the same shared codec, so the message type and the field data
	 * are packed and unpacked by one set of rules.
	 */
	public Iso8583FieldCodec getMsgCodeEncoder() {
		return Iso8583FieldCodec.INSTANCE;
	}

	public Iso8583FieldCodec getMsgCodeDecoder() {
		return Iso8583FieldCodec.INSTANCE;
	}

	public Iso8583FieldCodec getDataEncoder() {
		return Iso8583FieldCodec.INSTANCE;
	}

	public Iso8583FieldCodec getDataDecoder() {
		return Iso8583FieldCodec.INSTANCE;
	}
}
