/*
 * Fragment base that keeps its host activity from onAttach and exposes title hooks for the hosting
 * activity to read; the defaults mean no title and no icon.
 */
package com.edu.logistics.ui.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 碎片基类：标题栏所显示的内容由所在的界面读取
 */
public class BaseFragment extends Fragment {
	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public View findViewById(int id) {
		// Works only while the fragment's view exists, because getView returns null before
		// onCreateView.
		return getView().findViewById(id);
	}

	/**
	 * 标题的字符串资源，0表示没有标题
	 */
	public int customerTitle() {
		return 0;
	}

	/**
	 * 标题栏右边图标的资源，0表示没有
	 */
	public int customerRightIcon() {
		return 0;
	}

	/**
	 * 标题栏右边图标的点击事件
	 */
	public View.OnClickListener customerRightListener() {
		return null;
	}
}
