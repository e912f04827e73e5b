/*
 * Shows contacts grouped under string keys as a sectioned list, where each row's name and phone
 * come from a map. Sections follow the map's key order and are rebuilt by intData whenever lists
 * is replaced. A call button dials the row's phone number. A long press asks before deleting the
 * contact; after a delete, the adapter reloads all contacts through the dao, regroups them with
 * ContactSortUtil, rebuilds sections and refreshes. If no contacts remain, it switches the
 * activity's data-status view.
 */
package com.edu.logistics.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.logistics.R;
import com.edu.logistics.dao.ContactDao;
import com.edu.logistics.util.ContactSortUtil;
import com.edu.logistics.util.ImageLoaderCompat;
import com.norrovio.logistics.control.DataStatusViewControl;
import com.norrovio.views.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalContactAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private LinkedHashMap<String, List<Map<String, Object>>> lists;
	private List<String> sections;
	/**
	 * Used to delete a contact and then reload the full contact list.
	 */
	ContactDao contactDAO;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public LocalContactAdapter(Context context,
			LinkedHashMap<String, List<Map<String, Object>>> lists, ContactDao contactDAO) {
		super();
		this.mContext = context;
		this.lists = lists;
		this.contactDAO = contactDAO;
		intData();
		mImageLoader = ImageLoader.getInstance();
		ImageLoaderCompat.initImageLoader(mContext);
		mOptions = ImageLoaderCompat
				.getOptions(R.drawable.icon_driver_default);
	}
	
	/**
	 * Builds a fresh list each time, so a reload drops keys that are gone. A null lists leaves
	 * sections as it was.
	 */
	private void intData() {
		if (lists != null) {
			Set<String> keySet = lists.keySet();
			sections = new ArrayList<String>();
			for (String section : keySet) {
				sections.add(section);
			}
			Log.e("intData", sections.size() + "");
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
		// Maps the section index to its key and then to that key's list of contact maps.
		return lists.get(sections.get(section)).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// Declared final for the listeners below. ContactName and ContactPhone must be non-null,
		// since both are converted with toString.
		final Map<String, Object> data = lists.get(sections.get(section)).get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_contact, parent, false);
			holder.tvCall = (TextView) convertView.findViewById(R.id.txtV_contact_phone);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.imgV_contact_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.txtV_contact_name);
			holder.btnCall = (TextView) convertView.findViewById(R.id.btn_contact);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCall.setTag(position);
		holder.tvName.setText(data.get("ContactName").toString());
		holder.tvCall.setText(data.get("ContactPhone").toString());
		// Rebound on every bind, so a recycled view dials the phone number of the row it now
		// shows.
		holder.btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentPhone = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:"
								+ String.valueOf(data.get("ContactPhone"))));
				mContext.startActivity(intentPhone);
			}
		});	
		// Also set again on every bind, so the delete acts on the contact currently shown in this
		// view.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("是否删除该联系人");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The contact is deleted by its phone string.
						contactDAO.deleteContact(data.get("ContactPhone").toString());
						    // The order matters: reload from the dao, regroup, then rebuild
						    // sections with intData before notifyDataSetChanged, so the counts
						    // match the new keys.
						    List<Map<String, Object>> listMaps = contactDAO.findAll();
						    lists = ContactSortUtil.getLocalSortDatas(listMaps);
						    intData();
						    if (listMaps.size() == 0) {
								// mContext must be an Activity here, or the cast fails.
								DataStatusViewControl.setViewStatus((Activity) mContext, true);
							}						
						    notifyDataSetChanged();
					}
				});
				builder.setNegativeButton("否", null);
				builder.show();
				// Returning false leaves the long press unconsumed, so other long-click handling
				// may still run.
				return false;
			}
		});
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		String sectionStr = sections.get(section);
		SectionViewHolder holder;
		if (convertView == null) {
			holder = new SectionViewHolder();
			// Headers use their own layout, separate from contact rows, and show the section key.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_getcity_item, parent, false);
			holder.letter = (TextView) convertView.findViewById(R.id.tv_getcity_cityname);
			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}
		holder.letter.setText(sectionStr);
		return convertView;
	}

	public static class ViewHolder {
		TextView tvCall,tvName,btnCall;
		ImageView ivIcon;
	}

	public static class SectionViewHolder {
		TextView letter;
	}
}
