/*
 * Type codes and display names for four card kinds, which CardQRCodeActivity matches against the
 * numeric type of the goods it shows.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.card;

public class CardConstant {
	
    // 卡的类型
    public static final int TYPE_XIANJINKA = 1;
    public static final int TYPE_CISHUKA = 2;
    public static final int TYPE_NIANKA = 3;
    public static final int TYPE_YUEKA = 4;
    // 卡的名字
    public static final String NAME_XIANJINKA = "储值卡";
    public static final String NAME_CISHUKA = "次数卡";
    public static final String NAME_NIANKA = "年卡";
    public static final String NAME_YUEKA = "月卡";

}
