/*
 * Plain public record of one tracked order, with no validation.
 */
package com.edu.logistics.model;

public class ExpressOrder {

	// 快递公司代码
	public String comCode;

	// 快递公司名称
	public String comName;

	/**
	 * 标记，便于用户识别
	 */
	public String note;

	// 快递订单号
	public String order;
	
	// 图标
	public String url;
	
	/**
	 * Joins all five fields into one labeled line; a null field prints as the text null.
	 */
	@Override
	public String toString() {
		return "公司名称：" + comName + "  公司编码：" + comCode + "  订单号" + order
				+ "  icon" + url + "  备注：" + note;
	}
}
