/*
 * Maps each child element name of the base configuration to a handler that writes its value into
 * the template. find picks the handler by element name, and handle applies it.
 */
package com.dorsaza.upos.sdk.packet.iso8583.handler;

import com.dorsaza.upos.sdk.packet.iso8583.exception.Iso8583Exception;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583MessageAttr;

import org.dom4j.Element;

/**
 * Reads one child element of /Fmt/BaseCfg into the template.
 */
public enum BaseCfgHandler {
	/**
	 * &lt;Head length="N"/&gt;：报文头长度
	 */
	HEAD("Head") {
		@Override
		public void handle(Iso8583MessageAttr messageAttr, Element element) throws Iso8583Exception {
			// A missing length attribute also ends in Iso8583Exception, because trim on null
			// throws inside toInt.
			messageAttr.getBaseCfg().setLength(toInt(element.attributeValue("length"), "Head"));
		}
	};

	private String elementName;

	private BaseCfgHandler(String elementName) {
		this.elementName = elementName;
	}

	public abstract void handle(Iso8583MessageAttr messageAttr, Element element) throws Iso8583Exception;

	/**
	 * Returns null for an element no handler knows.
	 */
	public static BaseCfgHandler find(String name) {
		// Name matching is exact and case-sensitive; a null name matches nothing, so find returns
		// null.
		for (BaseCfgHandler handler : values()) {
			if (handler.elementName.equals(name)) {
				return handler;
			}
		}
		return null;
	}

	/**
	 * Trims the value, then parses it, so " 12 " gives 12. Any parse or null failure becomes
	 * "name#属性配置错误!", for example "Head#属性配置错误!".
	 */
	static int toInt(String value, String name) throws Iso8583Exception {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			throw new Iso8583Exception(name + "#属性配置错误!");
		}
	}
}
