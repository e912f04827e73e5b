/*
 * Query conditions for domestic line price comparison, sent as JSON under a content parameter.
 * Callers fill it through the setters for the route, pricing mode, weight and sort order, and
 * assign volume and totalWeight directly because those two fields are public. There are no
 * getters, so only reflective serialisation reads the values.
 */
package com.edu.logistics.model;

/**
 * 国内专线比价的查询条件，以 content=[JSON] 提交到 internalLine/mobileInnerLine.htm
 */
public class InternalLine {
	private String from;
	private String to;
	/** 按重量(1)或按体积(0)计价 */
	private int isWeight;
	private String weight;
	/**
	 * Left at 0.0 unless assigned, and the serialised JSON then carries 0.0 rather than omitting
	 * the field.
	 */
	public double volume;
	public double totalWeight;
	/** 排序字段，如 minAmount */
	private String order;

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setIsWeight(int isWeight) {
		this.isWeight = isWeight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
