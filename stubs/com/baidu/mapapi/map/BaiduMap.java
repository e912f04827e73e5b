// 替身（stand-in）：百度地图 SDK 的地图对象。保存地图状态、标注、信息窗与定位数据，由 MapView 画出；
// 地图上一点的轻触经 performClick 分派：点中标注交给标注点击监听，否则交给地图点击监听。
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	/** 图标没有固有大小时的边长（像素） */
	private static final int ICON_SIZE = 48;

	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapTouchListener {

		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	private final MapView mMapView;
	private final UiSettings mUiSettings = new UiSettings();
	/** 初始为整个世界 */
	private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 3);
	/** 按 zIndex 由低到高（同级按添加先后），即绘制顺序 */
	final List<Marker> mMarkers = new ArrayList<Marker>();
	InfoWindow mInfoWindow;
	MyLocationData mLocationData;
	boolean mMyLocationEnabled;
	OnMapTouchListener mTouchListener;
	private OnMapClickListener mMapClickListener;
	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		// The zoom is stored as given, with no range clamp, unlike the SDK, which keeps it between
		// the map's minimum and maximum levels.
		mStatus = update.apply(mStatus);
		refresh();
	}

	public Projection getProjection() {
		// This always returns a projection, even before layout when width and height are 0; the
		// SDK returns null until the map has loaded.
		return new Projection(mStatus, mMapView.getWidth(), mMapView.getHeight());
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mTouchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.newMarker();
		int i = mMarkers.size();
		while (i > 0 && mMarkers.get(i - 1).mZIndex > marker.mZIndex) {
			i--;
		}
		mMarkers.add(i, marker);
		refresh();
		return marker;
	}

	/** 清除全部标注与信息窗 */
	public void clear() {
		mMarkers.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		mMapView.addView(infoWindow.mView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.mView);
			mInfoWindow = null;
		}
		refresh();
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		refresh();
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
		refresh();
	}

	/**
	 * 在地图上某点轻触（MapView 的触摸处理与测试都经此处）：最上层的、图标盖住该点的标注交给
	 * 标注点击监听，没有点中标注时交给地图点击监听。
	 */
	public void performClick(LatLng point) {
		Projection projection = getProjection();
		Point p = projection.toScreenLocation(point);
		for (int i = mMarkers.size() - 1; i >= 0; i--) {
			Rect bounds = iconBounds(mMarkers.get(i), projection);
			if (p.x >= bounds.left && p.x <= bounds.right && p.y >= bounds.top && p.y <= bounds.bottom) {
				if (mMarkerClickListener != null) {
					mMarkerClickListener.onMarkerClick(mMarkers.get(i));
				}
				return;
			}
		}
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(point);
		}
	}

	/** 标注图标在视图上的位置：图标底边中点在标注坐标上 */
	Rect iconBounds(Marker marker, Projection projection) {
		Point p = projection.toScreenLocation(marker.getPosition());
		Drawable icon = marker.mIcon.getDrawable(mMapView.getResources());
		int width = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : ICON_SIZE;
		int height = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : ICON_SIZE;
		return new Rect(p.x - width / 2, p.y - height, p.x + width / 2, p.y);
	}

	private void refresh() {
		mMapView.requestLayout();
		mMapView.invalidate();
	}
}
