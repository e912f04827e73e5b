// 替身（stand-in）：百度地图 SDK 的地图视图。画出地图上的标注与定位图层，把信息窗的视图作为子视图
// 放在它的坐标上方；触摸交给地图触摸监听，抬起的一点作为轻触交给 BaiduMap.performClick。
// 在 onResume 与 onPause 之间才绘制。
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	/** 定位点半径（像素） */
	private static final int DOT = 8;

	private final BaiduMap mMap = new BaiduMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mResumed;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
		mResumed = true;
		invalidate();
	}

	public void onPause() {
		mResumed = false;
	}

	public void onDestroy() {
		mMap.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow infoWindow = mMap.mInfoWindow;
		if (infoWindow != null) {
			Point p = mMap.getProjection().toScreenLocation(infoWindow.mPosition);
			int width = infoWindow.mView.getMeasuredWidth();
			int height = infoWindow.mView.getMeasuredHeight();
			int l = p.x - width / 2;
			int t = p.y - infoWindow.mYOffset - height;
			infoWindow.mView.layout(l, t, l + width, t + height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mResumed) {
			return;
		}
		// Only a flat background is painted; the SDK draws base-map tiles here, and this stub
		// never loads any.
		canvas.drawColor(Color.rgb(0xF0, 0xED, 0xE5));
		Projection projection = mMap.getProjection();
		for (Marker marker : mMap.mMarkers) {
			Drawable icon = marker.mIcon.getDrawable(getResources());
			if (icon != null) {
				icon.setBounds(mMap.iconBounds(marker, projection));
				icon.draw(canvas);
			}
		}
		MyLocationData data = mMap.mLocationData;
		if (mMap.mMyLocationEnabled && data != null) {
			Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
			// 精度圈
			mPaint.setColor(Color.argb(0x33, 0x00, 0x80, 0xFF));
			canvas.drawCircle(p.x, p.y, (float) (data.accuracy / projection.metersPerPixel(data.latitude)), mPaint);
			// 定位点与朝向
			mPaint.setColor(Color.rgb(0x00, 0x80, 0xFF));
			mPaint.setStrokeWidth(DOT / 2);
			canvas.drawCircle(p.x, p.y, DOT, mPaint);
			double direction = Math.toRadians(data.direction);
			canvas.drawLine(p.x, p.y, p.x + (float) (Math.sin(direction) * DOT * 3),
					p.y - (float) (Math.cos(direction) * DOT * 3), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMap.mTouchListener != null) {
			mMap.mTouchListener.onTouch(event);
		}
		// Every lift counts as a tap, even one that ends a drag, and no gesture pans or zooms the
		// map, unlike the SDK's MapView.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mMap.performClick(mMap.getProjection().fromScreenLocation(
					new Point((int) event.getX(), (int) event.getY())));
		}
		return true;
	}
}
