/*
 * Runs one camera scan session inside a full-screen overlay window holding a camera preview, a
 * viewfinder and a back button. startScanner records the timeout and listener, then posts
 * showScaner to the main looper, which builds the window and starts an InnerTimer. The camera
 * opens once the preview surface exists, and the CaptureHandler passes decode results to
 * catureListener. A success, an error, a timeout, the back button or the surface being destroyed
 * each call the listener once and then set it to null, so only the first outcome is reported.
 * destoryScanner clears isStart at once and posts removeScanner to the main thread.
 * initScannerContext must run before startScanner, because the context supplies that main looper.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorsaza.upos.sdk.scanner.OnScanListener;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.camera.CameraManager;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.CaptureHandler;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.CaptureListener;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.InnerTimer;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.InnerTimer.TimeOutListener;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.view.ViewfinderView;

import java.io.IOException;

public class InnerScanner {

	public static final String TAG = "InnerScanner";
	private Context context;
	private Context appConext;

	private FrameLayout rootView;
	private SurfaceView surfaceView;

	private ViewfinderView viewfinderView;
	private Button backButton;

	private SurfaceHolder surfaceHolder;
	private WindowManager mWindowManager;
	private CaptureHandler handler;
	private int timeOut;

	private InnerTimer innerTimer;
	boolean hasSurface;
	OnScanListener listener;
	/**
	 * Set by startScanner and cleared by destoryScanner; while it is true, further startScanner
	 * calls are refused.
	 */
	private volatile boolean isStart = false;

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d(TAG, "surfaceCreated");
			if (!hasSurface) {
				hasSurface = true;
				initCamera(holder);
			}
		}

		public void surfaceDestroyed(final SurfaceHolder holder) {
			Log.d(TAG, "surfaceDestroyed");
			// The listener is cancelled only while it is still set, so a surface that goes away
			// after success, error or timeout adds no second callback.
			hasSurface = false;
			// 隐藏对话框，防止出现应用窗体泄漏
			if (null != listener) {
				listener.onCancel();
				listener = null;
				destoryScanner();
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.d(TAG, "surfaceChanged");

		}

	};

	private CaptureListener catureListener = new CaptureListener() {

		public void handleDecode(String result) {

			if (null != listener) {
				// The format is always reported as "QR_CODE" with 0 as the third argument,
				// whatever the decoder actually read.
				listener.onSuccess(result, "QR_CODE", 0);
				listener = null;

			}
			if (innerTimer != null) {
				innerTimer.shutdown();
				innerTimer = null;
			}
			destoryScanner();

		}

		public void handleError() {

			if (null != listener) {
				// Camera-open failures in initCamera come through here as well, so they are
				// reported as -1 "decode error".
				listener.onError(-1, "decode error");
				listener = null;

			}
			if (innerTimer != null) {
				innerTimer.shutdown();
				innerTimer = null;
			}
			destoryScanner();
		}

	};

	private InnerTimer.TimeOutListener timeOutListener = new TimeOutListener() {

		public void timeOut() {

			if (null != listener) {
				listener.onTimeout();
				listener = null;
			}
			// This listener does not shut down the timer itself; removeScanner does that once the
			// posted teardown runs.
			destoryScanner();

		}

	};

	public InnerScanner() {
		super();
	}

	public void initScannerContext(Context context) {
		Log.d(TAG, "initScannerContext");
		this.context = context;
		this.appConext = context.getApplicationContext();
		listener = null;
		// Until startScanner replaces it, the timeout defaults to Integer.MAX_VALUE.
		timeOut = Integer.MAX_VALUE;
	}

	public void initScannerParam(Bundle mParam) {
		Log.d(TAG, "initScannerParam :" + mParam);
	}

	public boolean startScanner(int timeout, OnScanListener listener) {

		Log.d(TAG, "startScanner");
		// A second call while a session is active returns false and keeps the first listener and
		// timeout.
		if (isStart) {
			return false;
		} else {
			isStart = true;
			this.timeOut = timeout;
			this.listener = listener;
		}
		// The window and view work in showScaner is posted to the main thread, so this method
		// returns true before anything is shown.
		Handler mHandler = new Handler(context.getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				showScaner();
			}
		});
		return true;
	}

	public void stopScanner() {

		Log.d(TAG, "stopScanner");
		destoryScanner();
	}

	// 扫描函数
	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	@SuppressLint({ "Override", "ResourceAsColor" })
	final void showScaner() {

		CameraManager.init(appConext);

		viewfinderView = new ViewfinderView(appConext);
		backButton = new Button(appConext);
		backButton.setText("返回");
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (null != listener) {
					listener.onCancel();
					listener = null;
					destoryScanner();
				}
			}
		});

		// hasSurface is reset so that each new session waits for a fresh surface before opening
		// the camera.
		hasSurface = false;
		surfaceView = new SurfaceView(appConext);
		surfaceHolder = surfaceView.getHolder();

		rootView = new FrameLayout(appConext);

		FrameLayout.LayoutParams params0 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(params0);
		rootView.addView(surfaceView);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewfinderView.setLayoutParams(params);
		rootView.addView(viewfinderView);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		// The back button sits at the bottom with 100 px side margins and 50 px above the edge. It
		// is added last, so it draws above the preview and the viewfinder.
		params2.setMargins(100, 0, 100, 50);
		backButton.setTextColor(Color.BLACK);
		backButton.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
		backButton.setLayoutParams(params2);
		rootView.addView(backButton);

		LayoutParams mLayoutParam = new LayoutParams();
		mWindowManager = (WindowManager) appConext
				.getSystemService(Context.WINDOW_SERVICE);
		// The overlay window does not take focus and keeps the screen on while shown. It is sized
		// to the display size read just below.
		mLayoutParam.type = LayoutParams.TYPE_PHONE;
		mLayoutParam.format = PixelFormat.RGBA_8888;
		// 不持有焦点
		mLayoutParam.flags = LayoutParams.FLAG_KEEP_SCREEN_ON
				| LayoutParams.FLAG_NOT_FOCUSABLE;

		mLayoutParam.gravity = Gravity.TOP | Gravity.LEFT;

		Point outSize = new Point();
		mWindowManager.getDefaultDisplay().getSize(outSize);
		mLayoutParam.x = 0;
		mLayoutParam.y = 0;
		mLayoutParam.width = outSize.x;
		mLayoutParam.height = outSize.y;

		mWindowManager.addView(rootView, mLayoutParam);

		// The surface callback is registered only after the window is added; surfaceCreated then
		// calls initCamera.
		if (hasSurface) {
			// The surface already exists, so surfaceCreated() won't be
			// called; init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.

			surfaceHolder.addCallback(surfaceCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// The timer starts after the window is shown, using the timeout stored by startScanner.
		innerTimer = new InnerTimer(timeOutListener, timeOut);
		innerTimer.start();
	}

	final void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// An I/O or runtime failure in openDriver ends the session through handleError. The
			// early return means no CaptureHandler is created.
			catureListener.handleError();
			return;
		} catch (RuntimeException e) {
			catureListener.handleError();
			return;
		}
		// A handler that still exists is reused. removeScanner sets it to null, so the next
		// session gets a new one.
		if (handler == null) {
			handler = new CaptureHandler(viewfinderView, catureListener, null,
					null);
		}
	}

	final void destoryScanner() {

		// isStart is cleared before the posted removal runs, so a new startScanner call can be
		// accepted while the old window is still up.
		isStart = false;
		Handler mainHandler = new Handler(context.getMainLooper());

		mainHandler.post(new Runnable() {
			public void run() {
				removeScanner();
			}
		});
	}

	final void removeScanner() {

		// Decoding is stopped and the timer shut down before the camera is closed, and the window
		// is removed last.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (innerTimer != null) {
			innerTimer.shutdown();
			innerTimer = null;
		}

		CameraManager.get().closeDriver();
		try {
			// With rootView null, a repeated teardown skips view removal, but closeDriver above
			// still runs. Exceptions from removing the views are swallowed.
			if (null != rootView) {
				mWindowManager.removeView(rootView);
				rootView.removeView(surfaceView);
				rootView.removeView(viewfinderView);
				rootView.removeView(backButton);

				rootView = null;
				surfaceView = null;
				viewfinderView = null;
				backButton = null;
			}
		} catch (Exception e) {

		}

	}


}
