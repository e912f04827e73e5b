/*
 * Registers for orientation sensor events between start and stop, and forwards the first event
 * value (the heading) to one OnOrientationListener. A value is passed on only when it differs by
 * more than one degree from the last value passed on. Calling stop before start does nothing
 * because mSensorManager is still null.
 */
package com.edu.logistics.baidumap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：把手机朝向（顺时针0-360度）回调给地图
 */
public class MyOrientationListener implements SensorEventListener {
	private Context mContext;
	private SensorManager mSensorManager;
	private OnOrientationListener mOnOrientationListener;
	/**
	 * The last heading passed on. It starts at 0, so a first reading of 0.5 is dropped and a first
	 * reading of 90 is forwarded.
	 */
	private float mLastX;

	public MyOrientationListener(Context context) {
		this.mContext = context;
	}

	/**
	 * 开始监听
	 */
	@SuppressWarnings("deprecation")
	public void start() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// On devices without this sensor nothing is registered and no callback ever arrives, and
		// no error is raised.
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		// 变化超过1度才回调，避免地图频繁刷新
		if (Math.abs(x - mLastX) > 1.0 && mOnOrientationListener != null) {
			// mLastX changes only when a value is forwarded, so small steps add up. For example,
			// 10.0, then 10.6, then 11.2 is forwarded at 11.2 because 1.2 > 1.
			mLastX = x;
			mOnOrientationListener.onOrientationChanged(x);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// 只关心方向，精度变化不处理
	}

	public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
		this.mOnOrientationListener = onOrientationListener;
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
