/*
 * Fragment host whose title bar follows the attached BaseFragment: onAttachFragment hands the
 * fragment's hooks to TitleBar.show.
 */
package com.edu.logistics.ui.base;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.edu.logistics.R;

/**
 * 带标题栏的碎片界面：标题栏显示所载入碎片的标题、右边图标和点击事件
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(TitleBar.wrap(this, layoutResID));
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// 界面重建时碎片在标题栏生成之前载入
		if (fragment instanceof BaseFragment && findViewById(R.id.txtV_title) != null) {
			showTitleBar((BaseFragment) fragment);
		}
	}

	/**
	 * 标题栏显示这个碎片的内容
	 */
	protected void showTitleBar(BaseFragment fragment) {
		// Right text is always 0 here, so a fragment can only set an icon.
		TitleBar.show(this, fragment.customerTitle(), 0,
				fragment.customerRightIcon(), fragment.customerRightListener());
	}
}
