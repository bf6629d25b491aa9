/*
 * Two threads share the work. This handler, on the thread that builds it, talks to the camera and
 * the activity; DecodeThread owns a MultiFormatReader and a looper of its own. The camera sends
 * one preview frame as a DECODE message to the decode thread, and the result comes back here as
 * DECODE_SUCCEEDED or DECODE_FAILED; a failure asks for the next frame, so one frame is in flight
 * at a time. A separate AUTO_FOCUS loop refocuses while state is PREVIEW.
 */
package com.welnevia.wabutler.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welnevia.wabutler.ui.usermanager.UmKeyBoardWithScanActivity;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan of UmKeyBoardWithScanActivity: starts the preview, has each preview frame decoded
 * on a decode thread, asks again on failure, and hands the first code found to
 * activity.handleDecode. quitSynchronously() stops the preview and the decode thread.
 */
public final class KeyBoardWithScanActivityHandler extends Handler {

	private static final int AUTO_FOCUS = 1;
	private static final int DECODE = 2;
	private static final int DECODE_SUCCEEDED = 3;
	private static final int DECODE_FAILED = 4;
	private static final int QUIT = 5;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final UmKeyBoardWithScanActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	/**
	 * @param decodeFormats the formats to look for; null means QR and the common 1D codes
	 * @param characterSet  the text encoding of the codes, or null to let the reader guess
	 */
	public KeyBoardWithScanActivityHandler(UmKeyBoardWithScanActivity activity,
			Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
			decodeFormats.add(BarcodeFormat.EAN_13);
			decodeFormats.add(BarcodeFormat.CODE_128);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		decodeThread = new DecodeThread(hints);
		decodeThread.start();
		// Starting as SUCCESS lets restartPreviewAndDecode pass its guard and request the first
		// frame and focus.
		state = State.SUCCESS;
		// The preview must run before frames or focus are requested, since the camera manager
		// ignores both requests while not previewing.
		KeyBoardWithScanCameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Focus is asked again only while still scanning.
			if (state == State.PREVIEW) {
				KeyBoardWithScanCameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			// With state no longer PREVIEW the focus loop stops too, and this class requests no
			// further frame.
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj);
			break;
		case DECODE_FAILED:
			state = State.PREVIEW;
			KeyBoardWithScanCameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			break;
		default:
			break;
		}
	}

	public void quitSynchronously() {
		// DONE is set first, so an AUTO_FOCUS message handled later does not refocus.
		state = State.DONE;
		// With the preview stopped, the camera manager ignores new frame requests.
		KeyBoardWithScanCameraManager.get().stopPreview();
		// QUIT is queued behind any DECODE already waiting, so the join below returns once that
		// frame is decoded and the looper has stopped.
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// Drops results and focus ticks posted before this point, so handleDecode is not reached
		// after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			KeyBoardWithScanCameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			KeyBoardWithScanCameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}

	/**
	 * Thread with its own looper that decodes the frames sent to its handler.
	 */
	private final class DecodeThread extends Thread {

		private final MultiFormatReader reader = new MultiFormatReader();
		private Handler handler;
		private final Object lock = new Object();

		DecodeThread(Hashtable<DecodeHintType, Object> hints) {
			reader.setHints(hints);
		}

		/**
		 * Blocks until run() has created the handler, since a caller may ask for it right after
		 * start().
		 */
		Handler getHandler() {
			synchronized (lock) {
				while (handler == null) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						// keep waiting
					}
				}
				return handler;
			}
		}

		@Override
		public void run() {
			Looper.prepare();
			synchronized (lock) {
				handler = new Handler() {
					@Override
					public void handleMessage(Message message) {
						if (message.what == DECODE) {
							decode((byte[]) message.obj, message.arg1, message.arg2);
						} else if (message.what == QUIT) {
							Looper.myLooper().quit();
						}
					}
				};
				lock.notifyAll();
			}
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			Result rawResult = null;
			try {
				// Reads the whole frame: a 640 x 480 frame from arg1 and arg2 is taken as 640 x
				// 480 luminance, with no crop and no mirroring.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
						0, 0, width, height, false);
				rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// no code in this frame
			} catch (IllegalArgumentException e) {
				// frame smaller than its stated size
			} finally {
				reader.reset();
			}
			KeyBoardWithScanActivityHandler outer = KeyBoardWithScanActivityHandler.this;
			if (rawResult != null) {
				Message.obtain(outer, DECODE_SUCCEEDED, rawResult).sendToTarget();
			} else {
				Message.obtain(outer, DECODE_FAILED).sendToTarget();
			}
		}
	}
}
