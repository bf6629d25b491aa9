/*
 * Shows a picture under the crop frame and lets the user move and zoom it, keeping every change in
 * one Matrix that serves as the image matrix. onLayout fits the picture once per bitmap. The drag
 * code in onTouchEvent and onScale each change the matrix and then call checkBorder. clip renders
 * the view and cuts out the frame. The frame comes from ClipImageBorderView.getFrame, so
 * setHorizontalPadding and setVertical need the overlay's values before the first layout.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image under the crop frame of ClipImageLayout. The picture can be dragged and pinch-zoomed but
 * always covers the frame; clip() returns the part of it inside the frame.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * The zoom-in limit, counted relative to mMinScale rather than to the bitmap's own size.
	 */
	private static final float MAX_SCALE_FACTOR = 4f;

	private int mHorizontalPadding;
	private int mVerticalHeight;

	private final Matrix mScaleMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private final ScaleGestureDetector mScaleGestureDetector;

	private float mMinScale = 1f;
	/**
	 * Set by setImageBitmap and cleared by the first layout that can fit the picture; until then
	 * the matrix is not set up.
	 */
	private boolean needInit = true;
	private float mLastX;
	private float mLastY;
	/**
	 * Pointer count from the last event; a change means the drag centre restarts from the current
	 * position.
	 */
	private int mLastPointerCount;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
	}

	public void setVertical(int verticalHeight) {
		mVerticalHeight = verticalHeight;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		needInit = true;
		// The layout request makes onLayout run again, which fits the new picture.
		requestLayout();
	}

	private RectF getFrame() {
		return ClipImageBorderView.getFrame(getWidth(), getHeight(), mHorizontalPadding, mVerticalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		if (!needInit || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		needInit = false;
		RectF frame = getFrame();
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The smallest scale at which the picture still covers the whole frame.
		mMinScale = Math.max(frame.width() / dw, frame.height() / dh);
		mScaleMatrix.reset();
		mScaleMatrix.postScale(mMinScale, mMinScale);
		// Example: a 960 x 960 frame and a 2000 x 1000 picture give scales 0.48 and 0.96; the
		// larger, 0.96, makes the picture 1920 x 960, centred so it overhangs the frame by 480 px
		// on each side.
		mScaleMatrix.postTranslate(frame.centerX() - dw * mMinScale / 2, frame.centerY() - dh * mMinScale / 2);
		setImageMatrix(mScaleMatrix);
	}

	private float getScale() {
		mScaleMatrix.getValues(mMatrixValues);
		// Scaling is always uniform here, so the x scale stands for both axes.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// Gives the drawable's bounds in view coordinates; the rectangle stays empty when no
			// drawable is set.
			mScaleMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * Moves the picture back so that no edge of the frame is left uncovered.
	 */
	private void checkBorder() {
		RectF rect = getMatrixRectF();
		RectF frame = getFrame();
		float dx = 0;
		float dy = 0;
		// The scale never drops below mMinScale, so the picture is at least frame-sized; at most
		// one edge per axis can be uncovered, and one shift fixes it.
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		mScaleMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = getScale();
		float factor = detector.getScaleFactor();
		float target = scale * factor;
		// With mMinScale 0.96: at scale 0.96 a factor of 0.9 would give 0.864, so the factor
		// becomes 1; at scale 3.5 a factor of 1.2 would pass 3.84, so it is cut to about 1.097.
		if (target < mMinScale) {
			factor = mMinScale / scale;
		} else if (target > mMinScale * MAX_SCALE_FACTOR) {
			factor = mMinScale * MAX_SCALE_FACTOR / scale;
		}
		mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		checkBorder();
		setImageMatrix(mScaleMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		// The drag follows the centre of all pointers, so lifting one finger causes no jump.
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = pointerCount;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (getDrawable() != null) {
				mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
				checkBorder();
				setImageMatrix(mScaleMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zero makes the first event of the next gesture reset mLastX and mLastY.
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		// Always consumes the event, so the view keeps getting the whole gesture.
		return true;
	}

	/**
	 * The part of the shown picture that lies inside the crop frame, at screen resolution.
	 */
	public Bitmap clip() {
		// Needs a laid-out view, because Bitmap.createBitmap rejects a zero width or height; the
		// frame's edges are truncated to whole pixels.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		RectF frame = getFrame();
		return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top,
				(int) frame.width(), (int) frame.height());
	}
}
