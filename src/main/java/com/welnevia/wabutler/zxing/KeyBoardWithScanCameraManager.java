/*
 * init creates the single instance once, and get returns null until it has; every other method
 * checks the shared camera and previewing flag. The order is openDriver, startPreview, then frame
 * and focus requests, with stopPreview and closeDriver undoing them. A request made with no camera
 * or no preview is silently ignored.
 */
package com.welnevia.wabutler.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera of the member scan-and-amount screen (UmKeyBoardWithScanActivity): one instance,
 * set up by init() and fetched by get(). It opens the back camera onto the preview surface and
 * hands single preview frames and auto-focus results to a handler.
 */
public final class KeyBoardWithScanCameraManager {

	private static KeyBoardWithScanCameraManager cameraManager;

	private Camera camera;
	private boolean previewing;

	/**
	 * The context is not used; repeated calls keep the first instance.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new KeyBoardWithScanCameraManager();
		}
	}

	public static KeyBoardWithScanCameraManager get() {
		return cameraManager;
	}

	private KeyBoardWithScanCameraManager() {
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() gives null when the device has no back-facing camera, and that null is
			// turned into an IOException.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Stopping first keeps previewing in step with the camera before it is released.
			stopPreview();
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
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Sends the next preview frame to the handler as message what: obj is the YUV data, arg1 and
	 * arg2 the frame's width and height.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null || !previewing) {
			return;
		}
		// A one-shot callback delivers only the next frame, so each decode attempt must ask again.
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
			}
		});
	}

	/**
	 * Focuses once and then sends message what to the handler, which asks again a little later.
	 */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera == null || !previewing) {
			return;
		}
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					// The 1.5-second delay sets the pace of the focus loop that the handler runs.
					handler.sendEmptyMessageDelayed(what, 1500L);
				}
			});
		} catch (RuntimeException e) {
			// A camera without auto focus just keeps its fixed focus.
		}
	}
}
