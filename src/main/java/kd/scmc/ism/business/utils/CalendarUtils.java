package kd.scmc.ism.business.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类：按整天确定日期过滤的边界
 */
public class CalendarUtils {

	/**
	 * The start of the date's day (00:00:00.000).
	 */
	public static Date getStartDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * The end of the date's day (23:59:59.999), so a "<=" bound takes in the whole day.
	 */
	public static Date getEndDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

}
