/*
 * Reply whose rslt is an array of ComtravelDetail route records. Each record holds text, phone,
 * time and number fields behind a getter and a setter per field. No method here changes or checks
 * any value.
 */
package com.edu.logistics.model;

public class ComtravelResponse extends ResponseResult {
	private ComtravelDetail[] rslt;

	public ComtravelDetail[] getRslt() {
		return rslt;
	}

	public void setRslt(ComtravelDetail[] rslt) {
		this.rslt = rslt;
	}

	/**
	 * Field names keep their underscores, and the accessors copy them, for example getFrom_city.
	 * Any reader that maps reply keys to fields by name needs the reply to use the same spelling.
	 */
	public static class ComtravelDetail {

		private String title;

		/**
		 * A long, so values past the int limit of 2147483647 fit.
		 */
		private long info_time;

		private String from_city;

		private String to_city;

		/**
		 * tel1, tel2 and tel3 are independent strings, and each may be null. The accessors for
		 * tel3 sit at the end of the class, apart from those for tel1 and tel2.
		 */
		private String tel1;

		private String tel2;

		private String tel3;

		private String comname;

		/**
		 * initiate, price, weight_goods and light_goods are doubles that read 0.0 until set, so a
		 * missing value looks the same as a real zero.
		 */
		private double initiate;

		private double price;

		private double weight_goods;

		private double light_goods;

		/**
		 * An int, so values above 2147483647 cannot be stored here.
		 */
		private int com_travel_id;

		/**
		 * Kept as free text rather than a number, unlike info_time.
		 */
		private String timeline; // 发车时间

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public long getInfo_time() {
			return info_time;
		}

		public void setInfo_time(long info_time) {
			this.info_time = info_time;
		}

		public String getFrom_city() {
			return from_city;
		}

		public void setFrom_city(String from_city) {
			this.from_city = from_city;
		}

		public String getTimeline() {
			return timeline;
		}

		public void setTimeline(String timeline) {
			this.timeline = timeline;
		}

		public String getTo_city() {
			return to_city;
		}

		public void setTo_city(String to_city) {
			this.to_city = to_city;
		}

		public String getTel1() {
			return tel1;
		}

		public void setTel1(String tel1) {
			this.tel1 = tel1;
		}

		public String getTel2() {
			return tel2;
		}

		public void setTel2(String tel2) {
			this.tel2 = tel2;
		}

		public String getComname() {
			return comname;
		}

		public void setComname(String comname) {
			this.comname = comname;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public double getWeight_goods() {
			return weight_goods;
		}

		public void setWeight_goods(double weight_goods) {
			this.weight_goods = weight_goods;
		}

		public double getInitiate() {
			return initiate;
		}

		public void setInitiate(double initiate) {
			this.initiate = initiate;
		}

		public double getLight_goods() {
			return light_goods;
		}

		public void setLight_goods(double light_goods) {
			this.light_goods = light_goods;
		}

		public int getCom_travel_id() {
			return com_travel_id;
		}

		public void setCom_travel_id(int com_travel_id) {
			this.com_travel_id = com_travel_id;
		}

		public String getTel3() {
			return tel3;
		}

		public void setTel3(String tel3) {
			this.tel3 = tel3;
		}
	}

}
