/*
 * ISO 8583 errors are CoreException subtypes, so callers that catch CoreException also catch
 * these.
 */
package com.dorsaza.upos.sdk.packet.iso8583.exception;

import com.dorsaza.upos.sdk.core.base.exception.CoreException;

/**
 * ISO 8583 模板或报文错误，消息格式为 "错误码#说明"
 */
public class Iso8583Exception extends CoreException {

	public Iso8583Exception(String message) {
		super(message);
	}
}
