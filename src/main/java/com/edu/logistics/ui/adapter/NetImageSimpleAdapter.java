/*
 * SimpleAdapter that treats image values as URLs. Each bind starts a new thread to fetch the
 * bitmap, which is then set on the UI thread. The view's tag records the latest URL requested for
 * it.
 */
package com.edu.logistics.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.Snippet;

import java.util.List;
import java.util.Map;

public class NetImageSimpleAdapter extends SimpleAdapter {

	private Context mContext;

	public NetImageSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		mContext = context;
	}

	@Override
	public void setViewImage(final ImageView v, final String value) {
		// The tag is set before the thread starts, so the later check compares against the newest
		// binding of this view.
		v.setTag(value);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null or empty value starts no download and leaves the view's previous image.
				if (!(value == null || value.equals(""))) {
					final Bitmap bitmap = HttpUtil.getHttpBitmap(value);
					// The bitmap is posted only if the value does not contain "null" and the
					// network is connected; mContext must be an Activity for runOnUiThread.
					if (!value.contains("null")
							&& Snippet.isNetworkConnected(mContext)) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A view recycled for another row meanwhile keeps that row's image.
								if (value.equals(v.getTag())) {
									v.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
			}
		}).start();

	}
}
