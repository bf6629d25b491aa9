/*
 * Carries no message and no cause; the shown callers log the remote error before throwing this.
 */
package com.dorsaza.upos.sdk.exception;

/**
 * Thrown when a call on the device service fails with a RemoteException.
 */
public class CallServiceException extends Exception {

    public CallServiceException() {
        super();
    }
}
