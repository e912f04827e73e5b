// 替身（stand-in）：百度检索 SDK 的城市内检索参数。
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	String keyword;
	String city;

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	/** 替身用 Geocoder 检索，不分页 */
	public PoiCitySearchOption pageNum(int pageNum) {
		return this;
	}
}
