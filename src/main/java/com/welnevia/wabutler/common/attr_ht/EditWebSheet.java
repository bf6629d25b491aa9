/*
 * Wraps a single name String with a getter and a setter. It carries no id, and equals compares
 * identity only.
 */
package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;

/**
 * One entry of the bottom sheet EditWebPopUpWindow lists.
 */
public class EditWebSheet implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
