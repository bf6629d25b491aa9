/*
 * Holds one message's fields read-only, except read. Code that marks a message updates only that
 * field and leaves title and content as received.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One message of the shop's message center.
 */
public class ShopMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String addTime;
    private String content;
    private String msgId;
    private String msgType;
    private String read;
    private String title;

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getRead() {
        return read;
    }

    /**
     * read is a String, not a boolean, so callers compare it with the text values they expect.
     */
    public void setRead(String read) {
        this.read = read;
    }

    public String getTitle() {
        return title;
    }
}
