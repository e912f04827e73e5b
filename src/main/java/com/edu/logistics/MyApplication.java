/*
 * Keeps process-wide state: onCreate stores the object in a static field and initialises the image
 * loader, and afterwards it holds the login token and user ID that other code reads through the
 * static accessors. Every static accessor dereferences instance, so none of them may be called
 * before onCreate has run.
 */
package com.edu.logistics;

import android.app.Application;
import android.content.Context;

import com.edu.logistics.util.ImageLoaderCompat;

/**
 * 
 * 描述:全局Application，保存登录后的Token（即快递接口的authkey）、用户ID和验证码倒计时
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	/** Token={AppRandCode;ID}，登录成功后设置，注销时置空 */
	private String appToken = "";
	/** 登录用户的ID */
	private String userId;
	/** 验证码倒计时的秒数 */
	public int waitTime;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the image loader is set up, so any code reached from there can already
		// use get or getContext.
		instance = this;
		// 个人中心的头像直接用ImageLoader显示，这里先初始化
		ImageLoaderCompat.initImageLoader(this);
	}

	public static MyApplication get() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	/**
	 * 当前会话：快递接口的authkey就是登录得到的Token
	 */
	public static MyApplication getSession() {
		return instance;
	}

	public String getAuthKey() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取登录用户的ID
	 */
	public static String getLoginUserId() {
		return instance.userId;
	}
}
