/*
 * Reply listing departure cities, each a pair of strings. Two helpers flatten rslt into parallel
 * arrays, so index i in both arrays refers to the same city.
 */
package com.edu.logistics.model;

public class ComtravelFromResponse extends ResponseResult {
	private FromCity[] rslt;

	public FromCity[] getRslt() {
		return rslt;
	}

	public void setRslt(FromCity[] rslt) {
		this.rslt = rslt;
	}

	/**
	 * Requires rslt to be set, with no null entries. result[i] comes from rslt[i]: two entries
	 * give a two-element array in the same order, and an empty rslt gives an empty array.
	 */
	public String[] getCities() {
		String[] result = new String[rslt.length];

		for (int i = 0; i < rslt.length; i++) {
			result[i] = rslt[i].getFrom_city();
		}
		return result;
	}

	/**
	 * Uses the same indexing as getCities, so element i of each returned array belongs to one
	 * FromCity.
	 */
	public String[] getCitiesPy() {
		String[] result = new String[rslt.length];

		for (int i = 0; i < rslt.length; i++) {
			result[i] = rslt[i].getFrom_city_py();
		}
		return result;
	}

	public static class FromCity {
		private String from_city;

		private String from_city_py;

		public String getFrom_city() {
			return from_city;
		}

		public void setFrom_city(String from_city) {
			this.from_city = from_city;
		}

		public String getFrom_city_py() {
			return from_city_py;
		}

		public void setFrom_city_py(String from_city_py) {
			this.from_city_py = from_city_py;
		}

	}

}
