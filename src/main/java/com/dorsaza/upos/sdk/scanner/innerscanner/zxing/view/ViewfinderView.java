/*
 * Draws a centred square frame and the decoder's candidate points. Points come in from the decode
 * thread, so the list is locked and redraws are posted rather than drawn directly.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码取景框：居中的方框，以及解码时找到的可能结果点
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context) {
		super(context);
	}

	public void drawViewfinder() {
		postInvalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The square is three fifths of the shorter side. Example: a 720 x 1280 view gives a side
		// of 432, placed at left 144 and top 424.
		int side = Math.min(width, height) * 3 / 5;
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.YELLOW);
		synchronized (possibleResultPoints) {
			for (ResultPoint point : possibleResultPoints) {
				// Points are drawn at the coordinates the decoder gave, with no mapping into view
				// space.
				canvas.drawCircle(point.getX(), point.getY(), 6, paint);
			}
			// Clearing the list after drawing shows each point for one redraw only.
			possibleResultPoints.clear();
		}
	}
}
