/*
 * Carries one countdown value, set at construction and never changed.
 */
package com.edu.logistics.event;

public class TimeCountEvent {

	// 倒计时
	private int time;

	public int getTime() {
		return time;
	}

	public TimeCountEvent(int time) {
		this.time = time;
	}

}
