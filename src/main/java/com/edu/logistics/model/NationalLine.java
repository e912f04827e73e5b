package com.edu.logistics.model;

public class NationalLine {

    public String fromAreaName2;
    public String toAreaName2;
    public int length;
    public int width;
    public int high;
    public double totalWeight;
    /**
     * Boxed, so it can stay null; totalWeight, a primitive, cannot.
     */
    public Double weight;
    public String orderColu;
    public int pageSize;
    public int pageNo;//分页的时候需要
}
