/*
 * Checks the answers the SDK's picture upload hands back from a local multipart recognition
 * server, which is started once for the whole class. Each call reports through mAnswers::add, so
 * every test polls the queue, with a timeout where the answer may arrive later from another
 * thread.
 */
package com.lordelin.sksmarteyesdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.RecognitionServer;

@RunWith(RobolectricTestRunner.class)
public class SKSmartEyeSDKTest {
	private static HttpServer sServer;
	/**
	 * An instance field, so each test gets a fresh queue, since JUnit builds a new test object for
	 * each test.
	 */
	private final BlockingQueue<String> mAnswers = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		sServer = RecognitionServer.start(8290);
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop(0);
	}

	/**
	 * A blank bitmap compressed as JPEG at quality 70, whose size the server reports after
	 * decoding.
	 */
	private static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
		return out.toByteArray();
	}

	@Test
	public void pictureRecognitionTurnsAndScalesThePicture() throws Exception {
		Bitmap landscape = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		new SKSmartEyeSDK().pictureRecognition(landscape, 1, mAnswers::add);
		// Expects 1280x960 turned to 960x1280, then its shorter side scaled to 480: 1280*480/960 =
		// 640.
		assertEquals("demo_user|480x640", mAnswers.poll(20, SECONDS));
	}

	@Test
	public void pictureRecognitionRefusesMissingAndSmallPictures() {
		new SKSmartEyeSDK().pictureRecognition(null, 1, mAnswers::add);
		assertNull(mAnswers.poll());
		new SKSmartEyeSDK().pictureRecognition(Bitmap.createBitmap(960, 479, Bitmap.Config.ARGB_8888), 0, mAnswers::add);
		// 479 misses the 480 minimum, and the refusal must arrive at once, as poll here does not
		// wait.
		assertEquals("Width height less than 480", mAnswers.poll());
	}

	@Test
	public void sendJpeg2ServerUploadsTheJpeg() throws Exception {
		new SKSmartEyeSDK().sendJpeg2Server(jpeg(500, 600), mAnswers::add);
		assertEquals("demo_user|500x600", mAnswers.poll(20, SECONDS));
	}

	@Test
	public void uploadThreadSendsFieldsAndEveryFile() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lang", "en");
		byte[][] files = {
				("name=a&pwd=x&Image=" + Base64.encodeToString(jpeg(480, 480), Base64.DEFAULT)).getBytes(),
				("name=b&pwd=x&Image=" + Base64.encodeToString(jpeg(640, 500), Base64.DEFAULT)).getBytes() };
		new UploadThread("http://upload.example:8290", params, files, mAnswers::add).start();
		// Form fields come first, then one name|size line per file in array order.
		assertEquals("lang=en\na|480x480\nb|640x500", mAnswers.poll(20, SECONDS));
	}

	@Test
	public void uploadThreadAnswersNullWhenTheServerIsSilentOrAway() throws Exception {
		int port;
		// A bound socket that never answers keeps the upload waiting for its timeout. Once the
		// socket is closed, the port refuses connections, and both cases must give ?|NULL.
		try (ServerSocket silent = new ServerSocket(0)) {
			port = silent.getLocalPort();
			new UploadThread("http://localhost:" + port, null, new byte[][] { jpeg(480, 480) }, mAnswers::add).start();
			assertEquals("?|NULL", mAnswers.poll(30, SECONDS));
		}
		new UploadThread("http://localhost:" + port, null, new byte[][] { jpeg(480, 480) }, mAnswers::add).start();
		assertEquals("?|NULL", mAnswers.poll(20, SECONDS));
	}
}
