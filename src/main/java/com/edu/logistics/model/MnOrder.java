/*
 * Order data sent as JSON under the data parameter to the add-order endpoint. Callers fill it
 * through setters only; there are no getters, so only reflective serialisation reads it. Fields
 * that are never set keep Java defaults: null for Strings and Dates, and 0 for numbers.
 */
package com.edu.logistics.model;

import java.util.Date;

/**
 * 订单（发货、下单），以 data=JSON 提交到 mnorder/add.htm
 */
public class MnOrder {
	private String moid;
	private int type;
	private int state;
	private String title;
	private String goodsName;
	private String fromAddr;
	private String toAddr;
	/**
	 * An unset coordinate stays 0.0, so an order whose coordinates were never set serialises as if
	 * it were at latitude 0 and longitude 0.
	 */
	private double fromLat;
	private double fromLon;
	private double toLat;
	private double toLon;
	/**
	 * Five separate Date fields describe the shipment timeline: fromTime, endTime and toTime, plus
	 * the waitFromTime to waitToTime window. Each one is set on its own, and no setter checks
	 * their order.
	 */
	private Date fromTime;
	private Date endTime;
	private Date toTime;
	private Date waitFromTime;
	private Date waitToTime;
	private String memo;
	private String mobile;
	/**
	 * qty is a long and volume and weight are doubles, so a quantity typed as text must be parsed
	 * before it is set.
	 */
	private long qty;
	private String userId;
	private double volume;
	private double weight;
	private String createdBy;
	private Date createdTime;
	private Date lastUpdateTime;

	public void setMoid(String moid) {
		this.moid = moid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setFromAddr(String fromAddr) {
		this.fromAddr = fromAddr;
	}

	public void setToAddr(String toAddr) {
		this.toAddr = toAddr;
	}

	public void setFromLat(double fromLat) {
		this.fromLat = fromLat;
	}

	public void setFromLon(double fromLon) {
		this.fromLon = fromLon;
	}

	public void setToLat(double toLat) {
		this.toLat = toLat;
	}

	public void setToLon(double toLon) {
		this.toLon = toLon;
	}

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	public void setWaitFromTime(Date waitFromTime) {
		this.waitFromTime = waitFromTime;
	}

	public void setWaitToTime(Date waitToTime) {
		this.waitToTime = waitToTime;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setQty(long qty) {
		this.qty = qty;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
