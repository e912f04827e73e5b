// 替身（stand-in）：百度定位 SDK 的定位参数。
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	boolean isNeedAddress;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** 替身按系统定位源的坐标原样返回，不换算坐标类型 */
	public void setCoorType(String coorType) {
	}

	/** 定位间隔（毫秒），小于 1000 时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
