// 替身（stand-in）：百度检索 SDK 的一个兴趣点（地址、城市、坐标）。
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public final String address;
	public final String city;
	public final LatLng location;

	public PoiInfo(String address, String city, LatLng location) {
		this.address = address;
		this.city = city;
		this.location = location;
	}
}
