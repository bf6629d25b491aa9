/*
 * Holds one news item's title, url, acc_url, click count and valid_time, all read-only here.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One news item, as InformationListGet lists them.
 */
public class InformationItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String acc_url;
    /**
     * click_count is a long, the one numeric field, and is 0 when never assigned; the string
     * fields stay null instead.
     */
    private long click_count;
    private String title;
    private String url;
    private String valid_time;

    public String getAcc_url() {
        return acc_url;
    }

    public long getClick_count() {
        return click_count;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getValid_time() {
        return valid_time;
    }
}
