/*
 * Requests nearby vehicles for the given parameters on a worker thread and only logs the reply;
 * nothing is returned to the caller.
 */
package com.edu.logistics.util;

import android.content.Context;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.Map;

public class NearCarUtil {
	public final static int CAR_TRUK_L = 1;
	public final static int CAR_TRUCK_S = 2;
	public final static int CAT_MINUBUS = 3;
	public final static int CAT_OTHER = 4;
	
	public static void getNearCar(final Context context, final Map<String, String> paramMap){
		if(!Snippet.isNetworkConnected(context)){
			ToastUtil.showToast(context, "暂无网络链接");
		}else{
			new Thread(){
				public void run() {
					try {
						String json = HttpUtil.doPost("https://www.freight-app.example/app/carLocation/nearCar.htm?",paramMap);
						Log.e("getNearCar", json);
					} catch (HttpException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
}
