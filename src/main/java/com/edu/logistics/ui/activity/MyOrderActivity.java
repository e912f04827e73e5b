/*
 * Shows the user's orders in three tabs of an animated fragment tab host, one order fragment per
 * tab, with labels from a string array resource. Each tab indicator carries a highlight marker,
 * and the tab-change listener keeps it visible on the selected tab only. Horizontal flings on the
 * activity move to the previous or next tab, wrapping at both ends. The swipe handler reads and
 * sets the current tab through the same mTabHost that onCreate builds.
 */
package com.edu.logistics.ui.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.ui.base.BaseFragmentActivity;
import com.edu.logistics.ui.customer.AnimationTabHost;
import com.edu.logistics.ui.fragment.order.CarOrderFragment;
import com.edu.logistics.ui.fragment.order.InternationalOrderFragment;
import com.edu.logistics.ui.fragment.order.NationalOrderFragment;

public class MyOrderActivity extends BaseFragmentActivity {
	private AnimationTabHost mTabHost;

	private String[] texts;

	/**
	 * Paired by index with texts: tab i shows texts[i] and hosts fragmentArray[i], so the string
	 * array must have at most three entries or addTab throws ArrayIndexOutOfBoundsException.
	 */
	private Class[] fragmentArray = new Class[] { CarOrderFragment.class,
			InternationalOrderFragment.class, NationalOrderFragment.class };

	private GestureDetector gestureDetector;
	/**
	 * Written only in onFling, where it holds the tab index that the fling moves to.
	 */
	private int currentTabID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		texts = getResources().getStringArray(R.array.order_tab_texts);
		// 取得TabHost对象
		mTabHost = (AnimationTabHost) findViewById(R.id.order_tabhost);
		// Each tab's fragment is attached through the support fragment manager into the
		// order_content container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.order_content);

		for (int i = 0; i < texts.length; i++) {
			TabHost.TabSpec spec = mTabHost.newTabSpec(texts[i]).setIndicator(getView(i));
			mTabHost.addTab(spec, fragmentArray[i], null);
			for (int j = 0; j < mTabHost.getTabWidget().getChildCount(); j++) {
				View view = mTabHost.getTabWidget().getChildAt(j);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				view.setLayoutParams(lp);
			}
		}
		mTabHost.getTabWidget().setDividerDrawable(null);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Every indicator comes from getView, so each has a tab_highlight view; switching
				// to tab 2, for example, shows its marker and hides those on tabs 0 and 1.
				for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
					TextView tv = (TextView) mTabHost.getTabWidget()
							.getChildAt(i).findViewById(R.id.tab_highlight);
					if (mTabHost.getCurrentTab() == i) {
						tv.setVisibility(View.VISIBLE);
					} else {
						tv.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		// Touches reach this detector only through onTouchEvent below, so it sees only touches
		// that no child view consumed.
		gestureDetector = new GestureDetector(new TabHostTouch());
	}

	/**
	 * 给TabHost的每个标签页选项设置标题和高亮标记
	 * 
	 * @param i
	 *            标签页选项编号
	 * @return 返回一个设置好的视图对象
	 */
	private View getView(int i) {
		View view = View.inflate(this, R.layout.tabcontent_special, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_text);
		TextView tv = (TextView) view.findViewById(R.id.tab_highlight);
		textView.setText(texts[i]);
		// TabHost reports -1 from getCurrentTab() until a tab is added, and getView(0) runs just
		// before the first addTab, so only the first tab starts with its marker showing.
		if (mTabHost.getCurrentTab() == -1 && i == 0) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector reports the event as handled, its action is rewritten to ACTION_CANCEL
		// before the base class sees it.
		if (gestureDetector.onTouchEvent(event))
			event.setAction(MotionEvent.ACTION_CANCEL);
		return super.onTouchEvent(event);
	}

	private class TabHostTouch extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Minimum horizontal travel in pixels; vertical travel and fling velocity are not checked.
		 */
		private static final int ON_TOUCH_DISTANCE = 80;
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A swipe of at least 80 px to the right goes to the previous tab, and one to the left
			// goes to the next; both ends wrap. With 3 tabs, a right swipe on tab 0 gives -1,
			// which wraps to 2, and a left swipe on tab 2 gives 3, which wraps to 0. A shorter swipe
			// stays on the current tab.
			currentTabID = mTabHost.getCurrentTab();
			if ((e2.getX() - e1.getX()) >= ON_TOUCH_DISTANCE) {
				currentTabID = mTabHost.getCurrentTab() - 1;
				if (currentTabID < 0) {
					currentTabID = mTabHost.getTabCount() - 1;
				}
			} else if ((e1.getX() - e2.getX()) >= ON_TOUCH_DISTANCE) {
				currentTabID = mTabHost.getCurrentTab() + 1;
				if (currentTabID >= mTabHost.getTabCount()) {
					currentTabID = 0;
				}
			}
			mTabHost.setCurrentTab(currentTabID);
			// Returning false makes the detector report the fling as unhandled, so onTouchEvent
			// does not cancel the event even after a tab switch.
			return false;
		}
	}
}
