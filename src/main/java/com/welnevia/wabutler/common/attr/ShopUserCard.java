/*
 * Holds one sold card's read-only details: what was paid, how, when, and until when it is valid.
 * Apart from the int id, which reads 0 when unfilled, every field is text. deadline and payTime
 * therefore need parsing before any date comparison.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A card sold to a member.
 */
public class ShopUserCard implements Serializable {
    /**
     * This fixed version number keeps earlier serialized cards loadable. Changing it breaks
     * deserialization.
     */
    private static final long serialVersionUID = 1L;

    private String deadline;
    private String desc;
    private int id;
    private String image;
    private String payStatus;
    private String payTime;
    private String payType;
    private String price;
    private String type;
    private String userMobile;
    private String value;

    public String getDeadline() {
        return deadline;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getValue() {
        return value;
    }
}
