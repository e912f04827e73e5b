// 替身（stand-in）：百度检索 SDK 的兴趣点检索结果。
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> mPois;
	private final List<CityInfo> mSuggestCities;

	PoiResult(ERRORNO error, List<PoiInfo> pois, List<CityInfo> suggestCities) {
		this.error = error;
		mPois = pois;
		mSuggestCities = suggestCities;
	}

	public List<PoiInfo> getAllPoi() {
		return mPois;
	}

	public List<CityInfo> getSuggestCityList() {
		return mSuggestCities;
	}
}
