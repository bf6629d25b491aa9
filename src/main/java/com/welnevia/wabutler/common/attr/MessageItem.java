/*
 * Holds one stored message as five strings with getters and setters, so a row read back from the
 * local database can be filled in field by field. The time and type are kept as text, so any
 * ordering or filtering by them compares strings rather than times or numbers.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A message kept in the local database.
 */
public class MessageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String message_content;
    private String message_id;
    /**
     * Ordering by message_time is lexical, and it matches time order only when every value uses
     * one fixed-width layout.
     */
    private String message_time;
    private String message_title;
    private String message_type;

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getMessage_time() {
        return message_time;
    }

    public void setMessage_time(String message_time) {
        this.message_time = message_time;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }
}
