/*
 * Draws an index of letters spaced evenly down the view and reports which letter the finger is
 * over. Touch y is mapped to a letter slot. The listener and the optional centre TextView are told
 * only when the slot changes, and lifting or cancelling the touch clears the highlight and hides
 * the TextView. The letters start as Constants.CONTACT_SORT_LETTER and can be replaced with
 * setLetter.
 */
package com.norrovio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.edu.logistics.Constants;

/**
 * 右侧字母条：竖排画出字母，手指按下或滑过时把触到的字母报给监听器，并在中央的TextView里显示该字母
 */
public class MyLetterListView extends View {

	private String[] mLetters = Constants.CONTACT_SORT_LETTER;
	/** 当前触到的字母下标，-1为未触摸 */
	private int mChoose = -1;
	private TextView mTextView;
	private OnTouchingLetterChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setLetter(String[] letters) {
		mLetters = letters;
		invalidate();
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / mLetters.length;
		for (int i = 0; i < mLetters.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			float x = (getWidth() - mPaint.measureText(mLetters[i])) / 2;
			// Each letter is centred horizontally. Its baseline sits half a text size below the
			// slot's middle, which roughly centres the glyph vertically.
			float y = itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2;
			canvas.drawText(mLetters[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Slot = y as a fraction of the height, times the letter count. With 26 letters in 520px,
		// y=100 gives slot 5. A y at or past the bottom edge gives a slot of at least the count,
		// which is ignored below.
		int index = (int) (event.getY() / getHeight() * mLetters.length);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 松手：取消高亮，隐藏中央字母
			mChoose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundColor(0x30000000);
			// Further moves within the same slot do not notify again.
			if (index != mChoose && index >= 0 && index < mLetters.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(mLetters[index]);
				}
				if (mTextView != null) {
					mTextView.setText(mLetters[index]);
					mTextView.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
