/*
 * Builds and fills the shared title bar. wrap stacks the bar above a screen's layout and wires the
 * back control. show and setTitle then update that bar through the activity, so wrap's view must
 * already be installed.
 */
package com.edu.logistics.ui.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.logistics.R;

/**
 * 标题栏：BaseActivity 和 BaseFragmentActivity 共用
 */
class TitleBar {

	/**
	 * 返回上面是标题栏、下面是布局内容的视图，返回键关闭界面
	 */
	static View wrap(final Activity activity, int layoutResID) {
		LinearLayout layout = (LinearLayout) View.inflate(activity,
				R.layout.layout_title_bar, null);
		// With attachToRoot true, the screen's layout is appended as the last child of the bar
		// layout.
		activity.getLayoutInflater().inflate(layoutResID, layout, true);
		layout.findViewById(R.id.txtV_title_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});
		return layout;
	}

	/**
	 * 设置标题、右边的文字或图标及其点击事件，资源为0表示没有
	 */
	static void show(Activity activity, int title, int rightText,
			int rightIcon, View.OnClickListener rightListener) {
		TextView txtVTitle = (TextView) activity.findViewById(R.id.txtV_title);
		TextView txtVRight = (TextView) activity.findViewById(R.id.txtV_title_right);
		ImageView imgVRight = (ImageView) activity.findViewById(R.id.imgV_title_right);
		if (title != 0) {
			txtVTitle.setText(title);
		} else {
			// A title of 0 clears the text so that an earlier title does not remain.
			txtVTitle.setText("");
		}
		if (rightText != 0) {
			txtVRight.setText(rightText);
			txtVRight.setVisibility(View.VISIBLE);
		} else {
			txtVRight.setVisibility(View.GONE);
		}
		// The listener is set even while the text is hidden, and a null listener removes any
		// earlier one.
		txtVRight.setOnClickListener(rightListener);
		if (rightIcon != 0) {
			imgVRight.setImageResource(rightIcon);
			imgVRight.setVisibility(View.VISIBLE);
		} else {
			imgVRight.setVisibility(View.GONE);
		}
		// Text and icon share one listener, and only the visible one can trigger it.
		imgVRight.setOnClickListener(rightListener);
	}

	static void setTitle(Activity activity, String title) {
		((TextView) activity.findViewById(R.id.txtV_title)).setText(title);
	}
}
