// 替身（stand-in）：百度地图 SDK 的坐标换算：经纬度与地图视图上像素位置互换
// （Web 墨卡托投影，缩放级别 z 时整个世界宽 256 * 2^z 像素，地图中心在视图中央）。
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	/** 赤道周长（米） */
	private static final double EQUATOR = 40075016.686;

	private final MapStatus mStatus;
	private final int mWidth;
	private final int mHeight;
	private final double mWorld;

	Projection(MapStatus status, int width, int height) {
		mStatus = status;
		mWidth = width;
		mHeight = height;
		mWorld = 256 * Math.pow(2, status.zoom);
	}

	public Point toScreenLocation(LatLng latLng) {
		LatLng center = mStatus.target;
		return new Point(
				(int) Math.round(mWidth / 2.0 + (x(latLng.longitude) - x(center.longitude)) * mWorld),
				(int) Math.round(mHeight / 2.0 + (y(latLng.latitude) - y(center.latitude)) * mWorld));
	}

	public LatLng fromScreenLocation(Point point) {
		LatLng center = mStatus.target;
		double x = x(center.longitude) + (point.x - mWidth / 2.0) / mWorld;
		double y = y(center.latitude) + (point.y - mHeight / 2.0) / mWorld;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}

	/** 该纬度上一像素对应的米数 */
	double metersPerPixel(double latitude) {
		// Baidu's Projection offers a public metersToEquatorPixels instead, while this helper is
		// package-private and scales by latitude.
		return EQUATOR * Math.cos(Math.toRadians(latitude)) / mWorld;
	}

	/** 经度在世界宽度中的位置（0-1） */
	private static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** 纬度在世界高度中的位置（0-1，北在上） */
	private static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
