/*
 * Pairs a type with a double amount. received is 0.0 until set, and a double keeps fractions, so
 * it can hold a money total as well as a count.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One slice of the coupons-received pie: a type and how many (or how much) were received.
 */
public class ReceivedPie implements Serializable {
    private static final long serialVersionUID = 1L;

    private double received;
    private String type;

    public double getReceived() {
        return received;
    }

    public void setReceived(double received) {
        this.received = received;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
