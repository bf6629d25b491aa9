/*
 * Runs on the decode thread's looper. Each decode message carries a preview frame, with the bytes
 * in obj and the width and height in arg1 and arg2. It is answered with exactly one success or
 * failure message to the capture handler, and quit stops that looper.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welnevia.wabutler.R;

import java.util.Hashtable;

/**
 * Decodes one preview frame per decode message and reports success or failure to the capture
 * handler.
 */
final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureHandler captureHandler;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(CaptureHandler captureHandler, Hashtable<DecodeHintType, Object> hints) {
		this.captureHandler = captureHandler;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		try {
			// The whole frame is searched, with no crop and no mirroring, using the luminance
			// plane of the YUV bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// no code in this frame
		} catch (RuntimeException e) {
			Log.e(TAG, "decode frame failed", e);
		} finally {
			// The reader is reset in every outcome so that state from decodeWithState does not
			// carry into the next frame.
			multiFormatReader.reset();
		}

		if (rawResult != null) {
			Message.obtain(captureHandler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
