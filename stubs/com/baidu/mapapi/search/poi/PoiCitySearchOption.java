// 替身（stand-in）：百度检索 SDK 的城市内检索参数。
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	String keyword;
	String city;
	int pageNum;

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	/** 页号从 0 起 */
	public PoiCitySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
