/*
 * Owns the one camera used by the built-in scanner and serves single preview frames and autofocus
 * results to whoever asks, through Android handlers. Callers run init once, then openDriver with a
 * surface, then startPreview, and then request frames or focus. Each request sends exactly one
 * message, so it must be repeated for the next one. stopPreview drops pending requests, and
 * closeDriver releases the camera.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机管理：打开、预览、取预览帧和自动对焦
 * <p>
 * A preview frame is sent to the requesting handler as the message obj (YUV bytes) with the frame
 * width and height in arg1 and arg2.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	private static final String TAG = "CameraManager";

	/**
	 * Process-wide instance set by init; get returns null until init has run.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point previewSize;
	private boolean previewing;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			// One frame per request; the handler asks again for the next one.
			if (previewHandler != null && previewSize != null) {
				previewHandler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// The focus result reaches the handler 1.5 seconds later, with success boxed as a
				// Boolean in obj.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), 1500L);
				autoFocusHandler = null;
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns null when the device has no back-facing camera, and that case is
			// reported here as an IOException.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// The preview size is read once, when the camera opens, and reused as the width and
			// height of every frame message.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewSize = new Point(size.width, size.height);
			Log.d(TAG, "preview size " + previewSize);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			// With the handlers dropped, callbacks that still arrive after the stop send nothing.
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	public void requestPreviewFrame(Handler handler, int message) {
		// A request is ignored unless the camera is open and previewing, and in that case no
		// message ever comes.
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			camera.autoFocus(autoFocusCallback);
		}
	}
}
