/*
 * Public, mutable status fields inherited by several response models; when never set, success
 * reads false and time reads 0.
 */
package com.edu.logistics.model;

public class Result {
	
	public boolean success;
    public String code;
    public String msg;
    public String state;
    public String title;
    public int time;

}
