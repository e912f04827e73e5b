/*
 * Shows two tabs, backed by InternationalExpressFragment and NationalExpressFragment as child
 * fragments inside an AnimationTabHost. Tab labels come from a string array, and fragmentArray
 * supplies the fragment class for each label by index. A horizontal fling on the root view
 * switches tabs with wraparound. A tab-change listener shows the highlight bar only under the
 * current tab. Activity results are forwarded to the child fragment at the current tab's index.
 */
package com.edu.logistics.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.ui.base.BaseFragment;
import com.edu.logistics.ui.customer.AnimationTabHost;
import com.edu.logistics.ui.fragment.specialroute.InternationalExpressFragment;
import com.edu.logistics.ui.fragment.specialroute.NationalExpressFragment;

public class SpecialRouteFragment extends BaseFragment {
	private AnimationTabHost mTabHost;
	private String[] texts;
	/**
	 * Working value used only inside onFling to hold the tab index to switch to.
	 */
	private int currentTabID;
	private GestureDetector gestureDetector;
	private Class<?>[] fragmentArray = { InternationalExpressFragment.class,
			NationalExpressFragment.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		texts = getResources().getStringArray(R.array.special_tab_texts);
		View rootView = inflater.inflate(R.layout.fragment_special_route,
				container, false);
		mTabHost = (AnimationTabHost) rootView.findViewById(R.id.special_tabhost);
		// setup, with the child fragment manager and the content container id, must run before any
		// addTab call below.
		mTabHost.setup(getActivity(), getChildFragmentManager(),
				R.id.special_content);
		// 设置滑动
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 传递给手势监听
				if (gestureDetector.onTouchEvent(event)) {
					// Once the detector reports a handled gesture, the event is turned into a
					// cancel before it goes any further.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				// Always returns true, so the root view keeps receiving the rest of the gesture
				// after ACTION_DOWN. gestureDetector is only created in onActivityCreated.
				return true;
			}
		});
		// 创建标签
		for (int i = 0; i < texts.length; i++) {
			View v = getView(i);
			// Only the last tab hides its border view.
			if (i == texts.length - 1) {
				v.findViewById(R.id.boder).setVisibility(View.INVISIBLE);
			}
			TabHost.TabSpec spec = mTabHost.newTabSpec(texts[i]).setIndicator(v);
			// Tab i is backed by fragmentArray[i], so the label array must not have more entries
			// than fragmentArray.
			mTabHost.addTab(spec, fragmentArray[i], null);
			for (int j = 0; j < mTabHost.getTabWidget().getChildCount(); j++) {
				View child = mTabHost.getTabWidget().getChildAt(j);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				child.setLayoutParams(lp);
			}
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Only the child whose index equals the current tab shows its highlight; all the
				// others hide it.
				for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); ++i) {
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
		// Created here, after the views, because the root view's touch listener passes every event
		// to it.
		gestureDetector = new GestureDetector(new TabHostTouch());
	}

	/**
	 * 给Tab上设置内容
	 */
	private View getView(int i) {
		View view = View.inflate(getActivity(), R.layout.tabcontent_special, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_text);
		TextView tv = (TextView) view.findViewById(R.id.tab_highlight);
		textView.setText(texts[i]);
		// Before the first addTab, getCurrentTab returns -1, so only tab 0 starts highlighted.
		// After that, the change listener controls the highlight.
		if (mTabHost.getCurrentTab() == -1 && i == 0) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * 设置Action title
	 */
	@Override
	public int customerTitle() {
		return R.string.compare_price;
	}

	private class TabHostTouch extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Minimum horizontal distance in pixels between the fling's down and up events. Velocity
		 * and vertical movement are ignored.
		 */
		private static final int ON_TOUCH_DISTANCE = 80;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling too short to switch keeps the current tab
			currentTabID = mTabHost.getCurrentTab();
			// 向右滑，切换到上一个标签
			if (e2.getX() - e1.getX() >= ON_TOUCH_DISTANCE) {
				// With two tabs and tab 0 selected, a 100-pixel rightward fling gives -1. That
				// wraps to the last tab, index 1.
				currentTabID = mTabHost.getCurrentTab() - 1;
				if (currentTabID < 0) {
					currentTabID = mTabHost.getTabCount() - 1;
				}
			}
			// 向左滑，切换到下一个标签
			else if (e1.getX() - e2.getX() >= ON_TOUCH_DISTANCE) {
				// From tab 1 of 2, a leftward fling gives 2. That wraps to 0.
				currentTabID = mTabHost.getCurrentTab() + 1;
				if (currentTabID >= mTabHost.getTabCount()) {
					currentTabID = 0;
				}
			}
			// Also runs for short flings, which simply reselect the current tab.
			mTabHost.setCurrentTab(currentTabID);
			return false;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picks the child fragment by the current tab's index in the child manager's fragment list
		// and passes the result to it unchanged.
		Fragment fragment =  getChildFragmentManager().getFragments().get(mTabHost.getCurrentTab()) ;
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
