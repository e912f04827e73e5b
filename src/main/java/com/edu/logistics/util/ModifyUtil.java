/*
 * Sends account changes to the server on worker threads and reports the outcome with toasts. Both
 * methods stop with a no-network toast when Snippet reports no connection. Otherwise they post
 * from a new thread, parse the reply into Result and treat state "1" as success, going back
 * through runOnUiThread for every toast. modifyInfo also announces success with a ModifyEvent on
 * the default EventBus.
 */
package com.edu.logistics.util;

import android.app.Activity;
import android.content.Context;

import com.edu.logistics.model.ModifyEvent;
import com.edu.logistics.model.Result;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @field 修改个人信息、密码
 */
public class ModifyUtil {

	public static void modifyPW(final Context context, final String oldPwd,
			final String pwd, final String rePwd) {
		if (!Snippet.isNetworkConnected(context)) {
			ToastUtil.showToast(context, "无网络连接");
		} else {
			// context must be an Activity because it is cast to one for runOnUiThread; any other
			// Context makes the cast throw.
			final Activity activity = (Activity) context;

			new Thread() {
				public void run() {
					super.run();
					Map<String, String> params = new HashMap<String, String>();
					// All three password fields pass through MD5Util.convert before sending, so
					// the typed text itself is not posted.
					params.put("oldPwd", MD5Util.convert(oldPwd));
					params.put("pwd", MD5Util.convert(pwd));
					params.put("rePwd", MD5Util.convert(rePwd));
					try {
						String json = HttpUtil.doPost("https://www.freight-app.example/app/goodsOwer/updatePwd.htm", params);
						Gson gson = new Gson();
						Result result = gson.fromJson(json, Result.class);
						// A null result shows a failure toast, and any state other than "1" is
						// reported as a wrong old password.
						if (null == result) {
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showToast(context, "修改失败");
								}
							});
						} else if ("1".equals(result.state)) {
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showToast(context, "修改成功");
									
								}
							});
							
						}else{
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showToast(context, "旧密码出错");
									
								}
							});
							
						}

					} catch (JsonSyntaxException e) {
						// Parse and HTTP failures only print a stack trace; the user gets no
						// toast.
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
					}
				}

			}.start();
		}
	}

	
	public static void modifyInfo(final File pic, final String owerName,final Activity context ) {
		if(!Snippet.isNetworkConnected(context)){
			ToastUtil.showToast(context, "无网络连接");
		}else {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("userNick", owerName);

			final Map<String, File> files = new HashMap<String, File>();
			files.put("pic", pic);
			
			new Thread(){
				public void run() {
					super.run();
					try {
						String json = null;
						// Without a picture the upload gets a null file map, so only userNick is
						// sent.
						if(pic == null){
							json = UploadUtil.post("https://www.freight-app.example/app/goodsOwer/modifyInfo.htm", params, null);
						}else {
							json = UploadUtil.post("https://www.freight-app.example/app/goodsOwer/modifyInfo.htm", params, files);
						}
						Log.d(json);
						Gson gson = new Gson();
						Result result = gson.fromJson(json, Result.class);
						if(result != null && "1".equals(result.state)){
							context.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showToast(context, "保存成功");
									// Posted from the UI thread right after the success toast, so
									// listeners learn the profile changed.
									EventBus.getDefault().post(new ModifyEvent(true));
								}
							});
						}else {
							context.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showToast(context, "保存失败");										
								}
							});
						}
					} catch (IOException e) {
						// IO failures show no toast.
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

}
