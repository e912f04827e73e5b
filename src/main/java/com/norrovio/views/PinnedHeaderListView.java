/*
 * Adds nothing to PinnedSectionListView; it is the same list under a second name and takes only
 * the XML-attribute constructor.
 */
package com.norrovio.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分组列表：配合SectionedBaseAdapter使用，每组的组头占一行，当前组的组头固定在列表顶部
 */
public class PinnedHeaderListView extends PinnedSectionListView {

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
