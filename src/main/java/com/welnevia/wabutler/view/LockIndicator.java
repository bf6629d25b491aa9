/*
 * Draws a 3x3 grid of circles, filled for each digit from 1 to 9 that appears in the path string
 * and outlined otherwise. Order and repeats in the string make no difference, and other characters
 * are ignored.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a lock pattern: the points named in the path string ("1" to "9", row by
 * row) are filled.
 */
public class LockIndicator extends View {

	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	private static final int COLOR_SELECTED = 0xFF3399FF;

	private String path = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPath(String path) {
		this.path = path == null ? "" : path;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float blockWidth = getWidth() / 3f;
		float blockHeight = getHeight() / 3f;
		float radius = Math.min(blockWidth, blockHeight) / 3;
		paint.setStrokeWidth(radius / 4);
		for (int i = 0; i < 9; i++) {
			// For example, the path "1235" fills the whole top row and the centre point.
			boolean on = path.indexOf((char) ('1' + i)) >= 0;
			paint.setColor(on ? COLOR_SELECTED : COLOR_NORMAL);
			paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(blockWidth * (i % 3 + 0.5f), blockHeight * (i / 3 + 0.5f), radius, paint);
		}
	}
}
