package com.edu.logistics.model;

public class PostOrderResponse extends ResponseResult {
	/**
	 * A String here, although OrderListParam.Order holds the same name as an Integer.
	 */
	private String query_result_id;

	public String getQuery_result_id() {
		return query_result_id;
	}

	public void setQuery_result_id(String query_result_id) {
		this.query_result_id = query_result_id;
	}
	
	
}
