/*
 * Draws the scan window over the camera preview and maps the same window into image pixels.
 * getFrameRect works the square out from the current view size on every call. Because nothing is
 * stored, onDraw and getScanImageRect always agree and both follow size changes.
 */
package com.welnevia.wabutler.common.util.sunmiscan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan window over the camera preview: a square frame in the middle, two thirds of the
 * view's shorter side, with the rest dimmed.
 */
public class FinderView extends View {
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xff00cccc;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FinderView(Context context) {
		super(context);
	}

	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Rect getFrameRect() {
		int width = getWidth();
		int height = getHeight();
		// Example: a 1080 by 1920 view gives side 720, left 180 and top 600.
		int side = Math.min(width, height) * 2 / 3;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/**
	 * The frame in the coordinates of an image of w by h pixels that fills this view, so only
	 * that part of a preview frame is decoded.
	 */
	public Rect getScanImageRect(int w, int h) {
		Rect frame = getFrameRect();
		// Clamped to 1 so that a view not yet laid out does not divide by zero; its frame is then
		// empty.
		int viewWidth = Math.max(getWidth(), 1);
		int viewHeight = Math.max(getHeight(), 1);
		// Each edge is scaled by image size over view size on its own axis: for a 1080x1920 view
		// and a 540x960 image, left 180 becomes 90.
		return new Rect(frame.left * w / viewWidth, frame.top * h / viewHeight,
				frame.right * w / viewWidth, frame.bottom * h / viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFrameRect();
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four bands around the frame dim everything outside it without drawing over the inside.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the frame's edges, so half of its 4 px falls inside the scan
		// area.
		paint.setStrokeWidth(4);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);
	}
}
