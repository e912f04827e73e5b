/*
 * Lists recently chosen cities, read once from AppDataSave in the constructor. Tapping a row
 * returns its city to the calling screen and closes that screen. The context passed in must be the
 * hosting Activity.
 */
package com.edu.logistics.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.logistics.AppDataSave;
import com.edu.logistics.R;

/**
 * 常用城市：最近选过的城市，取自AppDataSave中以#分隔的记录（国际目的地GetCity=2取国际城市，其余取国内城市）。
 * 点一个城市即把它作为"City"结果返回
 */
public class CommonCityAdapter extends BaseAdapter {
	private Activity mActivity;
	private String[] mCitys;

	public CommonCityAdapter(Context context) {
		mActivity = (Activity) context;
		AppDataSave appDataSave = AppDataSave.getIntance(context);
		// A GetCity extra of 2 picks the international list; any other value, including a missing
		// extra read as 0, picks the domestic start list.
		String cityStr = mActivity.getIntent().getIntExtra("GetCity", 0) == 2
				? appDataSave.getInternationalCity() : appDataSave.getStartDomesticCity();
		// Splitting an empty string would give one empty row, so an empty record means zero rows;
		// "A#B" gives two rows, A and B.
		mCitys = "".equals(cityStr) ? new String[0] : cityStr.split("#");
	}

	@Override
	public int getCount() {
		return mCitys.length;
	}

	@Override
	public Object getItem(int position) {
		return mCitys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_getcity_item, parent, false);
		}
		final String city = mCitys[position];
		((TextView) convertView.findViewById(R.id.tv_getcity_cityname)).setText(city);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("City", city);
				mActivity.setResult(1, intent);
				mActivity.finish();
			}
		});
		return convertView;
	}
}
