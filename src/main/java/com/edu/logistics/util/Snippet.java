/*
 * Small helper that asks ConnectivityManager whether a network is connected.
 */
package com.edu.logistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 常用的小工具
 */
public class Snippet {

	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network, as when there is no connection, counts as disconnected.
		return info != null && info.isConnected();
	}
}
