/*
 * Holds one card's fields as a serializable value object with read-only accessors. Every value
 * except id is kept as a String, so callers parse price, quantity and similar figures themselves.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One of the shop's cards on sale.
 */
public class ShopCard implements Serializable {
    /**
     * This fixed version number lets earlier serialized cards still load after a recompile.
     * Changing it makes them fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String desc;
    private int id;
    private String name;
    private String price;
    private String quantity;
    private String salenum;
    private String status;
    private String type;
    private String validMonths;
    private String value;

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSalenum() {
        return salenum;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getValidMonths() {
        return validMonths;
    }

    public String getValue() {
        return value;
    }
}
