/*
 * Formats timestamps and remaining durations for display, converts between comma-joined strings
 * and lists, and compares dates or times of day with the current day or a given instant. Remaining
 * time is measured either from a given duration or from the server time held by BasicDataManager.
 * It is shown as hours and minutes with localized units, or as a localized expired text. The date
 * checks parse yyyy-MM-dd strings in the default time zone and return false when parsing fails.
 * Helpers also show a network error toast for code -1 and treat blank or literal null strings as
 * empty.
 */
package com.priberix.dms.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.ui.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils2 {

	/**
	 * Whole minutes come from integer division, so anything under one minute, including zero or
	 * negative input, yields the expired text. For example, 5400000 ms is 90 minutes, split into 1
	 * hour and 30 minutes.
	 */
	public static String getTimeLeftLetter(long timeMills) {
		int leftHours = 0;
		int leftMinutes = 0;
		long times = timeMills / 1000;
		times = times / 60;// 分钟
		leftMinutes = (int) (times % 60);
		leftHours = (int) (times / 60);
		String hours = "";
		String minutes = "";
		if (leftHours > 0) {
			hours = leftHours + DMSApp.getInstance().getString(R.string.common_hours_letter);
		}
		if (leftMinutes > 0) {
			minutes = leftMinutes + DMSApp.getInstance().getString(R.string.common_minutes_letter);
		}
		if (leftHours <= 0 && leftMinutes <= 0) {
			return DMSApp.getInstance().getString(R.string.common_expired);
		} else {
			// A zero part is left out, so exactly 60 minutes gives the left prefix followed only
			// by the hours part.
			return DMSApp.getContext().getString(R.string.hint_left) + hours + minutes;
		}
	}

	/**
	 * Uses the default locale and time zone, with a new formatter on each call.
	 */
	public static String getTime(long timeMills) {
		return new SimpleDateFormat("HH:mm").format(new Date(timeMills));
	}

	public static String getDateTime(long timeMills) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timeMills));
	}

	/**
	 * Same split as getTimeLeftLetter, but counted from the server clock to the target. Unit
	 * strings come from the passed Resources, and no prefix is added.
	 */
	public static String getTimeLeftFromNow(long targetTimeMills, Resources resources) {
		int leftHours = 0;
		int leftMinutes = 0;
		long times = (targetTimeMills - BasicDataManager.getInstance().getServerTime()) / 1000;
		times = times / 60;// 分钟为单位
		leftMinutes = (int) (times % 60);
		leftHours = (int) (times / 60);
		String hours = "";
		String minutes = "";
		if (leftHours > 0) {
			hours = leftHours + resources.getString(R.string.common_hours);
		}
		if (leftMinutes > 0) {
			minutes = leftMinutes + resources.getString(R.string.common_minutes);
		}
		if (leftHours <= 0 && leftMinutes <= 0) {
			return resources.getString(R.string.common_expired);
		} else {
			return hours + minutes;
		}
	}

	/**
	 * Only the start carries a date; the end shows just its HH:mm, so a period crossing midnight
	 * shows no end date.
	 */
	public static String getDateTimePeriod(long startTimeMills, long endTimeMills) {
		Calendar startCalendar = Calendar.getInstance(); // 得到日历
		startCalendar.setTimeInMillis(startTimeMills);
		String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(startTimeMills));
		String endTime = new SimpleDateFormat("HH:mm").format(new Date(endTimeMills));
		return startTime + " - " + endTime;
	}

	/**
	 * Joins items with commas; null input returns null and an empty list returns an empty string.
	 */
	public static String convertList2String(List<String> weekArray) {
		if (weekArray != null) {
			StringBuilder orderDatasSB = new StringBuilder();
			for (String str : weekArray) {
				if (orderDatasSB.length() == 0) {
					orderDatasSB.append(str);
				} else {
					orderDatasSB.append(",").append(str);
				}
			}
			String ordersData = orderDatasSB.toString();
			return ordersData;

		}
		return null;
	}

	/**
	 * Inverse of convertList2String; null or empty input returns null. The result is a fixed-size
	 * list backed by the split array, so add or remove throws, and trailing empty items are
	 * dropped by split.
	 */
	public static List<String> convertString2List(String weekDateStr) {
		if (!TextUtils.isEmpty(weekDateStr)) {
			List<String> weekDateList = Arrays.asList(weekDateStr.split(","));
			return weekDateList;
		}
		return null;
	}

	/**
	 * Reads the start of a period such as 09:30-11:00 and puts that hour and minute on the
	 * calendar day of targetTimeMills. Seconds stay as in the target, so 09:29:59 against 09:30
	 * gives true, while 09:30:30 gives false.
	 */
	public static boolean timeBeforePeriod(long targetTimeMills, String period) {
		try {
			String st = period.split("-")[0].trim();
			String times[] = st.split(":");

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(targetTimeMills);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));

			long targetTimeMillsNow = calendar.getTimeInMillis();
			if (targetTimeMillsNow > targetTimeMills) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			// period 格式有误时视为不在时段之前
		}
		return false;
	}

	/**
	 * 判断时间是否在今天之前
	 *
	 * @param timeStr 时间格式"yyyy-MM-dd"
	 *
	 * @return true:表示在今天之前;false:在今天或者今天之后
	 */
	public static boolean isBeforeToday(String timeStr) {
		// Today is formatted and parsed again with the same pattern so it becomes midnight,
		// comparable to the parsed input. Unparseable input leaves date1 null and the result
		// false.
		try {
			boolean result = false;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			Date date1 = null;
			Date date2 = null;
			try {
				date1 = format.parse(timeStr);
			} catch (ParseException e1) {
				date1 = null;
				e1.printStackTrace();
			}
			String todayStr = format.format(new Date(System.currentTimeMillis()));
			try {
				date2 = format.parse(todayStr);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if (date1 != null && date2 != null) {
				result = date1.before(date2);
			}
			return result;
		} catch (Exception e) {
			// 解析失败时返回 false
		}
		return false;
	}

	//判断是否是当天
	public static boolean isToday(String timeStr) {
		// Equal midnight Dates mean the same calendar day in the default time zone.
		try {
			boolean result = false;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			Date date1 = null;
			Date date2 = null;
			try {
				date1 = format.parse(timeStr);
			} catch (ParseException e1) {
				date1 = null;
				e1.printStackTrace();
			}
			String todayStr = format.format(new Date(System.currentTimeMillis()));
			try {
				date2 = format.parse(todayStr);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if (date1 != null && date2 != null) {
				result = date1.equals(date2);
			}
			return result;
		} catch (Exception e) {
			// 解析失败时返回 false
		}
		return false;
	}

	/**
	 * 判断时间是否在今天以后
	 */
	public static boolean isAfterToday(String timeStr) {
		// Same steps as isBeforeToday but using after, so today itself gives false.
		try {
			boolean result = false;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			Date date1 = null;
			Date date2 = null;
			try {
				date1 = format.parse(timeStr);
			} catch (ParseException e1) {
				date1 = null;
				e1.printStackTrace();
			}
			String todayStr = format.format(new Date(System.currentTimeMillis()));
			try {
				date2 = format.parse(todayStr);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if (date1 != null && date2 != null) {
				result = date1.after(date2);
			}
			return result;
		} catch (Exception e) {
			// 解析失败时返回 false
		}
		return false;
	}

	/**
	 * 比较时间差是否大于天数
	 *
	 * @param currentTimeMills 当前时间
	 * @param targetTimeMills  过去时间
	 *
	 * @return true:大于等于天数、false:小于天数
	 */
	public static boolean getTimeDiff(long currentTimeMills, long targetTimeMills, int days) {
		// DAY_IN_MILLIS is a long, so the product is long. A 2-day threshold is 172800000 ms, and
		// a difference of exactly that size returns true.
		if (currentTimeMills - targetTimeMills >= days * DateUtils.DAY_IN_MILLIS) {
			return true;
		}
		return false;
	}

	/**
	 * 异常提示
	 */
	public static boolean tip(BaseActivity activity, String code) {
		// Only the string -1 shows the toast; any other code, including null, returns false
		// without showing anything.
		if (String.valueOf(-1).equals(code)) {
			activity.showErrorToastSafe(R.string.hint_net_error_connect_after);
			return true;
		}
		return false;
	}

	/**
	 * Whitespace-only strings and the text null in any letter case count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim()) ? true : false;
	}
}
