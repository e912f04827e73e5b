package com.edu.logistics.model;

/**
 * Carries only a success flag, which setSuccess can still change later.
 */
public class ModifyEvent {
	private boolean success;
	public ModifyEvent(boolean success){
		this.success=success;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
