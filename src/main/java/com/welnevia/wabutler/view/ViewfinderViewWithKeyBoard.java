/*
 * Each onDraw recomputes the window from the view's current size through drawScanWindow and draws
 * a two-pixel line at lineTop in the frame colour. It then asks for a redraw of just the window 20
 * ms later, so the line animates for as long as the view is drawn. drawScanWindow is also used by
 * ViewfinderView and fills in the caller's frame Rect.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay on the camera preview of the member scan-and-amount screen: dims all but a centred
 * square scan window, outlines the window and sweeps a scan line through it.
 */
public class ViewfinderViewWithKeyBoard extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFF33CC66;
	private static final long ANIMATION_DELAY = 20L;
	private static final int LINE_STEP = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private int lineTop = -1;

	public ViewfinderViewWithKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Redraws the window, e.g. when scanning starts again. */
	public void drawViewfinder() {
		// -1 is above any frame.top, so the next onDraw restarts the sweep at the window's top.
		lineTop = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawScanWindow(canvas, this, frame, paint, MASK_COLOR, FRAME_COLOR);
		if (lineTop < frame.top || lineTop >= frame.bottom - LINE_STEP) {
			lineTop = frame.top;
		} else {
			lineTop += LINE_STEP;
		}
		canvas.drawRect(frame.left + LINE_STEP, lineTop, frame.right - LINE_STEP, lineTop + 2, paint);
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Sets frame to a centred square of 3/5 of the view's smaller side and draws the dimmed
	 * surround and the window's outline; leaves the paint in the frame colour.
	 */
	static void drawScanWindow(Canvas canvas, View view, Rect frame, Paint paint, int maskColor,
			int frameColor) {
		int width = view.getWidth();
		int height = view.getHeight();
		// E.g. a 1080 x 1920 view gives side 648, left 216 and top 636, so the window runs from
		// (216, 636) to (864, 1284).
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		frame.set(left, top, left + side, top + side);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(frameColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawRect(frame, paint);
		// Restores fill so that the scan line drawn next is a solid bar.
		paint.setStyle(Paint.Style.FILL);
	}
}
