/*
 * Draws a copy of the current section's pinned row over the top of the list, after the normal
 * children are drawn. On every draw it walks back from the first visible position to the nearest
 * pinned row type. It gets that row's view from the adapter, reusing the previous view when the
 * type matches, and pushes it up as the next pinned row reaches the top. An adapter that does not
 * implement PinnedSectionListAdapter is drawn as a plain ListView.
 */
package com.norrovio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带置顶分组行的ListView：适配器把某些行类型标为置顶，滚动时当前分组的那一行画在列表顶部，
 * 下一个分组行到顶时把它推上去
 */
public class PinnedSectionListView extends ListView {

	/** 画在顶部的分组行，类型相同时重复使用 */
	private View mPinnedView;
	private int mPinnedType = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		// 往上找第一个可见行所属的分组行
		int section = first;
		while (section >= 0 && !adapter.isItemViewTypePinned(adapter.getItemViewType(section))) {
			section--;
		}
		// 没有分组，或分组行本身完整地在顶部，就不用再画
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		int type = adapter.getItemViewType(section);
		mPinnedView = adapter.getView(section, type == mPinnedType ? mPinnedView : null, this);
		mPinnedType = type;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
		// 下一个分组行进入顶部时把置顶行往上推
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (adapter.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
				// The offset is how far the next pinned row overlaps the overlay. A 40px overlay
				// with the next pinned row 30px below the top padding gives -10, which moves the
				// overlay up 10px; at 40px or more the offset stays 0.
				offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - mPinnedView.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		mPinnedView.draw(canvas);
		canvas.restore();
	}

	public interface PinnedSectionListAdapter extends ListAdapter {
		/** 该行类型是否为置顶的分组行 */
		boolean isItemViewTypePinned(int viewType);
	}
}
