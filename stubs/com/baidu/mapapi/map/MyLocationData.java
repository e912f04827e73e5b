// 替身（stand-in）：百度地图 SDK 定位图层的数据：位置、精度（米）、方向（顺时针 0-360，0 为正北）。
package com.baidu.mapapi.map;

public class MyLocationData {

	/**
	 * These fields are package-private here, while Baidu's MyLocationData exposes them as public
	 * fields and adds speed and satellite count.
	 */
	final double latitude;
	final double longitude;
	final float accuracy;
	final float direction;

	MyLocationData(double latitude, double longitude, float accuracy, float direction) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.direction = direction;
	}

	public static class Builder {

		private double mLatitude;
		private double mLongitude;
		private float mAccuracy;
		private float mDirection;

		public Builder latitude(double latitude) {
			mLatitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			mLongitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			mAccuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			mDirection = direction;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(mLatitude, mLongitude, mAccuracy, mDirection);
		}
	}
}
