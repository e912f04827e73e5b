/*
 * Deletes an order on the server and, on success, removes it from the list that an adapter
 * displays. The request runs on a new thread. Every toast, list change and adapter refresh is
 * posted back to the activity's UI thread.
 */
package com.edu.logistics.util;

import android.app.Activity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.edu.logistics.MyApplication;
import com.edu.logistics.model.Result;
import com.norrovio.logistics.control.DataStatusViewControl;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class DelOrderUtil {
	public static void deleteOrder(final int position, final String moid,
			final List<Map<String, Object>> orderList, final SimpleAdapter adapter,
			final Activity context) {
		if (!Snippet.isNetworkConnected(context)) {
			ToastUtil.showToast(context, "无网络连接");
		} else {
			final String value = "id=" + moid + "&userId="
					+ MyApplication.getLoginUserId();
			// The map is captured before the thread starts and is later removed by object rather
			// than by index, so a shift in positions meanwhile does not remove the wrong row.
			final Map<String, Object> order = orderList.get(position);
			new Thread() {
				@Override
				public void run() {
					String json = HttpRequest.doPose(value,
							"http://www.logistics-app.example/app/mnorder/remove.htm?");
					if (null == json | "".equals(json)) {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
							}
						});
					} else {
						final Result result = HttpRequest.parse(json, Result.class);
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (result != null && result.success) {
									orderList.remove(order);
									// When the last order is removed, the empty-data view status
									// is switched on before the adapter refreshes.
									if (orderList.size() == 0) {
										DataStatusViewControl.setViewStatus(
												context, true);
									}
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}
			}.start();
		}
	}
}
