/*
 * Holds one message: its header bytes, its message type string and its fields keyed by number, in
 * a live map that callers read and fill directly.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.core.base.exception.CoreException;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条 ISO 8583 消息：报文头、消息类型和按域号存放的各域
 */
public class Iso8583Message {
	private byte[] packHead;
	private String msgCode;
	private HashMap<Integer, Iso8583Field> isoFields = new HashMap<Integer, Iso8583Field>();

	/**
	 * @param fieldAttrs 模板的域属性；其中的 0 域（消息类型）放入本消息
	 */
	public Iso8583Message(Map<Integer, Iso8583FieldAttr> fieldAttrs) throws CoreException {
		// A message cannot be made without template attributes. When the template defines field 0,
		// it is put in place with null data for the message type to fill.
		if (fieldAttrs == null) {
			throw new CoreException("0000#模板未载入");
		}
		if (fieldAttrs.get(0) != null) {
			isoFields.put(0, new Iso8583Field(fieldAttrs.get(0), null));
		}
	}

	public byte[] getPackHead() {
		return packHead;
	}

	public void setPackHead(byte[] packHead) {
		this.packHead = packHead;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public HashMap<Integer, Iso8583Field> getIsoFields() {
		return isoFields;
	}

	public void setBitData(int index, Iso8583Field field) {
		isoFields.put(index, field);
	}
}
