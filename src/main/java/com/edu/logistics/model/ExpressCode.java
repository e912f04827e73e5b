/*
 * Plain pair of public strings with no behavior or validation.
 */
package com.edu.logistics.model;

public class ExpressCode {
	
	/**
	 * 快递名称
	 */
	public String name;
	
	/**
	 * 快递代码
	 */
	public String code;

}
