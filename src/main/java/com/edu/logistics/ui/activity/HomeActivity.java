/*
 * Main screen with four tabs, each backed by a fragment created once for the activity's life.
 * showTab detaches the current fragment and attaches or adds the chosen one, recolours the tab
 * labels, records the previous tab in lastTab and updates the title bar. back returns to the tab
 * shown before the current one, so repeated calls switch back and forth between two tabs.
 */
package com.edu.logistics.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.ui.base.BaseFragment;
import com.edu.logistics.ui.base.BaseFragmentActivity;
import com.edu.logistics.ui.fragment.CustomerNearbyFragment;
import com.edu.logistics.ui.fragment.PersonFragment;
import com.edu.logistics.ui.fragment.QueryFragment;
import com.edu.logistics.ui.fragment.SpecialRouteFragment;

/**
 * 主界面：查询、比价、附近、个人四个标签页
 */
public class HomeActivity extends BaseFragmentActivity {

	/**
	 * The order must match txtVTabs below, because the same index picks both the label and the
	 * fragment.
	 */
	private BaseFragment[] fragments = { new QueryFragment(),
			new SpecialRouteFragment(), new CustomerNearbyFragment(),
			new PersonFragment() };
	private TextView[] txtVTabs;
	/**
	 * -1 means no fragment has been shown yet, so the first showTab has nothing to detach.
	 */
	private int currentTab = -1;
	private int lastTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// 主界面没有上一级，不显示返回
		findViewById(R.id.txtV_title_back).setVisibility(View.GONE);
		txtVTabs = new TextView[] {
				(TextView) findViewById(R.id.txtV_tab_query),
				(TextView) findViewById(R.id.txtV_tab_compare_price),
				(TextView) findViewById(R.id.txtV_tab_nearby),
				(TextView) findViewById(R.id.txtV_tab_person) };
		for (int i = 0; i < txtVTabs.length; i++) {
			final int index = i;
			txtVTabs[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		showTab(0);
	}

	/**
	 * 显示第index个标签页，标题栏换成它的内容
	 */
	private void showTab(int index) {
		// Tapping the tab that is already shown returns early, so lastTab keeps pointing at the
		// earlier tab.
		if (index == currentTab) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (currentTab != -1) {
			ft.detach(fragments[currentTab]);
		}
		// The first time a fragment is shown it is added to the container. After that, detach has
		// kept it in the manager, so it is re-attached and its view is rebuilt while the fragment
		// object stays the same.
		if (fragments[index].isDetached()) {
			ft.attach(fragments[index]);
		} else {
			ft.add(R.id.layout_home_content, fragments[index]);
		}
		ft.commit();
		// The transaction is run right away, so the fragment is already attached when showTitleBar
		// reads it.
		fm.executePendingTransactions();
		for (int i = 0; i < txtVTabs.length; i++) {
			txtVTabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.blue : R.color.gray));
		}
		// lastTab is updated before currentTab. For example, going from tab 0 to tab 2 leaves
		// lastTab = 0, then back() shows tab 0 and sets lastTab = 2.
		lastTab = currentTab;
		currentTab = index;
		showTitleBar(fragments[index]);
	}

	/**
	 * 回到之前显示的标签页
	 */
	public void back() {
		showTab(lastTab);
	}
}
