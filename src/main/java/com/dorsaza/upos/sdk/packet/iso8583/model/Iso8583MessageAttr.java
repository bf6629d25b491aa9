/*
 * Both members are created eagerly and handed out as the live objects, so a template is filled in
 * place through the getters and neither member is ever null.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import java.util.HashMap;

/**
 * 模板：基本配置和按域号索引的各域属性（0 为消息类型）
 */
public class Iso8583MessageAttr {
	private Iso8583BaseCfg baseCfg = new Iso8583BaseCfg();
	private HashMap<Integer, Iso8583FieldAttr> iso8583FieldAttrs = new HashMap<Integer, Iso8583FieldAttr>();

	public Iso8583BaseCfg getBaseCfg() {
		return baseCfg;
	}

	public HashMap<Integer, Iso8583FieldAttr> getIso8583FieldAttrs() {
		return iso8583FieldAttrs;
	}
}
