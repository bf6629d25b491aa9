/*
 * Holds one member's profile, balance and rank as String fields, plus two nested ShopLog entries
 * for the latest charge and consumption. Most fields are read-only. payword can be replaced, and
 * selected is a flag with both accessors that list code can toggle. The nested logs are null until
 * filled, so callers check them before reading.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A member of a shop.
 */
public class ShopUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String carNo;
    private String discount;
    private String image;
    /**
     * Holding ShopLog here is why ShopLog must stay Serializable.
     */
    private ShopLog lastChargeLog;
    private ShopLog lastConsumeLog;
    private String money;
    private String name;
    private String payword;
    private String point;
    private String rankId;
    private String rankName;
    private String regTime;
    private String tel;
    private String userId;
    /**
     * Defaults to false and is independent of every other field. Nothing here resets it, so it
     * keeps its value until setSelected is called.
     */
    private boolean selected;

    public String getCarNo() {
        return carNo;
    }

    public String getDiscount() {
        return discount;
    }

    public String getImage() {
        return image;
    }

    public ShopLog getLastChargeLog() {
        return lastChargeLog;
    }

    public ShopLog getLastConsumeLog() {
        return lastConsumeLog;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getPayword() {
        return payword;
    }

    public void setPayword(String payword) {
        this.payword = payword;
    }

    public String getPoint() {
        return point;
    }

    public String getRankId() {
        return rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getTel() {
        return tel;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
