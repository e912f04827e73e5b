/*
 * Price-comparison reply: status strings, a success flag and a list of per-company offers.
 */
package com.edu.logistics.model;

import java.util.List;

public class CompressExpressPrice {

	public String code;
	
	public String state;
	
	public String url;
	
	public String msg;
	
	public List<ExpressList> content;

	public boolean success;
	
	/**
	 * The amounts and times are boxed Double, so they can be null; carryId is a primitive int that
	 * reads 0 when unset.
	 */
	public class ExpressList {
		// 收取最低金额
		public Double minAmount;
		
		// 最短送达时间
		public Double minTime;
		
		// 最长送达时间
		public Double maxTime;
		
		// 快递公司名称
		public String carryName;
		
		// 快递公司ID
		public int carryId;
		
		public String internalLine;
		
		// 服务热线电话
		public String telephone;
	} 
	
}
