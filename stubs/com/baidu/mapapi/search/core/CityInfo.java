// 替身（stand-in）：百度检索 SDK 在关键字有歧义时建议的城市。
package com.baidu.mapapi.search.core;

public class CityInfo {

	public final String city;

	public CityInfo(String city) {
		this.city = city;
	}
}
