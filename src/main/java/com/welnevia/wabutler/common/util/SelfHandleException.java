/*
 * Checked exception that keeps its message in its own field, read through getMsg; the inherited
 * getMessage stays null because no message is passed to the superclass.
 */
package com.welnevia.wabutler.common.util;

public class SelfHandleException extends Exception {

    private static final long serialVersionUID = 1L;
    private String msg;

    public SelfHandleException(String ErrorMessagr) {
        msg = ErrorMessagr;
    }

    public String getMsg() {
        return msg;
    }

}
