/*
 * Holds one goods a member owns, with vehicle details, payment time, remaining uses and end date,
 * all as read-only Strings. Here id is a String, so comparing it with an int id such as ShopGoods'
 * requires a conversion on one side.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One goods a member holds.
 */
public class ShopUserGoods implements Serializable {
    private static final long serialVersionUID = 1L;

    private String carNo;
    private String carRegTime;
    private String carType;
    private String goodsType;
    private String id;
    private String name;
    private String payTime;
    private String price;
    /**
     * times is text rather than a count. Checking or lowering it needs parsing, and a null means
     * it was never filled.
     */
    private String times;
    private String useDateEnd;
    private String userMobile;
    private String val;

    public String getCarNo() {
        return carNo;
    }

    public String getCarRegTime() {
        return carRegTime;
    }

    public String getCarType() {
        return carType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPrice() {
        return price;
    }

    public String getTimes() {
        return times;
    }

    public String getUseDateEnd() {
        return useDateEnd;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getVal() {
        return val;
    }
}
