/*
 * Groups static checks on text and on the device. The device checks all go through isAppAvilible,
 * which fetches and scans the installed package list on every call, so isPhone may scan it up to
 * six times. The text helpers cover emptiness, gesture strings, time left in a campaign, emoji and
 * ID card numbers, and none of them keeps state.
 */
package com.welnevia.wabutler.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * String checks and the device-kind checks built on the installed packages.
 */
public class StringUtils {
	/** Package of the UPOS device service. */
	private static final String UPOS_SERVICE_PACKAGE = "com.dorsaza.upos.uapi";
	/** Package of the Sunmi built-in printer service. */
	private static final String SUNMI_PRINTER_PACKAGE = "woyou.aidlservice.jiuiv5";
	/** Packages found on NewLand terminals. */
	private static final String[] NEWLAND_PACKAGES = {"com.newland.kla", "com.newland.caishen",
			"com.newland.icauth", "com.newland.authorityapp"};

	/** 判断应用是否安装 */
	public static boolean isAppAvilible(Context context, String packageName) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for (PackageInfo info : packages) {
				// Only an exact match on the package name counts; prefixes and similar names do
				// not.
				if (info.packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A UPOS terminal: its device service is installed. */
	public static boolean isUPos(Context context) {
		return isAppAvilible(context, UPOS_SERVICE_PACKAGE);
	}

	/**
	 * A phone or tablet rather than a POS terminal: neither the Sunmi printer service, the UPOS
	 * service nor a NewLand app is installed. Such devices print through the GP service.
	 */
	public static boolean isPhone(Context context) {
		// Any one of the POS packages is enough to rule out a phone, and the checks stop at the
		// first hit.
		if (isAppAvilible(context, SUNMI_PRINTER_PACKAGE) || isUPos(context)) {
			return false;
		}
		for (String pkg : NEWLAND_PACKAGES) {
			if (isAppAvilible(context, pkg)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}

	public static boolean isContainDot(String str) {
		return str != null && str.contains(".");
	}

	/**
	 * Turns a gesture line of points numbered from 1 into one numbered from 0: "1235" gives
	 * "0124". Characters that are not digits 1 to 9 are kept as they are.
	 */
	public static String stringMinusOne(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// '0' and every non-digit pass through unchanged, so "10" becomes "00".
			if (c >= '1' && c <= '9') {
				sb.append((char) (c - 1));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 活动剩余时间: "活动尚未开始" before the start day, "活动已经结束" after the end day, otherwise
	 * the days left counting today, such as "3天". Dates are "yyyy-MM-dd".
	 */
	public static String getLeftTime(String startDate, String endDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			long start = format.parse(startDate).getTime();
			long end = format.parse(endDate).getTime();
			// Formatting and reparsing today drops the clock time, so all three values are
			// midnights and compare as whole days.
			long today = format.parse(format.format(Calendar.getInstance().getTime())).getTime();
			if (today < start) {
				return "活动尚未开始";
			}
			if (today > end) {
				return "活动已经结束";
			}
			// Math.round absorbs an hour gained or lost to daylight saving. With the end two days
			// after today the result is 2 + 1 = "3天", and on the end day itself it is "1天".
			long days = Math.round((end - today) / (24 * 60 * 60 * 1000.0)) + 1;
			return days + "天";
		} catch (ParseException e) {
			return "";
		}
	}

	/** True when the text holds a character outside the Basic Multilingual Plane or a symbol emoji. */
	public static boolean isEmoji(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Any surrogate half counts, so every character beyond the Basic Multilingual Plane
			// returns true, emoji or not; 0x2600 to 0x27BF are the Miscellaneous Symbols and
			// Dingbats blocks.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Weights for the first 17 digits; the weighted sum modulo 11 picks the expected last
	 * character from ID_CHECK_CODES.
	 */
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 身份证号校验: "" when the number is valid, otherwise what is wrong with it. An 18-digit number
	 * (last may be X) needs a real birth date and the right check digit; a 15-digit one a real date.
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard == null) {
			return "身份证号码长度应该为15位或18位";
		}
		// Trimming and upper-casing let a trailing lower-case x pass as X.
		String id = idCard.trim().toUpperCase(Locale.US);
		String birth;
		if (id.length() == 18) {
			if (!id.substring(0, 17).matches("\\d{17}") || !id.substring(17).matches("[0-9X]")) {
				return "身份证号码除最后一位外都应为数字";
			}
			birth = id.substring(6, 14);
		} else if (id.length() == 15) {
			if (!id.matches("\\d{15}")) {
				return "身份证号码应为数字";
			}
			// A 15-digit number carries a two-digit year, which is read here as 19xx.
			birth = "19" + id.substring(6, 12);
		} else {
			return "身份证号码长度应该为15位或18位";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Strict parsing rejects dates such as month 13 or the 30th of February, which lenient
		// parsing would roll into the next month.
		format.setLenient(false);
		try {
			if (format.parse(birth).getTime() > System.currentTimeMillis()) {
				return "身份证生日无效";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			// Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X.
			if (ID_CHECK_CODES[sum % 11] != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
