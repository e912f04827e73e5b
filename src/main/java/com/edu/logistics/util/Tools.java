/*
 * Checks email and mobile number input against two precompiled patterns.
 */
package com.edu.logistics.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class Tools {
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * 是否为手机号（11位，1开头）
	 */
	public static boolean isMobileNO(String mobile) {
		// Input is trimmed first, so surrounding spaces pass. The second digit must be 3 to 9, and
		// null is rejected.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
