/*
 * Restyles a countdown button for one tick. Given the seconds already elapsed, it disables the
 * button, greys it and shows the seconds left; at exactly waitTime it re-enables the button with a
 * retry label and the normal colours. getInstance lazily creates one shared instance, but all the
 * work is in the static upDataTime, so the instance fields stay unset.
 */
package com.edu.logistics.service;

import android.app.Activity;
import android.widget.Button;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;

public class ButtonTextTimeCount {
	private static ButtonTextTimeCount instance;
	Button btnRegisteSendIndentify;
	int time;

	public static ButtonTextTimeCount getInstance (Button btnRegisteSendIndentify,int time,Activity activity){
		if(instance == null){
			instance = new ButtonTextTimeCount();
		}
		upDataTime(btnRegisteSendIndentify, time,activity);
		return instance;
	}
	
	private static void upDataTime(Button btnRegisteSendIndentify, int time, Activity activity) {
		btnRegisteSendIndentify.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.get_vcode_corner_gay));
		btnRegisteSendIndentify.setEnabled(false);
		// Left-to-right evaluation subtracts before concatenating: with waitTime 60 and time 15
		// the text is "45 s".
		btnRegisteSendIndentify.setText(MyApplication.get().waitTime - time + " s");
		btnRegisteSendIndentify.setTextColor(activity.getResources().getColor(R.color.line_color));
		// Only the exact waitTime tick restores the button; a smaller time leaves it disabled with
		// the countdown text.
		if (time == MyApplication.get().waitTime) {
			btnRegisteSendIndentify.setEnabled(true);
			btnRegisteSendIndentify.setText("重新获取");
			btnRegisteSendIndentify.setTextColor(activity.getResources().getColor(R.color.blue_font));
			btnRegisteSendIndentify.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.get_vcode_corner));
		}
    }
}
