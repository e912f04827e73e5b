/*
 * Response wrapper that adds one TravelDetail, held in rslt, to what ResponseResult already holds.
 * TravelDetail is a plain record of a member's identity, vehicle, pictures, star ratings and a
 * comment, with one getter and one setter for each field and no logic. Nothing here validates or
 * converts values, so callers read back exactly what was stored, nulls included.
 */
package com.edu.logistics.model;

public class GetTravelResponse extends ResponseResult {
	/**
	 * Static nested, so it can be created without a GetTravelResponse instance. Every field starts
	 * as null or 0 until its setter runs.
	 */
	public static class TravelDetail{
		/**
		 * A primitive long, so an unset id reads as 0 rather than null, and callers cannot tell a
		 * missing id from a real zero.
		 */
		private long member_id;
		private String truename;
		private String drive_pic;
		private String car_status;//认证结果
		private String drive_id;
		private String car_type;
		/**
		 * Capacity is kept as text while volume is a double, so any arithmetic on capacity needs
		 * parsing by the caller.
		 */
		private String capacity;
		private double volume;
		private String car_number;
		private String reg_time;
		/**
		 * The three star levels and the three car pictures are separate numbered fields, not
		 * arrays, so adding a fourth means a new field plus its accessor pair. The star levels are
		 * strings, and nothing here checks that they hold numbers.
		 */
		private String level_star3;
		private String car_pic1;
		private String level_star2;
		private String car_pic3;
		private String comment;
		private String car_pic2;
		private String level_star1;
		
		public long getMember_id() {
			return member_id;
		}
		public void setMember_id(long member_id) {
			this.member_id = member_id;
		}
		public String getTruename() {
			return truename;
		}
		public void setTruename(String truename) {
			this.truename = truename;
		}
		public String getCar_status() {
			return car_status;
		}
		public void setCar_status(String car_status) {
			this.car_status = car_status;
		}
		public String getDrive_id() {
			return drive_id;
		}
		public void setDrive_id(String drive_id) {
			this.drive_id = drive_id;
		}
		public String getCar_type() {
			return car_type;
		}
		public void setCar_type(String car_type) {
			this.car_type = car_type;
		}
		public String getCapacity() {
			return capacity;
		}
		public void setCapacity(String capacity) {
			this.capacity = capacity;
		}
		public double getVolume() {
			return volume;
		}
		public void setVolume(double volume) {
			this.volume = volume;
		}
		
		public String getDrive_pic() {
			return drive_pic;
		}
		public void setDrive_pic(String drive_pic) {
			this.drive_pic = drive_pic;
		}
		public String getCar_number() {
			return car_number;
		}
		public void setCar_number(String car_number) {
			this.car_number = car_number;
		}
		
		public String getReg_time() {
			return reg_time;
		}
		public void setReg_time(String reg_time) {
			this.reg_time = reg_time;
		}
		public String getLevel_star3() {
			return level_star3;
		}
		public void setLevel_star3(String level_star3) {
			this.level_star3 = level_star3;
		}
		public String getCar_pic1() {
			return car_pic1;
		}
		public void setCar_pic1(String car_pic1) {
			this.car_pic1 = car_pic1;
		}
		public String getLevel_star2() {
			return level_star2;
		}
		public void setLevel_star2(String level_star2) {
			this.level_star2 = level_star2;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public String getCar_pic2() {
			return car_pic2;
		}
		public void setCar_pic2(String car_pic2) {
			this.car_pic2 = car_pic2;
		}
		public String getLevel_star1() {
			return level_star1;
		}
		public void setLevel_star1(String level_star1) {
			this.level_star1 = level_star1;
		}
		public String getCar_pic3() {
			return car_pic3;
		}
		public void setCar_pic3(String car_pic3) {
			this.car_pic3 = car_pic3;
		}
	}
	
	/**
	 * A single detail, not a list; it stays null until setRslt is called.
	 */
	private TravelDetail rslt;

	public TravelDetail getRslt() {
		return rslt;
	}

	public void setRslt(TravelDetail rslt) {
		this.rslt = rslt;
	}
}
