/*
 * Wraps a single dictionary value as read-only text, with no setter or constructor to assign it.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One dictionary value offered in an income filter.
 */
public class ManageDict implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dictValue;

    public String getDictValue() {
        return dictValue;
    }
}
