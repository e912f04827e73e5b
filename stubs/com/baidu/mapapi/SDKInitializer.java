// 替身（stand-in）：百度地图 SDK 的初始化入口。替身的定位与检索都用系统 android.location.Geocoder，
// 这里为应用保存一个共用的 Geocoder（测试可经 getGeocoder() 设定它的结果）。
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {

	private static Context sContext;
	private static Geocoder sGeocoder;

	/** 换了应用（如每个测试的新 Application）才新建 Geocoder */
	public static void initialize(Context context) {
		// Unlike Baidu's SDK, no API key is checked.
		Context app = context.getApplicationContext();
		if (app != sContext) {
			sContext = app;
			sGeocoder = new Geocoder(app);
		}
	}

	public static Geocoder getGeocoder() {
		return sGeocoder;
	}
}
