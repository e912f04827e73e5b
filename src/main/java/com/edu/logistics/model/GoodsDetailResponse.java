/*
 * Single cargo detail response: rslt holds the title, addresses, amount, volume, capacity, the
 * travel and waiting time windows and a comment. The fields are private with only getters, so
 * values come only from JSON parsing.
 */
package com.edu.logistics.model;

/**
 * 货源详情（anon/mygoodsone.do）：rslt 为一条货源，时间为毫秒数
 */
public class GoodsDetailResponse extends ResponseResult {
	private GoodsDetail rslt;

	public GoodsDetail getRslt() {
		return rslt;
	}

	public static class GoodsDetail {
		private String title;
		private String from_address;
		private String to_address;
		/**
		 * Numeric fields are primitives, so a field absent from the JSON reads as 0 rather than
		 * null and cannot be told apart from a real zero.
		 */
		private int amount;
		private double volume;
		private double capacity;
		/**
		 * All four time fields are epoch milliseconds; the wait_ pair is a second window, separate
		 * from from_time and to_time.
		 */
		private long from_time;
		private long to_time;
		private long wait_from_time;
		private long wait_to_time;
		private String comment;

		public String getTitle() {
			return title;
		}

		public String getFrom_address() {
			return from_address;
		}

		public String getTo_address() {
			return to_address;
		}

		public int getAmount() {
			return amount;
		}

		public double getVolume() {
			return volume;
		}

		public double getCapacity() {
			return capacity;
		}

		public long getFrom_time() {
			return from_time;
		}

		public long getTo_time() {
			return to_time;
		}

		public long getWait_from_time() {
			return wait_from_time;
		}

		public long getWait_to_time() {
			return wait_to_time;
		}

		public String getComment() {
			return comment;
		}
	}
}
