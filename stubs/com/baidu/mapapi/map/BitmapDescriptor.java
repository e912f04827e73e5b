// 替身（stand-in）：百度地图 SDK 的标注图标，取自应用的图片资源。
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {

	private final int mResId;
	private Drawable mDrawable;
	private boolean mRecycled;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	/** 回收后为 null */
	Drawable getDrawable(Resources res) {
		if (mDrawable == null && !mRecycled) {
			mDrawable = res.getDrawable(mResId, null);
		}
		return mDrawable;
	}

	public void recycle() {
		mRecycled = true;
		mDrawable = null;
	}
}
