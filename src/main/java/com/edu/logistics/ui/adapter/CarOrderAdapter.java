/*
 * Plain SimpleAdapter for order rows that adds no behaviour of its own, so binding follows the
 * from keys and to view ids passed in.
 */
package com.edu.logistics.ui.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 车票订单列表：日期、路线、车牌号三列，按from/to绑定
 */
public class CarOrderAdapter extends SimpleAdapter {

	public CarOrderAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
