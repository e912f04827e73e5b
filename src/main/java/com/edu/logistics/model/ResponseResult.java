/*
 * Common base of the kdwl responses: code stays 0 if absent, and callers treat only code > 0 as
 * success.
 */
package com.edu.logistics.model;

/**
 * 快递接口(kdwl)返回的公共部分：code 为返回码
 */
public class ResponseResult {
	private int code;

	public int getCode() {
		return code;
	}
}
