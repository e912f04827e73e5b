// 替身（stand-in）：百度地图 SDK 的标注参数。
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private int mZIndex;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	@Override
	Marker newMarker() {
		// A missing position or icon passes through unchecked; the SDK throws when such options
		// are added.
		return new Marker(mPosition, mIcon, mZIndex);
	}
}
