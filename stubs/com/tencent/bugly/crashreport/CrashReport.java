// 替身（stand-in）：腾讯 Bugly 崩溃上报 SDK。没有上报服务器：未捕获的异常写进日志，再交给原来的处理者。
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	private static boolean sInstalled;

	/**
	 * debug is ignored in this stub, unlike Bugly, where it enables debug logging.
	 */
	public static synchronized void initCrashReport(Context context, final String appId, boolean debug) {
		if (sInstalled) {
			return;
		}
		sInstalled = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				Log.e("CrashReport", "崩溃 " + appId + " " + thread.getName(), e);
				if (previous != null) {
					previous.uncaughtException(thread, e);
				}
			}
		});
	}
}
