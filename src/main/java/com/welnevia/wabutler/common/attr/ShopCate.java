/*
 * Carries a category's id and name as two read-only Strings. With no setter or constructor to set
 * them, they stay null unless filled reflectively or by deserialization.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A shop category, as ShopCateListGet lists them.
 */
public class ShopCate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cateId;
    private String cateName;

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }
}
