// 替身（stand-in）：友盟推送 SDK。没有推送服务器，开启推送与合并通知都不起作用。
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	public static PushAgent getInstance(Context context) {
		return new PushAgent();
	}

	/**
	 * Does nothing here; the real agent registers the device for Umeng push.
	 */
	public void enable() {
	}

	public void setMergeNotificaiton(boolean merge) {
	}
}
