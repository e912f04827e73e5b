/*
 * Reply whose rslt payload is typed only as Object, so callers must cast it.
 */
package com.edu.logistics.model;

public class AutoRegisterResponse extends ResponseResult {

	private Object rslt;

	public Object getRslt() {
		return rslt;
	}

	public void setRslt(Object rslt) {
		this.rslt = rslt;
	}

}
