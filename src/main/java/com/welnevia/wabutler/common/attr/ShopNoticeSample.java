/*
 * Holds a notice sample's content, order id and shop id, each with a getter and a setter, so an
 * instance can be filled field by field as well as read. Unset fields read as null.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One of a shop's SMS notice samples.
 */
public class ShopNoticeSample implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private String orderId;
    private String shopId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
