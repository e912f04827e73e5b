package com.norrovio.params;

/**
 * 确认订单的参数（mnorder/confirm.htm，data=JSON）：订单ID、用户ID和新状态
 */
public class OrderWithUserParam {
	public String id;
	public String userId;
	public int state;
}
