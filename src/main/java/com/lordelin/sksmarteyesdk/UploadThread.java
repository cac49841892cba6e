/*
 * A background thread that performs one FileUploadRequest and reports the result through an
 * optional UploadCallback. The callback gets the response string on success, or the fixed text
 * "?|NULL" when the request throws any IOException.
 */
package com.lordelin.sksmarteyesdk;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.Map;

public class UploadThread extends Thread {
	private String mUrl = null;
	private Map<String, String> mParams = null;
	private byte[][] mData = null;
	private UploadCallback mCallback = null;
	
	public UploadThread(String url, Map<String, String> params, 
						byte[][] data, UploadCallback callback) {
		mUrl = url;
		mParams = params;
		mData = data;
		mCallback = callback;
	}
	
	@Override
	public void run() {
		// The request is built and sent inside run, so the network work happens on this thread
		// only when start() is used.
		FileUploadRequest post = new FileUploadRequest(mUrl, mParams, mData);
		try {
			String response = post.sendRequest();
			if (mCallback != null) {
				mCallback.sendMessage2UIThread(response);
			}
		} catch(SocketTimeoutException e) {
			if (mCallback != null) {
				mCallback.sendMessage2UIThread("?|NULL");
			}	
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (mCallback != null) {
				mCallback.sendMessage2UIThread("?|NULL");
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
			if (mCallback != null) {
				mCallback.sendMessage2UIThread("?|NULL");
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (mCallback != null) {
				mCallback.sendMessage2UIThread("?|NULL");
			}
		}	   
	}
}
