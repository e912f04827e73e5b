/*
 * Shows a map of labels to string arrays as a sectioned list. setData builds one header item per
 * key, in the map's iteration order, and a list of items keyed by section index. Counts and views
 * read sections and allItems by that same index. A null cityMap means no data has been set, so
 * there are zero sections. Header and item rows inflate the same layout and put their text into
 * the same TextView.
 */
package com.edu.logistics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.logistics.R;
import com.norrovio.views.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CitySelectAdapter extends SectionedBaseAdapter {
	/** 分组标题 */
	private List<CityItem> sections;
	/** 每个组中的item */
	private List<CityItem> items;

	/**
	 * Stays null until setData runs; the count methods check it so that an adapter with no data
	 * reports zero sections.
	 */
	private  LinkedHashMap<String, String[]> cityMap;
	/** 所有的item */
	private Map<Integer, List<CityItem>> allItems;
	
	private Context context;
	
	public CitySelectAdapter(Context context) {
		this.context = context;
	}

	public void setData(LinkedHashMap<String, String[]> map) {
		cityMap = map;
		// New collections are built on every call, so sections from an earlier map do not remain.
		sections = new ArrayList<CityItem>();
		allItems = new HashMap<Integer, List<CityItem>>();
		int sectionPosition = 0;

		Set<String> keySet = cityMap.keySet();
		for (String section : keySet) {
			CityItem sectionItem = new CityItem(1, section);
			String[] itemsArray = map.get(section);
			sections.add(sectionItem);
			// Reassigned for each section, so after the loop this field holds only the last
			// section's list.
			items = new ArrayList<CityItem>(); // 每个组中的item
			for (String itemStr : itemsArray) {
				CityItem item = new CityItem(0, itemStr);
				items.add(item);
			}
			// The key matches the header's index in sections. For example, the second map key's
			// items are stored under 1.
			allItems.put(sectionPosition++, items);
		}
		notifyDataSetChanged();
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
		return cityMap == null ? 0 : sections.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Looks up the item list by section index; the index must be below getSectionCount.
		return cityMap == null ? 0 : allItems.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated once and its holder cached in the tag, so later rebinds of a
		// recycled view skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_city_item, null);
			holder.tvCity = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCity.setText(allItems.get(section).get(position).text);
		return convertView;
	}

	public static class ViewHolder {
		TextView tvCity;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		SectionViewHolder holder;
		if (convertView == null) {
			holder = new SectionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_city_item, null);
			holder.tvSection = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}
		// The header text is the map key for this section index.
		holder.tvSection.setText(sections.get(section).text);
		return convertView;
	}

	public static class SectionViewHolder {
		TextView tvSection;
	}
}
