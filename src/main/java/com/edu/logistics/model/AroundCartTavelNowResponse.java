/*
 * Reply model whose rslt payload is an array of CarStatus records, each pairing a trip's addresses
 * and position with a nested CarDetail about the vehicle. The main method checks the mapping by
 * parsing an inline sample with Gson, which fills fields by matching JSON keys to field names and
 * never calls the accessors. Gson skips any key that has no matching field and leaves any field
 * that has no key at its default value.
 */
package com.edu.logistics.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class AroundCartTavelNowResponse extends ResponseResult {
	/**
	 * Filled from the JSON key rslt and null if the reply lacks that key.
	 */
	private CarStatus[] rslt;

	public CarStatus[] getRslt() {
		return rslt;
	}

	public void setRslt(CarStatus[] rslt) {
		this.rslt = rslt;
	}

	/**
	 * Runs as a plain Java program: it parses the inline sample and prints the result through its
	 * toString.
	 */
	public static void main(String[] args) {
		// Only the keys inside each rslt entry that match CarStatus fields are kept: carTravelId,
		// fromAddress, toAddress and carDetail. Keys such as fromLat, fromTime and addTime are
		// dropped, and because the entries have no lat, lon or isOnline key, those fields keep
		// 0.0, 0.0 and 0.
		String json = "{\"code\":2,\"nearCarParam\":{\"actionType\":null,\"lat\":\"30.478295\",\"lon\":\"114.417691\",\"page\":1,\"pagesize\":10,\"zoom\":11,\"isMap\":false,\"fromTime\":null,\"toTime\":null,\"carType\":null},\"requestName\":\"/kdwl/api/anon/aroundcartravelnow.do\",\"rslt\":[{\"carTravelId\":1,\"fromAddress\":\"aaa\",\"toAddress\":\"bbb\",\"fromTime\":142639113100,\"toTime\":1426491131619,\"fromLat\":\"30.435206\",\"fromLon\":\"114.380356\",\"toLat\":\"39.905306\",\"toLon\":\"116.490356\",\"comment\":\"dasdas\",\"addTime\":1424761853352,\"type\":0,\"memberId\":6,\"status\":1,\"carDetail\":{\"memberId\":6,\"truename\":\"BB\",\"driveId\":\"DKJHIUGG\",\"drivePic\":\"KHJIUYIUGIUGHJKJHKJJ\",\"carNumber\":\"粤B 00001\",\"carType\":\"卡车\",\"carPic1\":\"HIHIUHUJGII\",\"carPic2\":\"asdfasfdasdf\",\"carPic3\":\"asdfewrgdfgdger\",\"capacity\":50.00,\"volume\":40.00,\"regTime\":1422188193380,\"levelStar1\":0,\"levelStar2\":0,\"levelStar3\":0,\"carStatus\":2,\"comment\":\"司机中的战斗机\"}},{\"carTravelId\":2,\"fromAddress\":\"aaa\",\"toAddress\":\"bbb\",\"fromTime\":142639113100,\"toTime\":1426491131619,\"fromLat\":\"30.525406\",\"fromLon\":\"114.450356\",\"toLat\":\"39.905306\",\"toLon\":\"116.490356\",\"comment\":\"dasdas\",\"addTime\":1424761853352,\"type\":0,\"memberId\":6,\"status\":1,\"carDetail\":{\"memberId\":6,\"truename\":\"BB\",\"driveId\":\"DKJHIUGG\",\"drivePic\":\"KHJIUYIUGIUGHJKJHKJJ\",\"carNumber\":\"粤B 00001\",\"carType\":\"卡车\",\"carPic1\":\"HIHIUHUJGII\",\"carPic2\":\"asdfasfdasdf\",\"carPic3\":\"asdfewrgdfgdger\",\"capacity\":50.00,\"volume\":40.00,\"regTime\":1422188193380,\"levelStar1\":0,\"levelStar2\":0,\"levelStar3\":0,\"carStatus\":2,\"comment\":\"司机中的战斗机\"}}]}";
		Gson gson = new Gson();
		// Traced on the sample: two CarStatus objects, with carTravelId 1 and 2 read into the long
		// field, and each carDetail holding capacity 50.0 and volume 40.0.
		AroundCartTavelNowResponse x = gson
				.fromJson(json, AroundCartTavelNowResponse.class);
		System.out.println(x);
	}

	/**
	 * One rslt entry; its fields are package-private, and Gson sets them reflectively, so the
	 * public accessors are the way in for code outside this package.
	 */
	public static class CarStatus implements Serializable {

		public int getIsOnline() {
			return isOnline;
		}

		public void setIsOnline(int isOnline) {
			this.isOnline = isOnline;
		}

		/**
		 * Fixed, so serialized CarStatus objects stay readable across builds whose field layout
		 * stays compatible.
		 */
		private static final long serialVersionUID = -6408744074293235073L;

		//是否在线的状态
		int isOnline;

		/**
		 * Held as a long, so ids beyond 2147483647 still fit.
		 */
		long carTravelId;

		String fromAddress;

		String toAddress;

		/**
		 * getLatitude and getLat both return this field, and only setLat writes it; getLongitude
		 * and getLon pair with lon the same way.
		 */
		double lat;

		double lon;

		CarDetail carDetail;

		public long getCarTravelId() {
			return carTravelId;
		}

		public void setCarTravelId(long carTravelId) {
			this.carTravelId = carTravelId;
		}

		public String getFromAddress() {
			return fromAddress;
		}

		public void setFromAddress(String fromAddress) {
			this.fromAddress = fromAddress;
		}

		public String getToAddress() {
			return toAddress;
		}

		public void setToAddress(String toAddress) {
			this.toAddress = toAddress;
		}

		public CarDetail getCarDetail() {
			return carDetail;
		}

		public void setCarDetail(CarDetail carDetail) {
			this.carDetail = carDetail;
		}

		public double getLatitude() {
			return lat;
		}

		public double getLongitude() {
			return lon;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLon() {
			return lon;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}

		/**
		 * Vehicle data nested under the key carDetail in each entry; the sample has no phone key,
		 * so phone stays null after parsing.
		 */
		public static class CarDetail {
			long memberId;

			String truename;

			String driveId;

			String drivePic;

			String carNumber;

			String carType;

			String carPic1;

			String carPic2;

			String carPic3;

			double capacity;

			double volume;

			/**
			 * A long holds sample values such as 1422188193380, which lie past the int limit of
			 * 2147483647.
			 */
			long regTime;

			int levelStar1;

			int levelStar2;

			int levelStar3;

			String phone;

			String comment;

			public long getMemberId() {
				return memberId;
			}

			public void setMemberId(long memberId) {
				this.memberId = memberId;
			}

			public String getTruename() {
				return truename;
			}

			public void setTruename(String truename) {
				this.truename = truename;
			}

			/**
			 * Reads the field driveId; Gson maps the JSON key driveId, so renaming the field
			 * changes parsing, but renaming this accessor does not.
			 */
			public String getDriverId() {
				return driveId;
			}

			/**
			 * Writes the same driveId field that getDriverId reads.
			 */
			public void setDriverId(String driverId) {
				this.driveId = driverId;
			}

			public String getDrivePic() {
				return drivePic;
			}

			public void setDrivePic(String drivePic) {
				this.drivePic = drivePic;
			}

			public String getCarNumber() {
				return carNumber;
			}

			public void setCarNumber(String carNumber) {
				this.carNumber = carNumber;
			}

			public String getCarType() {
				return carType;
			}

			public void setCarType(String carType) {
				this.carType = carType;
			}

			public String getCarPic1() {
				return carPic1;
			}

			public void setCarPic1(String carPic1) {
				this.carPic1 = carPic1;
			}

			public String getCarPic2() {
				return carPic2;
			}

			public void setCarPic2(String carPic2) {
				this.carPic2 = carPic2;
			}

			public String getCarPic3() {
				return carPic3;
			}

			public void setCarPic3(String carPic3) {
				this.carPic3 = carPic3;
			}

			public double getCapacity() {
				return capacity;
			}

			public void setCapacity(double capacity) {
				this.capacity = capacity;
			}

			public double getVolume() {
				return volume;
			}

			public void setVolume(double volume) {
				this.volume = volume;
			}

			public long getRegTime() {
				return regTime;
			}

			public void setRegTime(long regTime) {
				this.regTime = regTime;
			}

			public int getLevelStar1() {
				return levelStar1;
			}

			public void setLevelStar1(int levelStar1) {
				this.levelStar1 = levelStar1;
			}

			public int getLevelStar2() {
				return levelStar2;
			}

			public void setLevelStar2(int levelStar2) {
				this.levelStar2 = levelStar2;
			}

			public int getLevelStar3() {
				return levelStar3;
			}

			public void setLevelStar3(int levelStar3) {
				this.levelStar3 = levelStar3;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getComment() {
				return comment;
			}

			public void setComment(String comment) {
				this.comment = comment;
			}

		}

	}
}
