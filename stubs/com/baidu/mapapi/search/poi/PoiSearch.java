// 替身（stand-in）：百度检索 SDK 的兴趣点检索。按名称问系统 Geocoder（城市名 + 关键字），每页 10 条，
// 在主线程把结果交给监听：找不到为 RESULT_NOT_FOUND；未给城市而结果分属多个城市时为
// AMBIGUOUS_KEYWORD 并建议这些城市；给了城市时只留该城市的结果。
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {

	private static final int MAX_RESULTS = 10;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public void searchInCity(final PoiCitySearchOption option) {
		// Paging is done locally here: the Geocoder is asked for skip + 10 results and the first
		// skip are dropped, so page 2 requests 30 and keeps items 20 to 29; the page size stays
		// 10, whereas the Baidu SDK option can set it.
		final int skip = option.pageNum * MAX_RESULTS;
		SDKInitializer.getGeocoder().getFromLocationName(option.city + option.keyword, skip + MAX_RESULTS,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						deliver(toResult(option.city, addresses.subList(Math.min(skip, addresses.size()), addresses.size())));
					}

					@Override
					public void onError(String errorMessage) {
						deliver(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null));
					}
				});
	}

	private static PoiResult toResult(String city, List<Address> addresses) {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		Set<String> cities = new LinkedHashSet<String>();
		for (Address address : addresses) {
			if (!city.equals("") && !city.equals(address.getLocality())) {
				continue;
			}
			String name = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
			pois.add(new PoiInfo(name, address.getLocality(),
					new LatLng(address.getLatitude(), address.getLongitude())));
			if (address.getLocality() != null) {
				cities.add(address.getLocality());
			}
		}
		if (pois.isEmpty()) {
			return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		}
		if (city.equals("") && cities.size() > 1) {
			List<CityInfo> suggest = new ArrayList<CityInfo>();
			for (String name : cities) {
				suggest.add(new CityInfo(name));
			}
			return new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null, suggest);
		}
		return new PoiResult(SearchResult.ERRORNO.NO_ERROR, pois, null);
	}

	private void deliver(final PoiResult result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetPoiResult(result);
			}
		});
	}
}
