// 替身（stand-in）：友盟自动更新 SDK。没有更新服务器，已安装的版本就是最新版本：检查在主线程稍后
// 回答当时设定的监听"无新版本"，最新版本号为已安装的版本名。
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** 检查结果：无新版本 */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener sListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		check(context);
	}

	/** 用户主动检查 */
	public static void forceUpdate(Context context) {
		check(context);
	}

	/**
	 * Always reports NO_UPDATE with the installed version name; the real agent queries Umeng's
	 * update server instead.
	 */
	private static void check(Context context) {
		String version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = null;
		}
		final UpdateResponse response = new UpdateResponse(version);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(NO_UPDATE, response);
				}
			}
		});
	}
}
