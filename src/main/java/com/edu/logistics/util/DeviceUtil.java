/*
 * Reads the ANDROID_ID setting and this app's own package info from the system.
 */
package com.edu.logistics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 设备和应用版本信息
 */
public class DeviceUtil {

	/**
	 * 设备Id（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 本应用的包信息
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is installed while this code runs, so the checked exception is
			// turned into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 版本名称，如 1.0
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}
}
