// 替身（stand-in）：百度地图 SDK 的覆盖物参数。替身只有标注（MarkerOptions）一种覆盖物。
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker newMarker();
}
