/*
 * Extends SimpleAdapter for goods rows held as maps, and styles each row's complete button from
 * its GOODS_STATUS value. For statuses 0 and 1, the button's listener posts a request on a
 * background thread to set the status to 10. On success, the UI thread writes 10 into that row's
 * map and restyles the button as completed, so later rebinds keep the completed look.
 */
package com.edu.logistics.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.model.Result;
import com.edu.logistics.util.HttpRequest;
import com.edu.logistics.util.Log;
import com.edu.logistics.util.Snippet;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class GoodsAdapter extends SimpleAdapter {
	Activity mActivity;

	List<Map<String, Object>> list;

	public GoodsAdapter(Activity activity, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(activity, data, resource, from, to);
		// This is the same list reference passed to the superclass, so a position indexes the same
		// map in both.
		this.list = data;
		this.mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View thisView = super.getView(position, convertView, parent);
		Button completBtn = (Button) thisView.findViewById(R.id.btn_complete);
		Map<String, Object> item = list.get(position);
		Log.d(item.get("GOODS_STATUS").toString());
		// GOODS_STATUS must be present and parse as an integer; a missing key or non-numeric value
		// throws while the row is being bound.
		int state = Integer.parseInt(item.get("GOODS_STATUS").toString());
		// Statuses 0 and 1 allow completion and 10 shows completed. Other statuses show the
		// transaction closed.
		if (state == 1 | state == 0) {

			// 完成交易状态
			completBtn.setEnabled(true);
			completBtn.setText(mActivity.getString(R.string.change_complete));
			completBtn
					.setBackgroundResource(R.drawable.button_blue_border_enable);
			completBtn.setTextColor(mActivity.getResources().getColor(
					R.color.blue_font));
			// The listener holds the row's own map, so a successful update changes the data that
			// later binds read.
			completBtn.setOnClickListener(new CompleteListener(list
					.get(position)));
		} else if (state == 10) {
			completBtn.setEnabled(false);
			completBtn.setText(mActivity.getString(R.string.complete));
			completBtn.setBackgroundResource(R.drawable.border_gray);

			completBtn.setTextColor(mActivity.getResources().getColor(
					R.color.gray));
		} else {
			completBtn.setEnabled(false);
			completBtn.setText(mActivity.getString(R.string.transaction_close));
			completBtn.setBackgroundResource(R.drawable.border_gray);
			completBtn.setTextColor(mActivity.getResources().getColor(
					R.color.gray));
		}
		return thisView;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	/**
	 * 完成交易
	 */
	public void confirmGoodGet(final Activity context, final String value,
			final View v, final Map<String, Object> map) {
		// With no network, only a toast is shown and no request is sent.
		if (!Snippet.isNetworkConnected(context)) {
			ToastUtil.showToast(context, "无网络连接");
		} else {
			new Thread() {
				@Override
				public void run() {
					// value is sent as the request body, in the form built by updateStatus.
					String result = HttpRequest.doPose(value,
							"http://www.logistics.example/app/mnorder/confirm.htm?");
					// A null or empty response does nothing at all: no toast, and the button stays
					// enabled.
					if (!(result == null || "".equals(result))) {
						final Result confirmResult = HttpRequest.parse(result, Result.class);
						// Views may only be changed on the UI thread, so the result is handled
						// there.
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (confirmResult != null && confirmResult.success) {
									// Storing 10 in the row map makes the next getView for this
									// row take the completed branch.
									map.put("GOODS_STATUS", 10);
									((Button) v).setText(mActivity
											.getString(R.string.complete));
									v.setEnabled(false);
									v.setBackgroundResource(R.drawable.border_gray);
									((Button) v).setTextColor(mActivity
											.getResources().getColor(
													R.color.gray));
								} else {
									// This covers both a response that does not parse to a Result
									// and one whose success is false.
									Toast.makeText(mActivity, "更改失败",
											Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}
			}.start();
		}
	}

	public class CompleteListener implements View.OnClickListener {
		public Map<String, Object> map;

		public CompleteListener(Map<String, Object> map) {
			this.map = map;
		}

		@Override
		public void onClick(final View v) {
			updateStatus(v);
		}

		/**
		 * 修改货源状态为交易完成
		 */
		private void updateStatus(View v) {
			// For example, GoodsId 42 and login user 7 give "id=42&userId=7&state=10".
			confirmGoodGet(
					mActivity,
					"id=" + String.valueOf(map.get("GoodsId"))
							+ "&userId="
							+ MyApplication.getLoginUserId()
							+ "&state=10", v, map);
		}
	}
}
