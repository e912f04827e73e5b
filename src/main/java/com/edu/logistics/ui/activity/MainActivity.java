/*
 * Splash screen that decides where the app opens after launch. onCreate reads "IsFirstTime" from
 * the "Share" preferences, and onStart schedules message 1 after 3 s and message 2 after 5 s on
 * the shared handler. Message 1 sends a first-time user to GuideActivity; otherwise it re-logs in
 * with the stored credentials on a worker thread, or goes straight to HomeActivity. Message 2 is a
 * fallback that goes home. goToHome is synchronized and guarded by isTurn, so only the first path
 * to reach it starts HomeActivity.
 */
package com.edu.logistics.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.edu.logistics.AppDataSave;
import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.model.LoginHeader;
import com.edu.logistics.util.DeviceUtil;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.Log;
import com.edu.logistics.util.LoginUtil;
import com.edu.logistics.util.Snippet;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity{


	ImageView imgVFirst;
	SharedPreferences sharePreferences;
	SharedPreferences.Editor editor;

	private ViewPager vp;
	/**
	 * isTurn starts true and becomes false once the activity has navigated to home or to the
	 * guide; this is what keeps the 5 s message and the login thread from opening HomeActivity a
	 * second time.
	 */
	boolean isFirstTime, isLoad = true, isTurn = true;
	public static final String TAG = MainActivity.class.getName();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The flag is read when the message arrives, not in onCreate; login() clears it
				// when the server rejects the stored password, so the next start skips re-login.
				boolean isLogin = sharePreferences.getBoolean("IsLogin", false);
				if (!isFirstTime) {
					if (isLogin) {
						// The saved token is put back into MyApplication before the request runs;
						// a successful login replaces it with the fresh one.
						MyApplication.get().setAppToken(AppDataSave.getIntance(MainActivity.this).getAppToken());
						login();
					} else {
						goToHome();
					}
				} else {
					// Clearing isTurn here turns the later message 2 into a no-op, so the guide is
					// not replaced by HomeActivity.
					isTurn = false;
					Intent intent = new Intent(MainActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case 2:
				goToHome();
				MainActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intBugly();
		intYouMeng();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		sharePreferences = getSharedPreferences("Share", MODE_PRIVATE);
		editor = sharePreferences.edit();
		// Defaults to true when the key is absent, so a fresh install follows the guide branch of
		// message 1.
		isFirstTime = sharePreferences.getBoolean("IsFirstTime", true);

	}
	private void intYouMeng(){
	    
        MobclickAgent.setDebugMode( true );
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
    }
    private void intBugly(){
        Context context = getApplicationContext();
        String appId = "YOUR_BUGLY_APP_ID";
        boolean debug = true;
        //Bugly初始化
        CrashReport.initCrashReport(context, appId, debug);
    }

	@Override
	protected void onStart() {
		super.onStart();

		// Two separate delays are posted: 3000 ms for the decision and 5000 ms for the fallback.
		// If a slow or failed login has not navigated within 5 s, message 2 goes home. onStart
		// runs on every start, so each run posts another pair.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 3000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, 5000);
		imgVFirst = (ImageView) findViewById(R.id.imgV_first);
		
	}

	public void login() {

		// With no connection it shows a toast and goes home at once; otherwise the request runs
		// off the UI thread.
		if (Snippet.isNetworkConnected(this)) {
			new Thread() {
				public void run() {
					super.run();
					Map<String, String> params = new HashMap<String, String>();
					// Either value is null if it was never saved, and it is then sent as null.
					String phone = sharePreferences.getString("username", null);
					String password = sharePreferences.getString("password", null);
					params.put("phone", phone);
					params.put("userpassword", password);
					params.put("os", android.os.Build.VERSION.RELEASE);// Android版本号
					params.put("deviceId", DeviceUtil.getDeviceId(MainActivity.this));// 设备Id
					params.put("deviceType", "0"); // 设备类型 (0 Android)
					params.put("vesion", DeviceUtil.getPackageInfo(MainActivity.this).versionCode + "");// Android
																										// 软件版本

					try {
						Gson gson = new Gson();
						LoginHeader result = gson.fromJson(
								HttpUtil.doPost("http://www.freight-app.example/app/goodsOwer/login.htm", params), LoginHeader.class);

						if (result == null) {
							return; // 空回复与请求失败一样：不改登录状态，等首页跳转
						}
						// State "0" counts as a rejected login: IsLogin is cleared on the UI
						// thread and nothing navigates here, so the 5 s message takes the user
						// home.
						if ("0".equals(result.state)) {
							MainActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									editor.putBoolean("IsLogin", false);
									editor.commit();
									Toast.makeText(MainActivity.this, "密码已更改！", Toast.LENGTH_LONG).show();
								}
							});

						} else {
						
							// Any other state counts as success. Credentials, user id and rand
							// code are persisted, the token and user id are set on MyApplication,
							// push is enabled, and goToHome runs from this worker thread.
							LoginUtil.saveLoginInfo(MainActivity.this, phone, password);
							
							String appRandCode = result.getContent().getAppRandCode();
							String userId = result.getContent().getUserId();
							
							AppDataSave.getIntance(MainActivity.this).setUserId(userId);
							AppDataSave.getIntance(MainActivity.this).setAppRandCode(appRandCode);
						
							// 储存Token
							MyApplication.get().setAppToken(result.getContent().toString());
							MyApplication.get().setUserId(userId);
							intYouMeng(MainActivity.this);
							
							goToHome();
						}

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			ToastUtil.showToast(this, "无网络连接");
			goToHome();
			
		}
	}

	public void jumpToLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		this.startActivity(intent);
		this.finish();
	}
	/**
	 * 友盟相关统计
	 * **/
	@Override
	public void onResume() {
		// The MobclickAgent onResume/onPause calls pair up, once per visible period of this
		// activity.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/** 
     * 开启友盟推送并记录登录事件
     */  
        private void intYouMeng(Context context){
     		// This overload runs only after a successful login, unlike the no-argument one called
     		// in onCreate. It enables push with notification merging off and records a "login"
     		// event.
     		PushAgent mPushAgent = PushAgent.getInstance(context);
     		mPushAgent.enable();
     		mPushAgent.setMergeNotificaiton(false);
     		MobclickAgent.onEvent(context, "login");
        }
	/**
	 * Synchronized because both the main-thread handler and the login worker thread call it;
	 * checking and clearing isTurn under the lock lets only the first caller start HomeActivity
	 * and finish.
	 */
	private synchronized void goToHome() {
		Log.d("goToHome=====");
		if (isTurn) {
			Intent intent = new Intent(MainActivity.this, HomeActivity.class);
			startActivity(intent);
			isTurn = false;
			MainActivity.this.finish();
		}

	}
}
