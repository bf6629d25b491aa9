/*
 * Pairs a coupon type id with its name. The id is read-only here, while the name has a setter and
 * can be replaced after the object is read.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A coupon type, as CouponInitGet lists them.
 */
public class CouponType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type_id;
    private String type_name;

    public String getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
