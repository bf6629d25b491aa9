package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One slice of the coupon pie: a coupon type and its share.
 */
public class ReceivedPie implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private double received;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getReceived() {
        return received;
    }

    public void setReceived(double received) {
        this.received = received;
    }
}
