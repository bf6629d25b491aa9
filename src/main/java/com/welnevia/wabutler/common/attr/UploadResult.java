/*
 * Holds two read-only Strings. No setter or constructor sets them, so both stay null unless filled
 * reflectively or by deserialization.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * What an upload returns: the new file's id and url.
 */
public class UploadResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
