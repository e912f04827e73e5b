package com.norrovio.params;

/**
 * 确认订单的参数（mnorder/confirm.htm，data=JSON）
 */
public class OrderWithUserParam {
}
