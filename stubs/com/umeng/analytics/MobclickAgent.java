// 替身（stand-in）：友盟统计 SDK。没有统计服务器，事件与页面时长在调试模式下写进日志。
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean sDebug;
	private static boolean sActivityDurationTrack = true;
	private static long sResumedAt;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		sActivityDurationTrack = track;
	}

	/** 没有在线参数服务器：参数一直为空 */
	public static void updateOnlineConfig(Context context) {
		log("在线参数：无");
	}

	public static void onResume(Context context) {
		sResumedAt = SystemClock.elapsedRealtime();
	}

	public static void onPause(Context context) {
		if (sActivityDurationTrack) {
			log(context.getClass().getSimpleName() + " 停留 " + (SystemClock.elapsedRealtime() - sResumedAt) + "ms");
		}
	}

	/**
	 * Only logs the event id in debug mode; the real agent uploads events to Umeng's analytics
	 * server.
	 */
	public static void onEvent(Context context, String eventId) {
		log("事件 " + eventId);
	}

	private static void log(String msg) {
		if (sDebug) {
			Log.d(TAG, msg);
		}
	}
}
