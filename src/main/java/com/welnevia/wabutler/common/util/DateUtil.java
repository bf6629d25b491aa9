/*
 * Offers yesterday's moment in two forms: a Calendar and milliseconds.
 */
package com.welnevia.wabutler.common.util;

import java.util.Calendar;

public class DateUtil {

	/** The day before today, at the present time of day. */
	public static Calendar getSpecifiedDayBefore() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls over the month and year, so on the first of a month this lands on the
		// previous month's last day.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return calendar;
	}

	/** getSpecifiedDayBefore in milliseconds. */
	public static long getLongDayBefore() {
		return getSpecifiedDayBefore().getTimeInMillis();
	}
}
