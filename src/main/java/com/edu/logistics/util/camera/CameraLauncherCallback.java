/*
 * Receives a camera launch outcome, either a result string or an error message.
 */
package com.edu.logistics.util.camera;

public interface CameraLauncherCallback {
	void success(String result);
	void faild(String errorMessage);
}
