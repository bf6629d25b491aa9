/*
 * Holds one rank's discount, level-up threshold, name, ids and status as String fields, each with
 * a getter and a setter. A rank can therefore be built or edited field by field.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A member rank of a shop: the discount it gives and the amount that reaches it.
 */
public class ShopUserRank implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * discount and levelup are text. Any arithmetic on them, such as applying a discount to a
     * price, needs parsing first, and nothing here checks their range.
     */
    private String discount;
    private String levelup;
    private String name;
    private String rankId;
    private String shopId;
    private String status;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getLevelup() {
        return levelup;
    }

    public void setLevelup(String levelup) {
        this.levelup = levelup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
