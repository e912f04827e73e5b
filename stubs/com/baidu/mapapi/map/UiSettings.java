// 替身（stand-in）：百度地图 SDK 的地图控件设置。替身不画指南针，开关不起作用。
package com.baidu.mapapi.map;

public class UiSettings {

	public void setCompassEnabled(boolean enabled) {
	}
}
