/*
 * Checked exception with an optional message; the no-argument form leaves the message null.
 */
package com.dorsaza.upos.sdk.exception;

/**
 * Thrown when the SDK refuses a call: service not logged in, module not inited or a bad argument.
 */
public class SdkException extends Exception {

    public SdkException() {
        super();
    }

    public SdkException(String message) {
        super(message);
    }
}
