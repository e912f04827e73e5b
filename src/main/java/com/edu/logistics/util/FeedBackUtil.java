/*
 * Posts feedback parameters on a background thread and reports the outcome on the UI thread. A
 * parsed state of "1" shows a success toast and closes the activity. Any other result, or an
 * HttpException, shows a failure toast instead.
 */
package com.edu.logistics.util;

import android.app.Activity;

import com.edu.logistics.model.Result;
import com.google.gson.Gson;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.Map;

public class FeedBackUtil {
	
	public static void postFeedBack(final Activity context,
			final Map<String, String> paramsMap) {
		new Thread() {
			@Override
			public void run() {
				try {
					String json = HttpUtil.doPost(
							"http://www.logistics-app.example/app/sysFeedback/feedback.htm?", paramsMap);
					Gson gson = new Gson();
					// A null result, such as Gson returns for an empty response, falls through to
					// the failure branch.
					final Result result = gson.fromJson(json, Result.class);
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (result != null && result.state.equals("1")) {
								ToastUtil.showToast(context, "反馈成功");
								context.finish();
							} else {
								ToastUtil.showToast(context, "反馈失败");
							}
						}
					});
				} catch (HttpException e) {
					e.printStackTrace();
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(context, "反馈失败");
						}
					});
				}
			}
		}.start();
	}
}
