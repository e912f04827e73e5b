/*
 * Binds price comparison rows through SimpleAdapter and adds a dial action on each row's tv_call
 * view. The activity passed in starts the call and receives its result under request code 1.
 */
package com.edu.logistics.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.edu.logistics.R;

import java.util.List;
import java.util.Map;

/**
 * 比价结果列表：各列按from/to绑定；点tv_call先把该行交给CallListener，再拨打该行的"Phone"，
 * 拨号用请求码1启动，回到界面后由界面弹出下单确认
 */
public class PriceAdapter extends SimpleAdapter {
	private Activity mActivity;
	private List<Map<String, Object>> mList;
	private CallListener mCallListener;

	public PriceAdapter(Activity activity, List<Map<String, Object>> data,
			int resource, String[] from, int[] to, int compareType,
			CallListener callListener) {
		super(activity, data, resource, from, to);
		this.mActivity = activity;
		this.mList = data;
		this.mCallListener = callListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// 每次绑定都重设监听，复用的行拨打的是当前显示的那一行
		final Map<String, Object> item = mList.get(position);
		// item comes from the same list given to the superclass, so it matches the row that was
		// just bound.
		view.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives the whole row map, not only the number, before the dial
				// intent is sent.
				mCallListener.callClick(item);
				Intent intentPhone = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + item.get("Phone")));
				mActivity.startActivityForResult(intentPhone, 1);
			}
		});
		return view;
	}

	public interface CallListener {
		void callClick(Map<String, Object> item);
	}
}
