/*
 * Shares its window drawing with ViewfinderViewWithKeyBoard.drawScanWindow. It differs from that
 * class only in waiting for a CameraManager: until setCameraManager is given a non-null value,
 * onDraw draws nothing and schedules no next frame.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.CameraManager;

/**
 * Overlay on the camera preview of the scan screen (MipcaActivityCapture): dims all but a centred
 * square scan window, outlines it and sweeps a scan line through it. Nothing is drawn until the
 * screen has handed over its camera.
 */
public class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFF33CC66;
	private static final long ANIMATION_DELAY = 20L;
	private static final int LINE_STEP = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private CameraManager cameraManager;
	private int lineTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
		// Forces a first onDraw, which then keeps itself going through postInvalidateDelayed.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		ViewfinderViewWithKeyBoard.drawScanWindow(canvas, this, frame, paint, MASK_COLOR, FRAME_COLOR);
		// Restarts the line at the window's top on the first frame (lineTop -1) or once the next
		// step would pass the bottom; otherwise the line moves down five pixels per frame.
		if (lineTop < frame.top || lineTop >= frame.bottom - LINE_STEP) {
			lineTop = frame.top;
		} else {
			lineTop += LINE_STEP;
		}
		canvas.drawRect(frame.left + LINE_STEP, lineTop, frame.right - LINE_STEP, lineTop + 2, paint);
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
