/*
 * Holds one share's time, status, sharer's phone and visit count as read-only Strings. visitTimes
 * is text, so totalling shares means parsing each value, and a missing one reads null.
 */
package com.welnevia.wabutler.common.attr.marketassistant;

import java.io.Serializable;

/**
 * One share of a share activity: who shared it and how often it was visited.
 */
public class ShopMarketingActivityShare implements Serializable {
    private static final long serialVersionUID = 1L;

    private String addTime;
    private String status;
    private String userTel;
    private String visitTimes;

    public String getAddTime() {
        return addTime;
    }

    public String getStatus() {
        return status;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getVisitTimes() {
        return visitTimes;
    }
}
