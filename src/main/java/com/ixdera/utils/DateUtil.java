package com.ixdera.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Server times are "yyyy-MM-dd HH:mm:ss" strings; months are 1-12.
 */
public class DateUtil {
	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A time in ms as "yyyy-MM-dd HH:mm:ss" (the position search's updatetime_min).
	 */
	public static String formatLongTime(long time) {
		return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date(time));
	}

	/**
	 * Relative time for lists: 刚刚, N分钟前, N小时前, then MM-dd (this year) or yyyy-MM-dd.
	 * A value that is not a server time is shown as it is.
	 */
	public static String getTimeString(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 3600 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 3600 * 1000L) {
			return diff / (3600 * 1000L) + "小时前";
		}
		return format(date, isThisYear(date) ? "MM-dd" : "yyyy-MM-dd");
	}

	/**
	 * Time of a conversation row: HH:mm today, 昨天 HH:mm, MM-dd this year, else yyyy-MM-dd.
	 */
	public static String getTimeString3(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		if (sameDay(day, today)) {
			return format(date, "HH:mm");
		}
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(day, today)) {
			return "昨天 " + format(date, "HH:mm");
		}
		return format(date, isThisYear(date) ? "MM-dd" : "yyyy-MM-dd");
	}

	/**
	 * True when year/month is not after the current month.
	 */
	public static boolean isTimeAvilable(int year, int month) {
		Calendar now = Calendar.getInstance();
		return year * 12 + month <= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
	}

	/**
	 * True when the start month is not after the end month.
	 */
	public static boolean isTimeAvilable(int syear, int smonth, int eyear, int emonth) {
		return syear * 12 + smonth <= eyear * 12 + emonth;
	}

	/**
	 * 1 (until now) when the picked end date is today or later, else 0.
	 */
	public static int isUntilnow(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		int picked = (year * 100 + month) * 100 + day;
		int today = (now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1) * 100
				+ now.get(Calendar.DAY_OF_MONTH);
		return picked >= today ? 1 : 0;
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(FULL, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static boolean isThisYear(Date date) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTime(date);
		return c.get(Calendar.YEAR) == year;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
