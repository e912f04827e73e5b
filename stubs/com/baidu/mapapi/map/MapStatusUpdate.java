// 替身（stand-in）：百度地图 SDK 的地图状态变更：换中心点、换缩放级别，或两者都换。
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	/** 为 null 的一项保持不变 */
	private final LatLng mTarget;
	private final Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	MapStatus apply(MapStatus status) {
		return new MapStatus(mTarget != null ? mTarget : status.target,
				mZoom != null ? mZoom : status.zoom);
	}
}
