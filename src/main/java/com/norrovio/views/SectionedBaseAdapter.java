/*
 * Flattens sections into one adapter list in which each section contributes a header row followed
 * by its items. Subclasses supply per-section counts, items and views. The flat-position methods
 * convert through locate, sending headers to getSectionHeaderView and items to getItemView. Header
 * rows report the pinned view type, which PinnedSectionListView checks through
 * isItemViewTypePinned.
 */
package com.norrovio.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组适配器：每组先是一行组头，再是该组的各行。子类按组和组内位置给出数据和视图，
 * 组头行的类型是置顶类型，PinnedHeaderListView把它固定在顶部
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Each section adds one extra row for its header, so sections of 3 and 2 items give 7
			// rows.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	/**
	 * 列表位置换成{组, 组内位置}，组内位置-1为组头。例：a组3行、b组2行时，位置4为{1,-1}，位置5为{1,0}
	 */
	private int[] locate(int position) {
		int section = 0;
		// Within a section, offset 0 is the header and offsets 1..count are its items. While the
		// position lies beyond that range, the whole section and its header are skipped.
		while (position > getCountForSection(section)) {
			position -= getCountForSection(section) + 1;
			section++;
		}
		return new int[] { section, position - 1 };
	}

	@Override
	public Object getItem(int position) {
		int[] p = locate(position);
		// Header rows have no item, so they give null here and -1 as their id.
		return p[1] < 0 ? null : getItem(p[0], p[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] p = locate(position);
		return p[1] < 0 ? -1 : getItemId(p[0], p[1]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] p = locate(position);
		if (p[1] < 0) {
			return getSectionHeaderView(p[0], convertView, parent);
		}
		return getItemView(p[0], p[1], convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_HEADER;
	}
}
