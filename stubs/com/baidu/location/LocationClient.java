// 替身（stand-in）：百度定位 SDK 的定位客户端。启动后在主线程把系统 LocationManager 最近一次定位
// （任一定位源中最新的一次）连同 Geocoder 查到的地址交给已注册的监听；没有定位时不回调。
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			locate();
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		// 定位与检索共用 SDK 的地理编码器
		SDKInitializer.initialize(context);
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mScan);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
	}

	private void locate() {
		final Location fix = lastKnownLocation();
		if (fix == null) {
			return;
		}
		if (!mOption.isNeedAddress) {
			report(fix, null);
			return;
		}
		// Only the cached last-known fix is read, and no new fix is ever requested, so later scans
		// may report the same old fix again; the SDK actively requests fresh ones.
		SDKInitializer.getGeocoder().getFromLocation(fix.getLatitude(), fix.getLongitude(), 1,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(final List<Address> addresses) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								report(fix, addresses.isEmpty() ? null : addresses.get(0));
							}
						});
					}

					@Override
					public void onError(String errorMessage) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								report(fix, null);
							}
						});
					}
				});
	}

	private Location lastKnownLocation() {
		Location latest = null;
		for (String provider : mLocationManager.getAllProviders()) {
			if (!mOption.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			try {
				Location fix = mLocationManager.getLastKnownLocation(provider);
				if (fix != null && (latest == null || fix.getTime() > latest.getTime())) {
					latest = fix;
				}
			} catch (SecurityException e) {
				// 没有定位权限时该定位源不可用
			}
		}
		return latest;
	}

	private void report(Location fix, Address address) {
		if (!mStarted) {
			return;
		}
		BDLocation location = new BDLocation(fix, address);
		// 监听可能在回调中停止定位或注册新监听，故遍历副本
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
