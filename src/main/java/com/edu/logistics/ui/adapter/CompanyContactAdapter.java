/*
 * Lists KuaiDi entries grouped under the string keys of a LinkedHashMap, with one header per key.
 * The section order is taken once from the key set in the constructor. Each section index then
 * finds its list through that key. Rows show the company name, load picurl into the icon through
 * the shared image loader with a default drawable, and tapping the contact text starts a phone
 * call to the entry's number.
 */
package com.edu.logistics.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.model.KuaiDi;
import com.edu.logistics.util.ImageLoaderCompat;
import com.norrovio.views.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class CompanyContactAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private LinkedHashMap<String, List<KuaiDi>> lists;
	private List<String> sections;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	/**
	 * lists is expected to be non-null: intData only creates sections for a non-null map, and
	 * getSectionCount reads sections without a check.
	 */
	public CompanyContactAdapter(Context context,
			LinkedHashMap<String, List<KuaiDi>> lists) {
		super();
		this.mContext = context;
		this.lists = lists;
		// sections is a snapshot of the key order taken here, so keys added to the map later are
		// not shown.
		intData();
		mImageLoader = ImageLoader.getInstance();
		// The loader is initialised with this context before any row is bound, and the options use
		// icon_driver_default as the default image.
		ImageLoaderCompat.initImageLoader(mContext);
		mOptions = ImageLoaderCompat
				.getOptions(R.drawable.icon_driver_default);
	}
	
	private void intData() {
		if (lists != null) {
			Set<String> keySet = lists.keySet();
			sections = new ArrayList<String>();
			for (String section : keySet) {
				sections.add(section);
			}
		}
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Maps the section index to its key, then to that key's list. A key whose value is null
		// would throw here.
		return lists.get(sections.get(section)).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// Declared final so the click listener below can capture the entry shown in this row.
		final KuaiDi kuaidi = lists.get(sections.get(section)).get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_contact_national, parent, false);
			holder.tvCall = (TextView) convertView.findViewById(R.id.tv_contact);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_company);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_companyname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCall.setTag(position);
		holder.tvName.setText(kuaidi.companyName);
		// A new listener is set on every bind, so a recycled view dials the number of the row it
		// shows now, not the row it was first made for.
		holder.tvCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				// ACTION_CALL dials directly instead of opening the dialer, which on Android needs
				// the CALL_PHONE permission.
				Intent intentPhone = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:"
								+ kuaidi.phoneNumuber));
				mContext.startActivity(intentPhone);
			}
		});		
		// 网络图片加载
		mImageLoader.displayImage(kuaidi.picurl, holder.ivIcon, mOptions);
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		String sectionStr = sections.get(section);
		SectionViewHolder holder;
		if (convertView == null) {
			holder = new SectionViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_getcity_item, parent, false);
			holder.letter = (TextView) convertView
					.findViewById(R.id.tv_getcity_cityname);
			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}
		// The header shows the map key itself.
		holder.letter.setText(sectionStr);
		return convertView;
	}

	public static class ViewHolder {
		TextView tvCall,tvName;
		ImageView ivIcon;
	}

	public static class SectionViewHolder {
		TextView letter;
	}
}
