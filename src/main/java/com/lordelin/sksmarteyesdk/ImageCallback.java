/*
 * Receives recognition results or error text from the SDK.
 */
package com.lordelin.sksmarteyesdk;

public interface ImageCallback {
	public void recognitionInfo(String text);

}
