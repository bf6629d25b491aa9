/*
 * Two-way conversion contract on untyped objects; a failure in either direction surfaces as
 * CoreException.
 */
package com.dorsaza.upos.sdk.packet;

import com.dorsaza.upos.sdk.core.base.exception.CoreException;

/**
 * Turns a message object into bytes and back.
 */
public interface Packer {

	Object pack(Object msg) throws CoreException;

	Object unpack(Object bytes) throws CoreException;
}
