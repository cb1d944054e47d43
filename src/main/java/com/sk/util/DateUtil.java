package com.sk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic on date texts.
 */
public class DateUtil {

	/**
	 * date (in format) moved back by days, in the same format.
	 */
	public static String beforTimeDay(String date, long days, String format) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		Date base = dateFormat.parse(date);
		return dateFormat.format(new Date(base.getTime() - days * 24L * 60L * 60L * 1000L));
	}

	/**
	 * date (in inFormat) moved back by minutes, in outFormat.
	 */
	public static String beforTimeMinute(String date, int minutes, String inFormat, String outFormat) throws Exception {
		Date base = new SimpleDateFormat(inFormat).parse(date);
		return new SimpleDateFormat(outFormat).format(new Date(base.getTime() - minutes * 60L * 1000L));
	}

	/**
	 * yyyyMM of last month.
	 */
	public static String preYearMonth() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, -1);
		return new SimpleDateFormat("yyyyMM").format(cal.getTime());
	}
}
