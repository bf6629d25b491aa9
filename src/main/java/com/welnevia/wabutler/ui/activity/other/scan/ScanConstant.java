/*
 * Holds string constants shared by the scan screens: keys for operator type, phone, pay password,
 * trade QR-code check and phone-binding status, plus an SMS-check token value.
 */
package com.welnevia.wabutler.ui.activity.other.scan;

public class ScanConstant {
	/**
	 * 用户model
	 */
	public static final String OPERATOR_TYPE = "operatorType";
	/**
	 * 密文key,短信校验用
	 */
	public static final String MD5_TOKEN = "YOUR_MD5_TOKEN";
	
	/**
	 * 手机号
	 */
	public static final String PHONE = "phone";
	/**
	 * 支付密码,充值时用
	 */
	public static final String PAY_WORD = "payword";
	
	/**
	 * 交易二维码校验
	 */
	public static final String SN_CODE="sc_code";
	
	/**
	 * 手机端是否已经绑定
	 */
	public static final String PHONE_CHECK="phone_check";
}
