/*
 * Posts one request body built by a subclass and returns the reply decoded as UTF-8. sendRequest
 * configures the connection, keeps its output stream in mOut, and lets write() fill the body
 * through the two write helpers. It then closes the stream and reads the reply in 4096-byte
 * chunks, so the helpers work only while write() runs.
 */
package com.lordelin.sksmarteyesdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class NetRequest_Post {
	private static final int CONNECT_TIMEOUT = 10000;
	/**
	 * Milliseconds: ten seconds each to connect and to wait on a read.
	 */
	private static final int READ_TIMEOUT = 10000;
	private OutputStream mOut = null;

	protected abstract String getUrl();

	protected abstract String getContentType();

	// Writes the request body through write(String) and write(byte[])
	protected abstract void write() throws IOException;

	protected void write(String str) throws IOException {
		write(str.getBytes());
	}

	protected void write(byte[] data) throws IOException {
		mOut.write(data);
	}

	public String sendRequest() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", getContentType());
			mOut = conn.getOutputStream();
			write();
			mOut.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			in.close();
			return baos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
