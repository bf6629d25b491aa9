/*
 * Wraps one key String. equals is not overridden, so checking whether a list holds a key means
 * comparing getFunctionKey() values.
 */
package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;

/**
 * One function key a user's shop offers him, e.g. F_MEMBER or F_MENU.
 */
public class Function implements Serializable {
    private static final long serialVersionUID = 1L;

    private String functionKey;

    public String getFunctionKey() {
        return functionKey;
    }

    public void setFunctionKey(String functionKey) {
        this.functionKey = functionKey;
    }
}
