/*
 * Holds one top-up event as mutable String fields, each with a getter and a setter, except name,
 * which has only a getter. Amounts, dates and flags all stay text, so comparing toMoney or the
 * dates needs parsing by the caller. An unset field reads as null.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A top-up event of a shop: top up toMoney and get giveMoney and givePoint.
 */
public class ShopEvent implements Serializable {
    /**
     * This fixed version number keeps earlier serialized events loadable. Changing it makes them
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String endDate;
    private String eventId;
    private String giveMoney;
    private String givePoint;
    private String name;
    /**
     * Kept as a String flag beside startDate and endDate. Nothing here checks its value or ties it
     * to the two dates, so whoever sets it decides what it means.
     */
    private String noTimeLimit;
    private String shopId;
    private String startDate;
    private String status;
    private String toMoney;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(String giveMoney) {
        this.giveMoney = giveMoney;
    }

    public String getGivePoint() {
        return givePoint;
    }

    public void setGivePoint(String givePoint) {
        this.givePoint = givePoint;
    }

    public String getName() {
        return name;
    }

    public String getNoTimeLimit() {
        return noTimeLimit;
    }

    public void setNoTimeLimit(String noTimeLimit) {
        this.noTimeLimit = noTimeLimit;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToMoney() {
        return toMoney;
    }

    public void setToMoney(String toMoney) {
        this.toMoney = toMoney;
    }
}
