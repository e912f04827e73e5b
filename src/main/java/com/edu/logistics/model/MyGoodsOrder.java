package com.edu.logistics.model;

import java.util.List;

public class MyGoodsOrder extends Result {

    /**
     * The list is stored and returned as the same reference, so changes made through getContent
     * show up in this object.
     */
    private List<ContentEntity> content;
    private String url;

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Static nested, so instances need no enclosing MyGoodsOrder. Primitive numeric fields default
     * to 0 and object fields to null when never set.
     */
    public static class ContentEntity {

        private double weight;
        private String goodsName;
        private double volume;
        /**
         * Every time field is a long, and no unit or epoch is defined here. fromTime and endTime,
         * waitFromTime and waitToTime, and toTime are independent, and nothing checks that a start
         * comes before its end.
         */
        private long fromTime;
        private String toAddr;
        private String goodsCode;
        /**
         * Each end of the route stores its position as separate lat and lon doubles. A value of 0
         * means either unset or a real zero, since a primitive cannot be null.
         */
        private double toLon;
        private long endTime;
        private double toLat;
        private long waitToTime;
        /**
         * goodsId is an int while goodsCode, ordNo and userId are strings, so the numeric and text
         * identifiers cannot be compared directly.
         */
        private int goodsId;
        /**
         * phone and mobile are two distinct fields, and nothing here says which one is filled.
         */
        private String phone;
        private String mobile;

        private String userId;
        private long createdTime;
        private long waitFromTime;
        private int qty;
        private String title;
        private String ordNo;
        /**
         * type and state are bare ints, and no constants in this file name their values.
         */
        private int type;
        private double fromLat;
        private String createdBy;
        private double fromLon;
        private String fromAddr;
        private String memo;
        private long lastUpdateTime;
        private String lastUpdateBy;
        private int state;
        private String moid;//当前记录id

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public void setLastUpdateBy(String lastUpdateBy) {
            this.lastUpdateBy = lastUpdateBy;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setFromTime(long fromTime) {
            this.fromTime = fromTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWaitFromTime(long waitFromTime) {
            this.waitFromTime = waitFromTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setFromLat(double fromLat) {
            this.fromLat = fromLat;
        }

        public void setFromAddr(String fromAddr) {
            this.fromAddr = fromAddr;
        }

        public void setFromLon(double fromLon) {
            this.fromLon = fromLon;
        }

        public void setOrdNo(String ordNo) {
            this.ordNo = ordNo;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public void setToAddr(String toAddr) {
            this.toAddr = toAddr;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public void setToTime(long toTime) {
            this.toTime = toTime;
        }

        public void setMoid(String moid) {
            this.moid = moid;
        }

        /**
         * Declared after its setter. Field order has no effect in Java, so setToTime still assigns
         * this field.
         */
        private long toTime;

        public void setToLat(double toLat) {
            this.toLat = toLat;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public void setWaitToTime(long waitToTime) {
            this.waitToTime = waitToTime;
        }

        public void setVolume(double volume) {
            this.volume = volume;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setToLon(double toLon) {
            this.toLon = toLon;
        }

        /**
         * Getters return the stored values unchanged; they do no formatting of times or
         * coordinates.
         */
        public int getGoodsId() {
            return goodsId;
        }

        public String getPhone() {
            return phone;
        }

        public double getWeight() {
            return weight;
        }

        public String getMemo() {
            return memo;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getLastUpdateBy() {
            return lastUpdateBy;
        }

        public int getState() {
            return state;
        }

        public long getFromTime() {
            return fromTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getType() {
            return type;
        }

        public long getWaitFromTime() {
            return waitFromTime;
        }

        public String getTitle() {
            return title;
        }

        public String getUserId() {
            return userId;
        }

        public double getFromLat() {
            return fromLat;
        }

        public String getFromAddr() {
            return fromAddr;
        }

        public double getFromLon() {
            return fromLon;
        }

        public String getOrdNo() {
            return ordNo;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public String getToAddr() {
            return toAddr;
        }

        public int getQty() {
            return qty;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public long getToTime() {
            return toTime;
        }

        public String getMoid() {
            return moid;
        }

        public double getToLat() {
            return toLat;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public long getWaitToTime() {
            return waitToTime;
        }

        public double getVolume() {
            return volume;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getMobile() {
            return mobile;
        }

        public double getToLon() {
            return toLon;
        }
    }
}
