// 替身（stand-in）：百度地图 SDK 定位图层的配置。替身的定位图层只有普通模式。
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}
}
