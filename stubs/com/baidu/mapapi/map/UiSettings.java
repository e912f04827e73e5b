// 替身（stand-in）：百度地图 SDK 的地图控件设置。替身只记下指南针开关（它不画指南针）。
package com.baidu.mapapi.map;

public class UiSettings {

	boolean compassEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
