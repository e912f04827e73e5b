/*
 * Draws a horizontal ruler whose value under the fixed red centre line changes when dragged.
 * Dragging turns finger distance into whole steps of mLineSpace, and each step moves the value by
 * one within mMinValue..mMaxValue. The listener is notified only when the clamped value actually
 * changes. onDraw places tick i at its distance from mValue, so the ticks appear to slide under
 * the centre line. initViewParam makes the starting value the minimum.
 */
package com.norrovio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刻度尺：横向画出刻度，中间的红线指着当前值。左右拖动刻度改变数值（手指左移一格加1），
 * 数值变化时通知监听器；initViewParam设置当前值和范围
 */
public class TuneWheel extends View {

	/** 相邻刻度间距（dp） */
	private static final int LINE_SPACE_DP = 8;

	private int mValue;
	private int mMinValue;
	private int mMaxValue;
	/** 每mModel格一条长刻度并标数字 */
	private int mModel = 10;
	private float mLineSpace;
	private float mLastX;
	private OnValueChangeListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLineSpace = LINE_SPACE_DP * getResources().getDisplayMetrics().density;
		mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 当前值设为value，范围为value..maxValue，例：(300, 1000, 10)
	 */
	public void initViewParam(int value, int maxValue, int model) {
		mValue = value;
		mMinValue = value;
		mMaxValue = maxValue;
		mModel = model;
		invalidate();
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = x;
			// 拖动刻度时不让外层的滚动视图抢走事件
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Steps truncate toward zero. With 16px spacing, a 40px drag to the left gives 2
			// steps; only 32px is subtracted from mLastX, so the leftover 8px carries into the
			// next move.
			int steps = (int) ((mLastX - x) / mLineSpace);
			if (steps != 0) {
				mLastX -= steps * mLineSpace;
				// Steps past either end are dropped rather than stored, so dragging back changes
				// the value at once.
				int value = Math.max(mMinValue, Math.min(mMaxValue, mValue + steps));
				if (value != mValue) {
					mValue = value;
					invalidate();
					if (mListener != null) {
						mListener.onValueChange(mValue);
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getWidth() / 2f;
		int height = getHeight();
		// Only ticks within half the width plus one step of the centre are drawn on each side, and
		// they are clipped to the value range.
		int half = (int) (center / mLineSpace) + 1;
		mPaint.setColor(Color.DKGRAY);
		for (int i = Math.max(mMinValue, mValue - half); i <= Math.min(mMaxValue, mValue + half); i++) {
			float x = center + (i - mValue) * mLineSpace;
			// Every mModel-th value gets a long tick with its number; the others get a short tick.
			if (i % mModel == 0) {
				canvas.drawLine(x, 0, x, height / 2f, mPaint);
				String text = String.valueOf(i);
				canvas.drawText(text, x - mPaint.measureText(text) / 2, height - 4, mPaint);
			} else {
				canvas.drawLine(x, 0, x, height / 4f, mPaint);
			}
		}
		mPaint.setColor(Color.RED);
		canvas.drawLine(center, 0, center, height * 2 / 3f, mPaint);
	}

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}
}
