// 替身（stand-in）：百度定位 SDK 的一次定位结果，取自系统 LocationManager 的定位与 Geocoder 的地址。
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {

	private final Location mFix;
	private final Address mAddress;

	BDLocation(Location fix, Address address) {
		mFix = fix;
		mAddress = address;
	}

	/**
	 * Coordinates come straight from the system provider; the SDK instead reports them in the
	 * coordinate type chosen through setCoorType.
	 */
	public double getLatitude() {
		return mFix.getLatitude();
	}

	public double getLongitude() {
		return mFix.getLongitude();
	}

	/** 定位精度（米） */
	public float getRadius() {
		return mFix.getAccuracy();
	}

	public String getCity() {
		return mAddress == null ? null : mAddress.getLocality();
	}

	public String getDistrict() {
		return mAddress == null ? null : mAddress.getSubLocality();
	}

	public String getStreet() {
		return mAddress == null ? null : mAddress.getThoroughfare();
	}

	/** 完整地址：地址首行，没有时由省、市、区、街道拼成 */
	public String getAddrStr() {
		if (mAddress == null) {
			return null;
		}
		if (mAddress.getMaxAddressLineIndex() >= 0) {
			return mAddress.getAddressLine(0);
		}
		String addr = "";
		for (String part : new String[]{mAddress.getAdminArea(), getCity(), getDistrict(), getStreet()}) {
			if (part != null) {
				addr += part;
			}
		}
		return addr;
	}
}
