/*
 * Logs a user in and sets up the session. doLogin hashes the password with MD5Util and posts the
 * login form on a background thread. On success it calls saveLoginInfo to persist the credentials
 * and intYouMeng to enable push, record the login and possibly open HomeActivity. It then stores
 * the returned rand code, token and user id, and finishes the calling activity. Failures only show
 * a toast.
 */
package com.edu.logistics.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.edu.logistics.MyApplication;
import com.edu.logistics.model.LoginHeader;
import com.edu.logistics.ui.activity.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginUtil {
	public static void doLogin(final boolean needBack, final String phone, String userpassword, final Context context) {

        final String password = MD5Util.convert(userpassword);
        // The context must be an Activity; otherwise this cast throws ClassCastException before
        // any thread starts.
        final Activity activity = (Activity) context;
        new Thread() {
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("userpassword", password);
                params.put("os", Build.VERSION.RELEASE);
                params.put("deviceId", DeviceUtil.getDeviceId(context));
                params.put("deviceType", "0");
                // The version code is sent as a decimal string under the key "vesion".
                params.put("vesion", DeviceUtil.getPackageInfo(context).versionCode + "");
                try {
                    String json = HttpUtil.doPost("http://www.logistics-app.example/app/goodsOwer/login.htm", params);
                    Gson gson = new Gson();
                    final LoginHeader result = gson.fromJson(json, LoginHeader.class);
                    // A null result, as from an empty response, is treated like state "0" and
                    // shows the wrong-account-or-password toast.
                    if (result == null || "0".equals(result.state)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "账号不存在或密码错误！",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // 保存用户的账号和密码
                        saveLoginInfo(context, phone, password);
                        intYouMeng(context, needBack);
                        // The response content supplies the rand code and user id kept in HttpUtil
                        // statics and in MyApplication. The stored app token is that content
                        // object's toString text.
                        HttpUtil.appRandCode = result.getContent().getAppRandCode();
                        HttpUtil.userId = result.getContent().getUserId();
                        MyApplication.get().setAppToken(result.getContent().toString());
                        MyApplication.get().setUserId(result.getContent().getUserId());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "登陆成功", Toast.LENGTH_LONG).show();
                            }
                        });
                        // finish runs whether or not needBack is set, so with needBack true the
                        // user lands back on the previous screen.
                        activity.finish();
                    }
                } catch (JsonSyntaxException | HttpException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "登陆失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    public static void saveLoginInfo(Context context, String phone, String password) {
        // 登陆成功后，保存登陆信息
        SharedPreferences sharePreferences = context.getSharedPreferences("Share", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreferences.edit();
        //保存是否登录成功
        editor.putBoolean("IsLogin", true);
        editor.putString("username", phone);
        editor.putString("password", password);
        // commit writes synchronously, which is acceptable because doLogin calls this method from
        // its background thread.
        editor.commit();
    }
    
    static void intYouMeng(final Context context, boolean needBack) {
        // 启用PushAgent
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Push is enabled and notification merging is turned off, so each push appears as its own
        // notification. A "login" analytics event is then recorded.
        mPushAgent.enable();
    	// 不合并通知
    	mPushAgent.setMergeNotificaiton(false);
        // 统计登录事件
        MobclickAgent.onEvent(context, "login");
        Log.d(needBack+"");
        // With needBack false the home screen is opened; with needBack true nothing is started
        // here.
        if (!needBack) {
            Intent intent = new Intent();
            intent.setClass(context, HomeActivity.class);
            context.startActivity(intent);
        }
    }

}
