/*
 * Shows the about screen and fills the version line from DeviceUtil; the title comes from
 * customerTitle, which BaseActivity reads.
 */
package com.edu.logistics.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.DeviceUtil;

/**
 * 关于：软件介绍和当前版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView txtVVersion = (TextView) findViewById(R.id.txtV_about_version);
		// The text is the literal prefix "版本 " followed by the version name, for example "版本 1.2".
		txtVVersion.setText("版本 " + DeviceUtil.getVersionName(this));
	}

	@Override
	public int customerTitle() {
		return R.string.title_about;
	}
}
