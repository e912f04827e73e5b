/*
 * Holds the settings for one camera launch as ten mutable values. The constructor sets them all
 * together, and each can then be read or changed individually. The int fields are codes whose
 * meanings are not defined in this class, and no value is range-checked.
 */
package com.edu.logistics.util.camera;

public class CameraLauncherOption {
	private int quantity;
	private int destType;
	private int srcType;
	private int targetWidth;
	private int targetHeight;
	private int encordingType;
	private int mediaType;
	/**
	 * These three booleans have package access, unlike the private int fields, so classes in this
	 * package can read or write them directly as well as through the accessors.
	 */
	boolean allowEdit;
	boolean correctOrientation;
	boolean saveToAlbum;
	
	/**
	 * Arguments are stored exactly as given and map one-to-one onto fields in declaration order;
	 * because every parameter is an int or a boolean, swapped arguments still compile, so callers
	 * must keep the order.
	 */
	public CameraLauncherOption(int quantity, int destType, int srcType,
			int targetWidth, int targetHeight, int encordingType,
			int mediaType, boolean allowEdit, boolean correctOrientation,
			boolean saveToAlbum) {
		this.quantity = quantity;
		this.destType = destType;
		this.srcType = srcType;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.encordingType = encordingType;
		this.mediaType = mediaType;
		this.allowEdit = allowEdit;
		this.correctOrientation = correctOrientation;
		this.saveToAlbum = saveToAlbum;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getDestType() {
		return destType;
	}

	public int getSrcType() {
		return srcType;
	}

	public int getTargetWidth() {
		return targetWidth;
	}

	public int getTargetHeight() {
		return targetHeight;
	}

	public int getEncordingType() {
		return encordingType;
	}

	public int getMediaType() {
		return mediaType;
	}

	public boolean isAllowEdit() {
		return allowEdit;
	}

	public boolean isCorrectOrientation() {
		return correctOrientation;
	}

	public boolean isSaveToAlbum() {
		return saveToAlbum;
	}

	/**
	 * Setters apply no validation; a value changed after construction simply replaces the earlier
	 * one.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setDestType(int destType) {
		this.destType = destType;
	}

	public void setSrcType(int srcType) {
		this.srcType = srcType;
	}

	public void setTargetWidth(int targetWidth) {
		this.targetWidth = targetWidth;
	}

	public void setTargetHeight(int targetHeight) {
		this.targetHeight = targetHeight;
	}

	public void setEncordingType(int encordingType) {
		this.encordingType = encordingType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	public void setCorrectOrientation(boolean correctOrientation) {
		this.correctOrientation = correctOrientation;
	}

	public void setSaveToAlbum(boolean saveToAlbum) {
		this.saveToAlbum = saveToAlbum;
	}
	
}
