/*
 * Time picker dialog bound to one TextView, which both seeds the dialog and receives the chosen
 * time before the listener is told.
 */
package com.edu.logistics.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * 时间选择对话框：初始时间取自TextView里的“时:分”，选好后以“HH:mm”写回TextView并通知TimePickListener
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	private TextView mTextView;
	private TimePickListener mListener;

	public TimePickerFragment(TextView textView, TimePickListener listener) {
		mTextView = textView;
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The text must hold hour and minute around a colon: 9:5 gives 9 and 5, while text without
		// a colon or with non-digits throws.
		String[] time = mTextView.getText().toString().split(":");
		// true makes this a 24-hour dialog.
		return new TimePickerDialog(getActivity(), this, Integer.parseInt(time[0]),
				Integer.parseInt(time[1]), true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Zero padding turns 9 and 5 into 09:05.
		mTextView.setText(String.format("%02d:%02d", hourOfDay, minute));
		mListener.setTime(hourOfDay, minute);
	}

	public interface TimePickListener {
		void setTime(int hour, int minute);
	}
}
