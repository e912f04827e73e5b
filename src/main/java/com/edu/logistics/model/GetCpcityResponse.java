/*
 * Reply whose rslt is a plain array of strings, null until set.
 */
package com.edu.logistics.model;

public class GetCpcityResponse extends ResponseResult{
	private String[] rslt;

	public String[] getRslt() {
		return rslt;
	}

	public void setRslt(String[] rslt) {
		this.rslt = rslt;
	}

}
