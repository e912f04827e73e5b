/*
 * Converts a formatted time string to epoch milliseconds.
 */
package com.edu.logistics.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 时间转换
 */
public class TimeUtil {

	/**
	 * 按格式把时间字符串转为毫秒数，如 ("2015-03-05 14:00:00", "yyyy-MM-dd HH:mm:ss")
	 */
	public static long stringToLong(String text, String pattern)
			throws ParseException {
		// Uses the device's default time zone and locale; text that does not fit the pattern
		// throws ParseException.
		return new SimpleDateFormat(pattern).parse(text).getTime();
	}
}
