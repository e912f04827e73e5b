// 替身（stand-in）：百度地图 SDK 地图上的一个标注。
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	/**
	 * The position is fixed, whereas Baidu's Marker also has setPosition.
	 */
	private final LatLng mPosition;
	final BitmapDescriptor mIcon;
	final int mZIndex;
	private Bundle mExtraInfo;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		mPosition = position;
		mIcon = icon;
		mZIndex = zIndex;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
