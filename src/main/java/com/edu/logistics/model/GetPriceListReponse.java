/*
 * Price comparison response: rslt holds one PriceDetail per quoting company, with cities,
 * discount, delivery time, final price and contact phone. Every field is a String.
 */
package com.edu.logistics.model;

/**
 * 比价返回（anon/getpricelist.do）：rslt 为各公司的报价
 */
public class GetPriceListReponse extends ResponseResult {
	private PriceDetail[] rslt;

	public PriceDetail[] getRslt() {
		return rslt;
	}

	public static class PriceDetail {
		private String companyName;
		private String startCityName;
		private String endCityName;
		/** 折扣，如 "0.85" */
		private String discount;
		/** 时效，如 "2-4天" */
		private String time;
		/**
		 * truePrice and discount are text, so they must be parsed into numbers before sorting or
		 * doing arithmetic, and a missing value arrives as null.
		 */
		private String truePrice;
		private String phone;

		public String getCompanyName() {
			return companyName;
		}

		public String getStartCityName() {
			return startCityName;
		}

		public String getEndCityName() {
			return endCityName;
		}

		public String getDiscount() {
			return discount;
		}

		public String getTime() {
			return time;
		}

		public String getTruePrice() {
			return truePrice;
		}

		public String getPhone() {
			return phone;
		}
	}
}
