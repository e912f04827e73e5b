/*
 * Thin wrapper over android.util.Log. Every call logs only while DEBUG is true, and the
 * one-argument d always uses the fixed TAG.
 */
package com.edu.logistics.util;

/**
 * 测试Log信息
 */
public class Log {
	public static final boolean DEBUG = true;
	public static final String TAG = "BaseActivity";
	
	public static void d(String output){
		if(DEBUG){
			android.util.Log.d(TAG, output);
		}
	}
	
	public static void d(String tag,String output){
		if(DEBUG){
			android.util.Log.d(tag, output);
		}
	}
	
	public static void e(String tag,String output){
		if(DEBUG){
			android.util.Log.e(tag, output);
		}
	}
	
	public static void e(Exception e){
		if(DEBUG)
			e.printStackTrace();
	}
}
