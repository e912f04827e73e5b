/*
 * Push message list response: each Msg holds an id, a title, content and a creation time, all
 * filled only by JSON parsing.
 */
package com.edu.logistics.model;

/**
 * 推送消息列表：rslt 为消息，create_time 为毫秒数
 */
public class GetNewMsgResponse extends ResponseResult {
	private Msg[] rslt;

	public Msg[] getRslt() {
		return rslt;
	}

	public static class Msg {
		private long push_msg_id;
		private String title;
		private String content;
		/**
		 * create_time is in epoch milliseconds, so it can be used directly with new
		 * Date(create_time).
		 */
		private long create_time;

		public long getPush_msg_id() {
			return push_msg_id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public long getCreate_time() {
			return create_time;
		}
	}
}
