/*
 * Holds a menu entry's numeric id, name and description, all read-only. id reads 0 when it was
 * never filled.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A menu entry a role may open.
 */
public class ShopMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String desc;
    private int id;
    private String name;

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
