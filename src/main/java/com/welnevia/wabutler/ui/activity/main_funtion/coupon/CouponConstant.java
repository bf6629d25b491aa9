/*
 * Holds the coupon module's display names, descriptive type labels and integer type codes as
 * shared static constants.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.coupon;

/**
 * 卡券模块的常量
 */
public class CouponConstant {

    public static final String NAME_TEJIA = "特价券";
    public static final String NAME_TIYAN = "体验券";
    public static final String NAME_LIPIN = "礼品券";
    public static final String NAME_HUODONG = "活动";
    public static final String NAME_TICKET = "门票";
    public static final String NAME_ADOPT = "认养券";

    /**
     * TYPE_1 to TYPE_4 pair each of the first four names with a parenthesised explanation.
     */
    public static final String TYPE_1 = "特价券（顾客在线购买）";
    public static final String TYPE_2 = "体验券（顾客在线免费领取）";
    public static final String TYPE_3 = "礼品券（发放给特定顾客）";
    public static final String TYPE_4 = "活动（宣传广告）";

    /**
     * The codes are not consecutive: the four coupon kinds use 11 to 14, tickets use 21 and
     * adoption coupons use 31. TYPE_HUODONG is 13 and TYPE_LIPIN is 14, an order different from
     * the TYPE_1 to TYPE_4 labels.
     */
    public static final int TYPE_TEJIA = 11;
    public static final int TYPE_TIYAN = 12;
    public static final int TYPE_HUODONG = 13;
    public static final int TYPE_LIPIN = 14;
    public static final int TYPE_TICKET = 21;
    public static final int TYPE_ADOPT = 31;

}
