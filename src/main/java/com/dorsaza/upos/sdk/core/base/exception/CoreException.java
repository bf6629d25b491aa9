/*
 * Root checked exception for the SDK's data errors; it carries only a message and no cause.
 */
package com.dorsaza.upos.sdk.core.base.exception;

/**
 * Base of the SDK's data processing errors; the message is "code#text".
 */
public class CoreException extends Exception {

    public CoreException(String message) {
        super(message);
    }
}
