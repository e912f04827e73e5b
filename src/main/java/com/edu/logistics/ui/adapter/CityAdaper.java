/*
 * Turns a map of labels to string arrays into one flat ArrayAdapter list for a list view that pins
 * header rows while scrolling. Each label becomes a header row of type 1, followed by its strings
 * as rows of type 0. Every row records its section index and its index in the flat list. getView
 * greys out and disables header rows. Reporting two view types keeps header views and item views
 * from being recycled into each other.
 */
package com.edu.logistics.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.edu.logistics.R;
import com.norrovio.views.PinnedSectionListView;

import java.util.LinkedHashMap;
import java.util.Set;

public  class CityAdaper extends ArrayAdapter<CityItem> implements PinnedSectionListView.PinnedSectionListAdapter {
	Context mContext;
	public CityAdaper(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		mContext = context;
	}
	
	/**
	 * @param sectionsMap it`s a object sample as following <code><br>
	 * LinkedHashMap<String, String[]> map = new LinkedHashMap<String, String[]>();<br>
	 * map.put("label_1", new String[] {"item_1", "item_2"});<br>
	 * map.put("label_2", new String[] {"item_3", "item_4"});</code>
	 */
	public void setData(LinkedHashMap<String, String[]> sectionsMap) {
		// Clearing first makes a second call replace the rows instead of appending to them.
		clear();
		int sectionsNumber = sectionsMap.size();
		prepareSections(sectionsNumber);
		// listPosition counts headers and items together. For example, {"A":["x","y"],"B":["z"]}
		// gives A=0, x=1, y=2, B=3, z=4, with sectionPosition 0,0,0,1,1.
		int sectionPosition = 0, listPosition = 0;
			
		Set<String> keySet = sectionsMap.keySet();
		for (String section : keySet) {
			CityItem item = new CityItem(1, section);
			item.sectionPosition = sectionPosition;
			item.listPosition = listPosition++;
			// prepareSections runs once before any row is added, and onSectionAdded once per
			// header. Both are empty here, so only subclasses give them an effect.
			onSectionAdded(item, sectionPosition);
			add(item);
			
			String[] itemsArray = sectionsMap.get(section);
			for (String itemStr : itemsArray) {
				item = new CityItem(0, itemStr);
				item.sectionPosition = sectionPosition;
				item.listPosition = listPosition++;
				add(item);
			}
			
			sectionPosition++;
		}
		notifyDataSetChanged();
	}
	
	protected void prepareSections(int sectionsNumber) {
	}
	
	protected void onSectionAdded(CityItem section, int sectionPosition) {
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setTextColor(Color.DKGRAY);
		// The tag carries the row position as a string.
		view.setTag(position + "");
		CityItem item = getItem(position);
		// type 1 marks a section header
		if (item.type == 1){
 			view.setEnabled(false);
			view.setClickable(false);
			view.setBackgroundColor(mContext.getResources().getColor(R.color.city_section_background_gray));
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both type values (0 and 1) that getItemViewType returns, because the list
		// uses them as indexes into its view recycler.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows (type 1) stay pinned at the top while scrolling.
		return viewType == 1;
	}
	
	public static class ViewHolder {
		CheckBox cb;
		TextView text;
	}
}
