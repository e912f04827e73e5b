/*
 * Builds a three-tab contacts screen on AnimationTabHost: tab titles come from a string array,
 * each tab index i is bound to fragmentArray[i], and a tab-change listener moves the highlight
 * marker to the selected tab. getView builds each tab's header and sets the starting state, with
 * tab 0 highlighted and the last tab's border hidden.
 */
package com.edu.logistics.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.ui.base.BaseFragmentActivity;
import com.edu.logistics.ui.customer.AnimationTabHost;
import com.edu.logistics.ui.fragment.contact.InternationalContactFragment;
import com.edu.logistics.ui.fragment.contact.LocalContactFragment;
import com.edu.logistics.ui.fragment.contact.NationalContactFragment;

/**
 * 通讯录：本地、国内、国际三个标签页
 */
public class ContactsListActivity extends BaseFragmentActivity {
	private AnimationTabHost mTabHost;

	private String[] texts;

	/**
	 * 与title_contacts_tab_texts顺序一致
	 */
	private Class[] fragmentArray = new Class[] { LocalContactFragment.class,
			NationalContactFragment.class, InternationalContactFragment.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_list);
		// The loop below indexes fragmentArray with the same i, so the string array must not have
		// more entries than fragmentArray (three), or addTab would throw
		// ArrayIndexOutOfBoundsException.
		texts = getResources().getStringArray(R.array.title_contacts_tab_texts);
		mTabHost = (AnimationTabHost) findViewById(R.id.contacts_tabhost);
		// setup must run before any addTab, because it gives the host the fragment manager and the
		// container the fragments are placed in.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.contacts_content);
		for (int i = 0; i < texts.length; i++) {
			// The tab id is the title text itself, so two equal titles would produce duplicate tab
			// ids.
			TabHost.TabSpec spec = mTabHost.newTabSpec(texts[i]).setIndicator(getView(i));
			mTabHost.addTab(spec, fragmentArray[i], null);
		}
		mTabHost.getTabWidget().setDividerDrawable(null);

		// The listener is attached after all tabs are added, so the initial highlight comes from
		// getView rather than from this callback.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Every tab header is visited on each change: only the current tab's marker is
				// shown, and the others become INVISIBLE, which keeps their space so the row does
				// not shift.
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
	}

	/**
	 * 标签页选项：标题和高亮标记，开始时第一个高亮
	 */
	private View getView(int i) {
		View view = View.inflate(this, R.layout.tabcontent_special, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_text);
		TextView tv = (TextView) view.findViewById(R.id.tab_highlight);
		textView.setText(texts[i]);
		tv.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
		// Only the last header hides its boder view, so no divider is drawn after the final tab.
		if (i == texts.length - 1) {
			view.findViewById(R.id.boder).setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
