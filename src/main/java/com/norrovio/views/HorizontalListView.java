/*
 * Lays all adapter rows side by side in one row and scrolls them horizontally by dragging.
 * Children are created only in onMeasure, and only when the view has none. Any adapter change, or
 * a new adapter, goes through reset, which removes the children so the next measure rebuilds them
 * all. onLayout records the total width, which bounds both setSelection and drag scrolling. No
 * views are recycled: every row exists as a child at once.
 */
package com.norrovio.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的各行从左到右排成一排，超出宽度时可左右拖动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 所有行加起来的宽度 */
	private int mContentWidth;
	/**
	 * Last touch x, shared by the intercept and touch handlers so that a drag continues from where
	 * interception began.
	 */
	private float mLastX;
	private int mTouchSlop;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reset();
	}

	private void reset() {
		// Removing the children is what makes onMeasure call getView for every row again.
		removeAllViewsInLayout();
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** 滚到第position行 */
	@Override
	public void setSelection(int position) {
		// Scrolls so that the row's left edge sits at the view's left, capped so the content's end
		// never passes the right edge. With 1000px of rows in a 400px view, a row at 900 scrolls
		// to 600. position indexes the current children, which map one to one onto adapter rows.
		scrollTo(Math.min(getChildAt(position).getLeft(), Math.max(0, mContentWidth - getWidth())), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAdapter != null && getChildCount() == 0) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
			}
		}
		// Rows get the parent's exact height, or at most its available height. Their width is
		// unspecified, so they can be as wide as they like.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The view takes the width it is given and the height of its tallest row, limited by the
		// height spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x;
	}

	/** 横向移动超过触摸阈值时由本视图接管拖动，否则点击交给子视图 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = event.getX();
		}
		// The down event only records its x. A move beyond the touch slop is intercepted, so the
		// rest of the gesture goes to onTouchEvent.
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mLastX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int maxScroll = Math.max(0, mContentWidth - getWidth());
			// Moving the finger left increases scrollX. The result is clamped to 0..content width
			// minus view width, so content narrower than the view never scrolls.
			int x = (int) (getScrollX() + mLastX - event.getX());
			scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
		}
		mLastX = event.getX();
		return true;
	}
}
