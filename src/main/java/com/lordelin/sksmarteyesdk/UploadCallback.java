/*
 * Carries the server response or failure text from UploadThread.
 */
package com.lordelin.sksmarteyesdk;

public interface UploadCallback {
	public void sendMessage2UIThread(String text);
}
