/*
 * Builds a multipart/form-data POST body for the inherited request machinery. getUrl and
 * getContentType supply the target and the boundary header, and write() streams the body: an
 * opening delimiter, then one text part per parameter, then one file part per byte array, then the
 * closing marker. The boundary is chosen once in the constructor, so the header and body of an
 * instance always agree.
 */
package com.lordelin.sksmarteyesdk;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class FileUploadRequest extends NetRequest_Post {
	private static final String SEPARATOR = "-----------------------------";
	private static final String END_SEPARATOR = "--\r\n";
	private String mStrBoundary;
	private String mUrl = null;
	private Map<String, String> mParams = null;
	private byte[][] mData = null;
	
	public FileUploadRequest(String url, Map<String, String> params, 
							 byte[][] data) {
		mUrl = url;
		mParams = params;
		mData = data;
		newBoundary();
	}

	// Boundary is built from the digits of a random number
	private void newBoundary() {
		// The sum lies in [0,2), and substring(2) drops its first two characters, such as "1." in
		// "1.14…", leaving mostly digits.
		mStrBoundary = ((Math.random()+Math.random())+"").substring(2);
	}
	
	@Override
	protected String getUrl() {
		return mUrl;
	}

	// Each delimiter line is "--" and the boundary, so the boundary leaves SEPARATOR's first two dashes out
	@Override
	protected String getContentType() {
		return "multipart/form-data; boundary=" + SEPARATOR.substring(2) + mStrBoundary;
	}

	@Override
	protected void write() throws IOException {
		// Every part is written after a delimiter and ends by writing the next one, so parts chain
		// directly and the last delimiter is left open for END_SEPARATOR.
		write(SEPARATOR + mStrBoundary);
		writeParams();
		writeData();
		// Appending "--" right after the last delimiter forms the closing delimiter; with no
		// params and no data the body is only the opening delimiter plus "--".
		write(END_SEPARATOR);
	}
	
	private void writeParams() throws IOException {
		if (mParams == null) {
			return;	
		}
		
		Set<Map.Entry<String, String>> param = mParams.entrySet();
		for (Map.Entry<String, String> p : param) {
			// Keys and values are written as they are, without quoting or escaping.
			write("\r\n" + "Content-Disposition: form-data; " + 
					  "name=\"" + p.getKey() + "\"\r\n\r\n" +
					  p.getValue());
			write("\r\n" + SEPARATOR + mStrBoundary);
		}	
	}
	
	private void writeData() throws IOException {
		if (mData == null) {
			return;
		}
				
		for(int i = 0; i < mData.length; i++){
			// Each byte array is sent under the same field name "file" and the same filename.
			write("\r\n" + "Content-Disposition: form-data; " + 
					       "name=\"" + "file" + "\"; " + 
					       "filename=\"" + "tempimage.jpg" + "\"");
			write("\r\n" + "Content-Type: application/octet-stream");		
			write("\r\n\r\n");
			write(mData[i]);
			write("\r\n" + SEPARATOR + mStrBoundary);
		}
	}

}
