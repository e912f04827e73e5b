/*
 * Displays the service agreement bundled in the assets, split into lines sized to the screen width
 * by TextProperty.
 */
package com.edu.logistics.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.util.TextProperty;

import java.io.InputStreamReader;

/**
 * 服务注册协议：读取assets中的协议文本并显示
 */
public class SoftwareProActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_software_pro);
		// This view's padding and text size feed the per-line character count below: a 1080 pixel
		// screen with 30 pixels of padding on each side and a 48 pixel text size gives (1080 - 60)
		// / 48 = 21.25, truncated to 21.
		TextView txtVSoftwarePro = (TextView) findViewById(R.id.txtV_software_pro);
		// 每行字数：去掉左右边距后一行能放下的汉字数
		int wordNum = (int) ((getResources().getDisplayMetrics().widthPixels
				- txtVSoftwarePro.getPaddingLeft() - txtVSoftwarePro.getPaddingRight())
				/ txtVSoftwarePro.getTextSize());
		try {
			TextProperty textProperty = new TextProperty(wordNum, new InputStreamReader(
					getAssets().open("software_pro.txt"), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String[] lines = textProperty.getContext();
			for (int i = 0; i < textProperty.getHeigt(); i++) {
				sb.append(lines[i]).append("\n");
			}
			txtVSoftwarePro.setText(sb.toString());
		} catch (Exception e) {
			// Any exception, such as a missing or unreadable asset, skips setText and leaves the
			// view without the agreement.
			e.printStackTrace();
		}
	}

	@Override
	public int customerTitle() {
		return R.string.title_software_pro;
	}
}
