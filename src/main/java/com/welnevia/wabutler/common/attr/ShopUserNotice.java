/*
 * Holds a sent notice's content, time, recipient numbers and count, all read-only. tels is one
 * String, not a list, and counts is text.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One SMS notice sent to members.
 */
public class ShopUserNotice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private String counts;
    private String tels;
    private String time;

    public String getContent() {
        return content;
    }

    public String getCounts() {
        return counts;
    }

    public String getTels() {
        return tels;
    }

    public String getTime() {
        return time;
    }
}
