/*
 * Holds one activity's condition, dates, goods name and count, and its share and visit totals. All
 * are read-only, and all except the int id are kept as Strings.
 */
package com.welnevia.wabutler.common.attr.marketassistant;

import java.io.Serializable;

/**
 * A share activity of a marketing program.
 */
public class ShopMarketingActivity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String condition;
    private String endDate;
    private String giveGoodsCount;
    private String goodsName;
    /**
     * A primitive int, so an activity filled without an id reads 0. Callers cannot tell that apart
     * from a real id of 0.
     */
    private int id;
    private String shareTimes;
    private String startDate;
    private String visitTimes;

    public String getCondition() {
        return condition;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getGiveGoodsCount() {
        return giveGoodsCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getId() {
        return id;
    }

    public String getShareTimes() {
        return shareTimes;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getVisitTimes() {
        return visitTimes;
    }
}
