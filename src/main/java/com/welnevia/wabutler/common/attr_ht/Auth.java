/*
 * Wraps one key String. equals is not overridden, so two instances with the same key compare
 * unequal, and lookups must compare getAuthKey() values.
 */
package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;

/**
 * One permission key an account holds within a function group, e.g. A_QRCODE_WEBSITE.
 */
public class Auth implements Serializable {
    private static final long serialVersionUID = 1L;

    private String authKey;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }
}
