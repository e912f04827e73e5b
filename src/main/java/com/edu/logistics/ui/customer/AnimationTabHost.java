/*
 * FragmentTabHost that also reports how many tabs it holds.
 */
package com.edu.logistics.ui.customer;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.widget.TabWidget;

/**
 * 放Fragment的TabHost，另给出标签数，供左右滑动切换标签时循环使用
 */
public class AnimationTabHost extends FragmentTabHost {

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在本TabHost里找标签栏：Fragment的视图还没放进Activity时也能找到
	 */
	@Override
	public TabWidget getTabWidget() {
		// Looks up the tab strip inside this view instead of through the activity, so it works
		// before the host is attached; getTabCount relies on this.
		return (TabWidget) findViewById(android.R.id.tabs);
	}

	public int getTabCount() {
		return getTabWidget().getTabCount();
	}
}
