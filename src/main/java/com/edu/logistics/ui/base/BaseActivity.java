/*
 * Gives every subclass a title bar: setContentView wraps the layout with TitleBar and then fills
 * the bar from the customer hooks, which subclasses override.
 */
package com.edu.logistics.ui.base;

import android.app.Activity;
import android.view.View;

/**
 * 带标题栏的界面：子类的布局放在标题栏下面
 */
public class BaseActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		// Wrapping must come first, because TitleBar.show finds the bar's views through the
		// activity, and they exist there only once this content is set.
		super.setContentView(TitleBar.wrap(this, layoutResID));
		TitleBar.show(this, customerTitle(), customerRightText(), 0,
				customerRightListener());
	}

	/**
	 * 标题的字符串资源，0表示没有标题
	 */
	public int customerTitle() {
		return 0;
	}

	/**
	 * 标题栏右边文字的字符串资源，0表示没有
	 */
	public int customerRightText() {
		return 0;
	}

	/**
	 * 标题栏右边文字的点击事件
	 */
	public View.OnClickListener customerRightListener() {
		return null;
	}

	public void setCustomerTitle(String title) {
		TitleBar.setTitle(this, title);
	}
}
