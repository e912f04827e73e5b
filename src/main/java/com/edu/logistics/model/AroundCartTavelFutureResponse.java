/*
 * Response data for the planned trips of nearby cars: rslt holds one entry per trip, with its
 * endpoints, start and end time, and the same car detail type as the current-position response.
 * The fields are private and have only getters, so values come only from reflective JSON parsing,
 * such as the Gson call used elsewhere.
 */
package com.edu.logistics.model;

/**
 * 附近车辆的计划行程（anon/aroundcartravelfuture.do），时间为毫秒数
 */
public class AroundCartTavelFutureResponse extends ResponseResult {
	private CarStatus[] rslt;

	public CarStatus[] getRslt() {
		return rslt;
	}

	public static class CarStatus {
		private String fromAddress;
		private String toAddress;
		/**
		 * fromTime and toTime are epoch milliseconds and can be passed straight to new Date(long).
		 */
		private long fromTime;
		private long toTime;
		/** 车辆信息与 AroundCartTavelNowResponse 相同 */
		private AroundCartTavelNowResponse.CarStatus.CarDetail carDetail;

		public String getFromAddress() {
			return fromAddress;
		}

		public String getToAddress() {
			return toAddress;
		}

		public long getFromTime() {
			return fromTime;
		}

		public long getToTime() {
			return toTime;
		}

		public AroundCartTavelNowResponse.CarStatus.CarDetail getCarDetail() {
			return carDetail;
		}
	}
}
