package com.lordelin.sksmarteyesdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class SKUtils {
	// The recognition server takes pictures whose shorter side is 480
	private static final int OK_SIZE = 480;

	public static boolean imgIsOk(Bitmap bitmap) {
		// Both sides must reach 480, so 960x479 is refused.
		return bitmap.getWidth() >= OK_SIZE && bitmap.getHeight() >= OK_SIZE;
	}

	public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// Scales the picture so that its shorter side is OK_SIZE, keeping its proportions
	public static Bitmap getOkBmp(Bitmap bitmap) {
		int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Multiplying before dividing keeps precision. For example, 1280x960 has a shorter side of
		// 960 and becomes 1280*480/960 x 960*480/960 = 640x480.
		return getOkBmp(bitmap, bitmap.getWidth() * OK_SIZE / shorter, bitmap.getHeight() * OK_SIZE / shorter, 1);
	}

	// A copy scaled to width/n x height/n
	public static Bitmap getOkBmp(Bitmap bitmap, int width, int height, int n) {
		// An n of 0 throws ArithmeticException.
		return Bitmap.createScaledBitmap(bitmap, width / n, height / n, true);
	}
}
