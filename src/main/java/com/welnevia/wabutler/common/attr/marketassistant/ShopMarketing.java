/*
 * Holds one marketing program's id, name, description and status as read-only Strings. status is
 * text, so callers compare it with the values they expect rather than with a boolean.
 */
package com.welnevia.wabutler.common.attr.marketassistant;

import java.io.Serializable;

/**
 * A marketing program a shop can run.
 */
public class ShopMarketing implements Serializable {
    private static final long serialVersionUID = 1L;

    private String desc;
    private String marketingId;
    private String name;
    private String status;

    public String getDesc() {
        return desc;
    }

    public String getMarketingId() {
        return marketingId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
