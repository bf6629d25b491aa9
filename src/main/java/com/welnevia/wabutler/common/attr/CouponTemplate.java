/*
 * Pairs a template type code with the name shown for it. Both are plain strings with getters and
 * setters, so one can be built locally as well as received.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A coupon template type with its display name.
 */
public class CouponTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String typename;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
