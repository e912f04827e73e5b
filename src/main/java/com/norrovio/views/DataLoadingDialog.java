/*
 * Builds a loading dialog entirely in code. A vertical, centred layout shows a spinner above a
 * white label on a translucent dark background, styled by the theme the caller passes.
 */
package com.norrovio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 数据加载对话框：转圈和“正在加载…”，点对话框外不消失
 */
public class DataLoadingDialog extends Dialog {

	public DataLoadingDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 窗口背景透明，自带深色底，白字在任何界面上都看得清
		layout.setBackgroundColor(0xAA000000);
		// 16dp converted to pixels, so the padding is 32px at density 2.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView txtVLoading = new TextView(context);
		txtVLoading.setText("正在加载…");
		txtVLoading.setTextColor(Color.WHITE);
		layout.addView(txtVLoading);
		setContentView(layout);
		// Only outside touches are blocked here; setCancelable is not called.
		setCanceledOnTouchOutside(false);
	}
}
