package com.edu.logistics.model;

import java.util.List;

public class OrderListParam extends ResponseResult {
	public static class Order{
		/**
		 * Boxed Integer and Long fields stay null when unset. Assigning a getter's result to an
		 * int or long unboxes it, which throws NullPointerException on null.
		 */
		private Integer order_company;
		private String order_company_name;
		private String order_id;
		/**
		 * query_result_id is an Integer here but a String in PostOrderResponse, so matching the
		 * two needs conversion.
		 */
		private Integer query_result_id;
		private Integer status;
		private Long add_time;
		private Long last_update_time;
		private String comment;
		private Integer issee;
		private String last_update_flag;
		
		public Integer getQuery_result_id() {
			return query_result_id;
		}
		public void setQuery_result_id(Integer query_result_id) {
			this.query_result_id = query_result_id;
		}
		public String getOrder_id() {
			return order_id;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		public Integer getOrder_company() {
			return order_company;
		}
		public void setOrder_company(Integer order_company) {
			this.order_company = order_company;
		}
		public String getOrder_company_name() {
			return order_company_name;
		}
		public void setOrder_company_name(String order_company_name) {
			this.order_company_name = order_company_name;
		}
		
		public Long getLast_update_time() {
			return last_update_time;
		}
		public void setLast_update_time(Long last_update_time) {
			this.last_update_time = last_update_time;
		}
		public String getLast_update_flag() {
			return last_update_flag;
		}
		public void setLast_update_flag(String last_update_flag) {
			this.last_update_flag = last_update_flag;
		}
		public Integer getStatus() {
			return status;
		}
		public void setStatus(Integer status) {
			this.status = status;
		}
		public Long getAdd_time() {
			return add_time;
		}
		public void setAdd_time(Long add_time) {
			this.add_time = add_time;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public Integer getIssee() {
			return issee;
		}
		public void setIssee(Integer issee) {
			this.issee = issee;
		}
	}
	
	/**
	 * Null until setRslt runs; the list reference is stored and returned as it is.
	 */
	private List<Order> rslt;

	public List<Order> getRslt() {
		return rslt;
	}

	public void setRslt(List<Order> rslt) {
		this.rslt = rslt;
	}
}
