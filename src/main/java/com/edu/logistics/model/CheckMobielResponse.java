/*
 * Reply whose rslt is a single int, 0 until set.
 */
package com.edu.logistics.model;

public class CheckMobielResponse extends ResponseResult {
	private int rslt;

	public int getRslt() {
		return rslt;
	}

	public void setRslt(int rslt) {
		this.rslt = rslt;
	}

}
