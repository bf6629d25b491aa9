/*
 * A single callback that receives the status code after a login attempt.
 */
package com.dorsaza.upos.sdk.system;

/**
 * Receives the login result of the device service: 1 is failure, any other value is logged in.
 */
public interface OnServiceStatusListener {
    void onStatus(int status);
}
