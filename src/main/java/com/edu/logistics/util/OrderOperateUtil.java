/*
 * Sends order actions to the server: posting goods, confirming receipt and taking an order. Each
 * method checks Snippet for a connection and toasts when there is none. Otherwise it serializes
 * its parameter object with HttpRequest.getJsonRequest and posts it from a new thread through
 * HttpRequest.doPose, so callers never wait on the network.
 */
package com.edu.logistics.util;

import android.app.Activity;

import com.edu.logistics.model.Result;
import com.google.gson.Gson;
import com.norrovio.params.MnOrderParam;
import com.norrovio.params.OrderWithUserParam;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * 
 * 发货  ，确认订单， 
 */
public class OrderOperateUtil {
	
	/**
	 * 发单
	 * @param context
	 * @param mnOrderParam
	 */
	public static void seedGoods(final Activity context,final MnOrderParam mnOrderParam ) {
		if (!Snippet.isNetworkConnected(context)) {
			ToastUtil.showToast(context, "无网络连接");
		} else {
			new Thread() {
				public void run() {
					String json = HttpRequest.doPose(HttpRequest.getJsonRequest(mnOrderParam), "https://www.freight-app.example/app/mnorder/add.htm?");
					// The reply is only logged; the caller gets no signal of success or failure.
					Log.d("seedGoods", json);
				}
			}.start();
		}
	}

	/**
	 * 确认货物已收到
	 * @param context
	 * @param orderWithUserParam
	 */
	public static void confirmGoodGet(final Activity context,final OrderWithUserParam orderWithUserParam ){
		if (!Snippet.isNetworkConnected(context)) {
			ToastUtil.showToast(context, "无网络连接");
		} else {
			new Thread() {
				public void run() {
					String json = HttpRequest.doPose(HttpRequest.getJsonRequest(orderWithUserParam), "https://www.freight-app.example/app/mnorder/confirm.htm?");
					Log.d("confirmGoodGet", json);
				}
			}.start();
		}
	}
	
	/**
	 * 接单
	 * @param context
	 * @param type
	 * @param mnOrderParam
	 */
	public static String getOrder(final Activity context,final int type,final MnOrderParam mnOrderParam){
		// Returns at once with an empty string, before the request finishes; the parsed Result
		// stays inside the thread.
		if (!Snippet.isNetworkConnected(context)) {
			ToastUtil.showToast(context, "无网络连接");
		} else {
			new Thread() {
				public void run() {
					String json = HttpRequest.doPose(HttpRequest.getJsonRequest(mnOrderParam), "https://www.freight-app.example/app/mnorder/getOrder.htm?");
					// A null reply skips parsing.
					if(json != null){
						Result result= new Gson().fromJson(json, Result.class);
					}
				}
			}.start();
		}
		return "";
	}
}
