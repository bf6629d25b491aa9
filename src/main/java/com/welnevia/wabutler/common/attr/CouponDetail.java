/*
 * Keeps one used coupon's details as read-only strings, including its validity window, sale money
 * and the operator's mobile. Its only logic is compareTo.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One written-off coupon, as CouponsUsedHistory lists them. Sorted newest first by used_time, so the
 * oldest row, the cursor for the next page, comes last.
 */
public class CouponDetail implements Serializable, Comparable<CouponDetail> {
    private static final long serialVersionUID = 1L;

    private String acc_url;
    private String condition;
    private String coupon_id;
    private String due_date_end;
    private String due_date_start;
    private String name;
    private String operator_mobile;
    private String sale_money;
    private String type;
    private String used_time;

    public String getAcc_url() {
        return acc_url;
    }

    public String getCondition() {
        return condition;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getDue_date_end() {
        return due_date_end;
    }

    public String getDue_date_start() {
        return due_date_start;
    }

    public String getName() {
        return name;
    }

    public String getOperator_mobile() {
        return operator_mobile;
    }

    public String getSale_money() {
        return sale_money;
    }

    public String getType() {
        return type;
    }

    public String getUsed_time() {
        return used_time;
    }

    /**
     * Orders by used_time as strings, larger first, which is the reverse of String's natural
     * order. The result matches time order only when every used_time has the same fixed-width
     * layout.
     */
    @Override
    public int compareTo(CouponDetail another) {
        // A null used_time counts as "", the smallest string, so coupons without one sort after
        // all others.
        String mine = used_time == null ? "" : used_time;
        String theirs = another.used_time == null ? "" : another.used_time;
        // Example: if this.used_time is "b" and another's is "a", then "a".compareTo("b") is
        // negative, so this coupon comes first.
        return theirs.compareTo(mine);
    }
}
