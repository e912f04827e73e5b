/*
 * First-run guide: one page is built per guide text, each with the matching background colour, and
 * the pages are shown in a ViewPager. Only the last page shows the start button, which records
 * that the guide was seen and opens HomeActivity. The pages are created once in onCreate, and the
 * adapter adds and removes those same View objects as the user swipes.
 */
package com.edu.logistics.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.edu.logistics.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：第一次启动时显示，最后一页点“立即体验”进入主界面
 */
public class GuideActivity extends Activity {

	// 每页的背景色，与guide_texts一一对应
	private int[] colors = { R.color.guide_page_1, R.color.guide_page_2,
			R.color.guide_page_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		String[] texts = getResources().getStringArray(R.array.guide_texts);
		final List<View> pages = new ArrayList<View>();
		for (int i = 0; i < texts.length; i++) {
			View page = View.inflate(this, R.layout.layout_guide_page, null);
			// colors is indexed by the text index, so guide_texts may have at most three entries
			// or this line throws.
			page.setBackgroundResource(colors[i]);
			((TextView) page.findViewById(R.id.txtV_guide)).setText(texts[i]);
			pages.add(page);
		}
		// 只有最后一页有“立即体验”
		Button btnStart = (Button) pages.get(pages.size() - 1).findViewById(
				R.id.btn_guide_start);
		btnStart.setVisibility(View.VISIBLE);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 以后启动不再显示引导页
				SharedPreferences.Editor editor = getSharedPreferences(
						"Share", MODE_PRIVATE).edit();
				// This writes IsFirstTime = false to the "Share" preferences so later starts can
				// skip the guide. commit writes synchronously, so the flag is saved before the
				// next screen starts.
				editor.putBoolean("IsFirstTime", false);
				editor.commit();
				startActivity(new Intent(GuideActivity.this, HomeActivity.class));
				// The guide is finished so that pressing back on the home screen does not return
				// to it.
				finish();
			}
		});

		ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		vpGuide.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The pre-built page is added to the container and returned as the key, which is
				// why isViewFromObject can simply compare view == object.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The page is only removed from the container, and the same View is added again if
				// the user swipes back to it.
				container.removeView((View) object);
			}
		});
	}
}
