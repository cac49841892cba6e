/*
 * Loads a native library and takes a camera Bitmap through a size check, optional rotation and
 * resizing via SKUtils. It then JPEG-encodes the bitmap and hands the bytes to a background
 * UploadThread, whose reply reaches the caller's ImageCallback. pictureRecognition is the entry
 * point, sendImg2Server compresses and recycles the bitmaps, and sendJpeg2Server builds the upload
 * body. The static fields are shared by all instances.
 */
package com.lordelin.sksmarteyesdk;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SKSmartEyeSDK {
	private static final String TAG = "SKSmartEyeSDK:";
	private static String msg = "";
	private static String serverResult = "";
	private static int similarNum = 0;
	private static int blurredNum = 0;
	
	static {
		// The library loads when the class is initialised; if it is missing, loading throws
		// UnsatisfiedLinkError.
		System.loadLibrary("SKSmartEyeSDK");
    }
	public native int judgeImage(byte[] r_data, int wi, int he,byte[] n_data);
	
	public void pictureRecognition(Bitmap rBitmap,int screenRatio, final ImageCallback imageCallback) { 
		// A null bitmap returns silently and the callback is never called.
		if(rBitmap == null) {
			return ;
		}
		if(!SKUtils.imgIsOk(rBitmap)) {
			imageCallback.recognitionInfo("Width height less than 480");
			return;
		}
		
		// Rotate when the image orientation differs from the screen
		int imgRatio = rBitmap.getHeight() / rBitmap.getWidth();
		if(screenRatio != imgRatio){
			rBitmap = SKUtils.getRotateBitmap(rBitmap,90.0F);				
		}
		rBitmap = SKUtils.getOkBmp(rBitmap);

		int[] pixels = new int[rBitmap.getWidth() * rBitmap.getHeight()];
		rBitmap.getPixels(pixels, 0, rBitmap.getWidth(), 0, 0, rBitmap.getWidth(), rBitmap.getHeight());
		byte[] rgbapixels = new byte[rBitmap.getWidth() * rBitmap.getHeight() * 4];
		int count = 0;
		for(int i = 0; i < rBitmap.getWidth() * rBitmap.getHeight(); i++){
			// Android pixels are ARGB ints, so the bytes come out low byte first: blue, green,
			// red, alpha.
			rgbapixels[count++] = (byte)(pixels[i] & 0xFF);
			rgbapixels[count++] = (byte)(pixels[i] >> 8 & 0xFF);
			rgbapixels[count++] = (byte)(pixels[i] >> 16 & 0xFF);
			rgbapixels[count++] = (byte)(pixels[i] >> 24 & 0xFF);
		}	
		
		Bitmap copyBitmap = SKUtils.getOkBmp(rBitmap, rBitmap.getWidth(), rBitmap.getHeight(), 8);
		int[] pixelsCopy = new int[copyBitmap.getWidth() * copyBitmap.getHeight()];
		copyBitmap.getPixels(pixelsCopy, 0, copyBitmap.getWidth(), 0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
		byte[] rgbapixelsCopy = new byte[copyBitmap.getWidth() * copyBitmap.getHeight() * 4];
		int countCopy = 0;
		for(int i = 0; i < copyBitmap.getWidth() * copyBitmap.getHeight(); i++){
			rgbapixelsCopy[countCopy++] = (byte)(pixelsCopy[i] & 0xFF);
			rgbapixelsCopy[countCopy++] = (byte)(pixelsCopy[i] >> 8 & 0xFF);
			rgbapixelsCopy[countCopy++] = (byte)(pixelsCopy[i] >> 16 & 0xFF);
			rgbapixelsCopy[countCopy++] = (byte)(pixelsCopy[i] >> 24 & 0xFF);
		}	
		
		pixels = null;
		pixelsCopy = null;
		rgbapixels = null;
		rgbapixelsCopy = null;
		sendImg2Server(rBitmap,copyBitmap, imageCallback);

	}
	
	private void sendImg2Server(Bitmap rBitmap,Bitmap copyBitmap, final ImageCallback imageCallback) {	
		// similarNum is reset for each upload.
		similarNum = 0;

		ByteArrayOutputStream rbaos;
		try {
			rbaos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(rbaos);
			// Quality 70 JPEG goes into memory, and closing the buffered stream flushes it, so
			// toByteArray sees every byte.
			rBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
			bos.flush();
			bos.close();
			// The callback runs on the UploadThread, not on the caller's thread.
			sendJpeg2Server(rbaos.toByteArray(), new UploadCallback() {
						@Override
						public void sendMessage2UIThread(String text) {
							serverResult = text;
							imageCallback.recognitionInfo(text);
						}
					});
			rbaos.close();
			// The bitmaps can be recycled here because the thread only holds the encoded bytes.
			rBitmap.recycle();
			rBitmap = null;
			copyBitmap.recycle();
			copyBitmap = null;
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}	
	
	public void sendJpeg2Server(byte[] data,UploadCallback callback) {
		// Base64.DEFAULT inserts line breaks every 76 characters.
		byte[] base64data =  Base64.encode( data, Base64.DEFAULT);
		
		// The body is a fixed query-style prefix ending in "Image=", followed directly by the
		// Base64 image, and is sent as the single file part.
		String userpwd = "name=demo_user&pwd=PASSWORD_PLACEHOLDER"+"&Image=" ;
		byte[] buser  = userpwd.getBytes();
		byte[] sData = new byte[ buser.length+base64data.length];
		System.arraycopy(buser, 0, sData, 0, buser.length);
		System.arraycopy(base64data, 0, sData, buser.length, base64data.length);
		// The map stays empty, so no text parts are written.
		HashMap<String, String> params= new HashMap<String, String>();
		byte[][] dataes = new byte[1][];
		dataes[0] = sData;
		
		String testUrl = "http://upload.example:8290";
		
		new UploadThread(testUrl, params, dataes, callback)
		.start();
	
	}
}
