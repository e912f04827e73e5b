/*
 * Holds the order type and user id for an order query; both fields can only be set here.
 */
package com.norrovio.params;

/**
 * 查询订单的参数（mnorder/getOrder.htm，data=JSON）：订单类型和用户ID
 */
public class MnOrderParam {
	private int type;
	private String userId;

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
