/*
 * Records one log entry as read-only String fields: who made a change, for whom, and the resulting
 * balances. Every money and point figure stays text, so summing several entries requires parsing
 * each one, and a missing figure reads as null rather than zero. ShopUser keeps two of these, for
 * a member's latest charge and latest consumption.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One entry of a member's money and points log.
 */
public class ShopLog implements Serializable {
    /**
     * ShopUser is serializable and holds ShopLog fields, so this class must stay Serializable or
     * serializing a ShopUser throws NotSerializableException. The fixed version number keeps old
     * forms loadable.
     */
    private static final long serialVersionUID = 1L;

    private String changeMoney;
    private String changePoint;
    private String chargeMoney;
    private String eventType;
    private String giveMoney;
    private String goodsMoney;
    private String leftMoney;
    private String leftPoint;
    private String operator;
    private String operatorName;
    private String time;
    private String userDiscount;
    private String userId;
    private String userName;
    private String userRank;
    private String userTel;

    public String getChangeMoney() {
        return changeMoney;
    }

    public String getChangePoint() {
        return changePoint;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public String getEventType() {
        return eventType;
    }

    public String getGiveMoney() {
        return giveMoney;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public String getLeftMoney() {
        return leftMoney;
    }

    public String getLeftPoint() {
        return leftPoint;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getTime() {
        return time;
    }

    public String getUserDiscount() {
        return userDiscount;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRank() {
        return userRank;
    }

    public String getUserTel() {
        return userTel;
    }
}
