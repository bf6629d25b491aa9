/*
 * Draws the crop overlay. It covers the whole view with a semi-transparent dark mask that has a
 * hole the shape of the crop frame, then outlines that frame in white. The frame comes from
 * getFrame, which ClipZoomImageView also calls. The outline and the cropped area therefore match
 * only while both views share the same size, horizontal padding and verticalHeight.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Crop-frame overlay of ClipImageLayout: dims everything outside the frame and outlines it. The
 * frame spans the width less the horizontal padding on each side, is verticalHeight tall, and is
 * centred vertically; with circle set, the frame is the circle inscribed in that box.
 */
public class ClipImageBorderView extends View {

	/**
	 * The 0xAA alpha keeps the picture visible but dimmed outside the frame.
	 */
	private static final int MASK_COLOR = 0xAA000000;
	private static final int BORDER_WIDTH = 2;

	private int mHorizontalPadding;
	private int mVerticalHeight;
	private boolean isCircle;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();

	public ClipImageBorderView(Context context) {
		super(context);
		// Software layer so the even-odd mask path draws the same everywhere.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
	}

	public void setVertical(int verticalHeight) {
		mVerticalHeight = verticalHeight;
	}

	public void setCircle(boolean isCircle) {
		this.isCircle = isCircle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF frame = getFrame(getWidth(), getHeight(), mHorizontalPadding, mVerticalHeight);

		mMaskPath.reset();
		// With EVEN_ODD, the frame shape added inside the full-view rectangle is covered twice and
		// left unfilled, which makes the hole.
		mMaskPath.setFillType(Path.FillType.EVEN_ODD);
		mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		if (isCircle) {
			mMaskPath.addCircle(frame.centerX(), frame.centerY(),
					Math.min(frame.width(), frame.height()) / 2, Path.Direction.CW);
		} else {
			mMaskPath.addRect(frame, Path.Direction.CW);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(MASK_COLOR);
		canvas.drawPath(mMaskPath, mPaint);

		// The stroke is centred on the frame edge, so half its width falls inside the cropped
		// area.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(BORDER_WIDTH);
		mPaint.setColor(Color.WHITE);
		if (isCircle) {
			canvas.drawCircle(frame.centerX(), frame.centerY(),
					Math.min(frame.width(), frame.height()) / 2, mPaint);
		} else {
			canvas.drawRect(frame, mPaint);
		}
	}

	/**
	 * The frame for a view of the given size; ClipZoomImageView crops the same rectangle.
	 */
	static RectF getFrame(int width, int height, int horizontalPadding, int verticalHeight) {
		// For a 1080 x 1920 view with padding 60 and verticalHeight 960, top is 480 and the frame
		// is (60, 480, 1020, 1440).
		float top = (height - verticalHeight) / 2f;
		return new RectF(horizontalPadding, top, width - horizontalPadding, top + verticalHeight);
	}
}
