/*
 * Starts a looper thread whose DecodeHandler decodes frames off the main thread, and lets other
 * threads fetch that handler once it exists.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the decoding of preview frames on its own looper.
 */
final class DecodeThread extends Thread {

	private final CaptureHandler captureHandler;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	/**
	 * The latch is released in run after the handler is made, so getHandler waits for it; calling
	 * getHandler before start blocks until the thread runs.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureHandler captureHandler, Vector<BarcodeFormat> decodeFormats,
			String characterSet, ResultPointCallback resultPointCallback) {
		this.captureHandler = captureHandler;
		// No formats given means every format the reader knows.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Hashtable rejects null values, so resultPointCallback must be non-null here, unlike the
		// two arguments checked above.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The handler is created after Looper.prepare so that it binds to this thread's looper.
		handler = new DecodeHandler(captureHandler, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
