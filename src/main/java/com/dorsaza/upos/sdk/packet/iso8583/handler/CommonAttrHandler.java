/*
 * Sends each attribute of a field element to the handler whose attribute name matches, and
 * converts the text into a key number, name, data type, length type or length on the
 * Iso8583FieldAttr. The caller first calls find with the attribute name, then calls handle on the
 * handler it returns.
 */
package com.dorsaza.upos.sdk.packet.iso8583.handler;

import com.dorsaza.upos.sdk.packet.iso8583.exception.Iso8583Exception;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583FieldAttr;

import org.dom4j.Attribute;

/**
 * Reads one attribute of a field element under /Fmt/Common into its field attribute.
 */
public enum CommonAttrHandler {
	KEY("key") {
		@Override
		public void handle(Iso8583FieldAttr fieldAttr, Attribute attribute) throws Iso8583Exception {
			// Reuses BaseCfgHandler.toInt, so a bad key is reported as "key#属性配置错误!".
			fieldAttr.setKey(BaseCfgHandler.toInt(attribute.getValue(), "key"));
		}
	},
	NAME("name") {
		@Override
		public void handle(Iso8583FieldAttr fieldAttr, Attribute attribute) {
			// The name is stored without trimming, unlike the other attributes.
			fieldAttr.setName(attribute.getValue());
		}
	},
	TYPE("type") {
		@Override
		public void handle(Iso8583FieldAttr fieldAttr, Attribute attribute) throws Iso8583Exception {
			try {
				// valueOf needs the exact constant name after trimming; any other text becomes an
				// Iso8583Exception with the type code.
				fieldAttr.setDataType(Iso8583FieldAttr.DataType.valueOf(attribute.getValue().trim()));
			} catch (IllegalArgumentException e) {
				throw new Iso8583Exception("type#属性配置错误!");
			}
		}
	},
	LENGTH_TYPE("lengthType") {
		@Override
		public void handle(Iso8583FieldAttr fieldAttr, Attribute attribute) throws Iso8583Exception {
			try {
				// Same rule as type: the trimmed text must name a LengthType constant exactly, or
				// the error is reported under lengthType.
				fieldAttr.setLengthType(Iso8583FieldAttr.LengthType.valueOf(attribute.getValue().trim()));
			} catch (IllegalArgumentException e) {
				throw new Iso8583Exception("lengthType#属性配置错误!");
			}
		}
	},
	LENGTH("length") {
		@Override
		public void handle(Iso8583FieldAttr fieldAttr, Attribute attribute) throws Iso8583Exception {
			// Parsed through the shared toInt, so surrounding spaces are accepted and a non-number
			// is reported as "length#属性配置错误!".
			fieldAttr.setLength(BaseCfgHandler.toInt(attribute.getValue(), "length"));
		}
	};

	private String attrName;

	private CommonAttrHandler(String attrName) {
		this.attrName = attrName;
	}

	public abstract void handle(Iso8583FieldAttr fieldAttr, Attribute attribute) throws Iso8583Exception;

	/**
	 * Returns null for an attribute no handler knows; the packer rejects such a template.
	 */
	public static CommonAttrHandler find(String name) {
		// Linear scan over the five handlers; matching is exact and case-sensitive.
		for (CommonAttrHandler handler : values()) {
			if (handler.attrName.equals(name)) {
				return handler;
			}
		}
		return null;
	}
}
