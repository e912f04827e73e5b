/*
 * Shows or hides an Activity's status panel (R.id.layout_datastatus) and sets its text
 * (R.id.tv_datastatus_info). Without network the panel is always shown with the no_net string,
 * whatever visiable says. With network, visiable true shows it with a no-data text and false hides
 * it.
 */
package com.norrovio.logistics.control;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.util.Snippet;

/**
 * 当加载完成时数据为空，且网络连接正常时，需用该view对象设置view可用状态及文字信息
 * 
 */
public class DataStatusViewControl {

	/**
	 * Does nothing when context is null; otherwise the activity's current layout must contain both
	 * views, as the found views are used without checks.
	 */
	public static void setViewStatus(Activity context, boolean visiable) {
		if (context != null) {
			RelativeLayout rl = (RelativeLayout) context
					.findViewById(R.id.layout_datastatus);
			TextView tv = (TextView) context
					.findViewById(R.id.tv_datastatus_info);
			
			if (Snippet.isNetworkConnected(context)) {
				if (visiable) {
					// 无数据
					rl.setVisibility(View.VISIBLE);
					tv.setText(context.getResources().getString(R.string.no_data));
				} else {
					rl.setVisibility(View.GONE);
				}
			} else {
				// 无网络
				rl.setVisibility(View.VISIBLE);
				tv.setText(context.getResources().getString(R.string.no_net));
				Log.e("DataStatusViewControl", "no_net");
			}
		}
	}

	/**
	 * Same logic, but the caller supplies the no-data text, and context must be non-null because
	 * it is used without a check.
	 */
	public static void setViewStatus(Activity context, boolean visiable,
			String message) {
		Log.e("DataStatusViewControl", "======调用======");
		RelativeLayout rl = (RelativeLayout) context
				.findViewById(R.id.layout_datastatus);
		TextView tv = (TextView) context.findViewById(R.id.tv_datastatus_info);
		// Network state is checked first, so the no_net text overrides the caller's message
		// whenever there is no connection.
		if (Snippet.isNetworkConnected(context)) {

			if (visiable) {

				// 无数据
				rl.setVisibility(View.VISIBLE);
				tv.setText(message);
			} else {
				rl.setVisibility(View.GONE);
			}
		} else {
			// 无网络
			rl.setVisibility(View.VISIBLE);
			tv.setText(context.getResources().getString(R.string.no_net));
			Log.e("DataStatusViewControl", "no_net");
		}
	}

}
