/*
 * Reply listing arrival cities, each a pair of strings. Two helpers flatten rslt into parallel
 * arrays that share indexes.
 */
package com.edu.logistics.model;

public class ComtravelToResponse extends ResponseResult{
	
	private ToCity[] rslt;
	
	public ToCity[] getRslt() {
		return rslt;
	}



	public void setRslt(ToCity[] rslt) {
		this.rslt = rslt;
	}



	/**
	 * Requires rslt to be set, with no null entries; result[i] is taken from rslt[i], so order and
	 * length match rslt, and an empty rslt yields an empty array.
	 */
	public String[] getCities(){
		String[] result = new String[rslt.length];
		for(int i=0; i < rslt.length; i++){
			result[i] = rslt[i].getTo_city();
		}
		return result;
	}
	
	/**
	 * Indexes line up with getCities, so element i of each array comes from the same ToCity.
	 */
	public String[] getCitiesPy(){
		String[] result = new String[rslt.length];
		for(int i=0; i < rslt.length; i++){
			result[i] = rslt[i].getTo_city_py();
		}
		return result;
	}
	
	public static class ToCity{
		private String to_city;
		
		private String to_city_py;

		public String getTo_city() {
			return to_city;
		}

		public void setTo_city(String to_city) {
			this.to_city = to_city;
		}

		public String getTo_city_py() {
			return to_city_py;
		}

		public void setTo_city_py(String to_city_py) {
			this.to_city_py = to_city_py;
		}
	}

}
