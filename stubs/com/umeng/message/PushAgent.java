// 替身（stand-in）：友盟推送 SDK。没有推送服务器，只记下是否开启推送与是否合并通知。
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent sInstance;

	private boolean mEnabled;
	private boolean mMergeNotification = true;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void enable() {
		mEnabled = true;
	}

	public void setMergeNotificaiton(boolean merge) {
		mMergeNotification = merge;
	}
}
