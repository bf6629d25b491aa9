/*
 * Tracks a finger over a 3x3 grid of points and marks each point it reaches, keeping the order in
 * selected and the code string in passWordSb in step. onSizeChanged places the points.
 * onTouchEvent selects them, then on finger-up reports the code and locks input. onDraw renders
 * the point states and the connecting line. The owner unlocks input through clearDrawlineState,
 * which can first show the points in the wrong colour.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 lock pattern: draws the nine points and the line through the points the finger has
 * touched. Points are numbered 1 to 9 row by row, and a drawn pattern is the string of its point
 * numbers, e.g. "1235". On finger-up the pattern is handed to the callback, or, in verify mode,
 * compared with the given password.
 */
public class GestureDrawline extends View {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_SELECTED = 1;
	private static final int STATE_WRONG = 2;

	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	private static final int COLOR_SELECTED = 0xFF3399FF;
	private static final int COLOR_WRONG = 0xFFFF3333;

	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;

	private final float[] centerX = new float[9];
	private final float[] centerY = new float[9];
	/**
	 * Each point is STATE_NORMAL, STATE_SELECTED or STATE_WRONG; only select and
	 * clearDrawlineState move it out of NORMAL.
	 */
	private final int[] states = new int[9];
	private float radius;

	private final List<Integer> selected = new ArrayList<Integer>();
	private final StringBuilder passWordSb = new StringBuilder();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * False from a finished pattern until clearState runs.
	 */
	private boolean isDrawEnable = true;
	private float fingerX;
	private float fingerY;
	private boolean fingerDown;

	/**
	 * Kept in a field so that clearDrawlineState can cancel a clear that is still pending.
	 */
	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearState();
		}
	};

	public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float blockWidth = w / 3f;
		float blockHeight = h / 3f;
		for (int i = 0; i < 9; i++) {
			// Index i sits in column i % 3 and row i / 3; on a 900 x 900 view the centres are at
			// 150, 450 and 750 and the radius is 75.
			centerX[i] = blockWidth * (i % 3 + 0.5f);
			centerY[i] = blockHeight * (i / 3 + 0.5f);
		}
		radius = Math.min(blockWidth, blockHeight) / 4;
	}

	/** The index of the point under (x, y), or -1. */
	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX[i];
			float dy = y - centerY[i];
			// The hit area is the radius times the square root of 2, about 106 px for radius 75,
			// so a touch a little outside the drawn circle still counts.
			if (dx * dx + dy * dy <= radius * radius * 2) {
				return i;
			}
		}
		return -1;
	}

	private void select(int index) {
		// A point is taken at most once per pattern, and the -1 from pointAt is ignored.
		if (index >= 0 && states[index] == STATE_NORMAL) {
			states[index] = STATE_SELECTED;
			selected.add(index);
			// Index 4, the centre point, appends 5.
			passWordSb.append(index + 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isDrawEnable) {
			return true;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fingerDown = true;
			select(pointAt(fingerX, fingerY));
			break;
		case MotionEvent.ACTION_MOVE:
			select(pointAt(fingerX, fingerY));
			break;
		case MotionEvent.ACTION_UP:
			fingerDown = false;
			// A finger-up that touched no point reports nothing and leaves input enabled.
			if (passWordSb.length() > 0) {
				// Further touches are ignored until the owner clears the pattern.
				isDrawEnable = false;
				String code = passWordSb.toString();
				if (isVerify) {
					if (code.equals(passWord)) {
						callBack.checkedSuccess();
					} else {
						callBack.checkedFail();
					}
				} else {
					callBack.onGestureCodeInput(code);
				}
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line turns red only after clearDrawlineState has marked the selection wrong;
		// checking the first selected point is enough, since all of them are marked together.
		boolean wrong = !selected.isEmpty() && states[selected.get(0)] == STATE_WRONG;
		paint.setColor(wrong ? COLOR_WRONG : COLOR_SELECTED);
		paint.setStrokeWidth(radius / 5);
		for (int i = 1; i < selected.size(); i++) {
			int from = selected.get(i - 1);
			int to = selected.get(i);
			canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], paint);
		}
		// While the finger is down, a line also runs from the last point to the finger.
		if (fingerDown && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX[last], centerY[last], fingerX, fingerY, paint);
		}
		for (int i = 0; i < 9; i++) {
			int color = states[i] == STATE_WRONG ? COLOR_WRONG
					: states[i] == STATE_SELECTED ? COLOR_SELECTED : COLOR_NORMAL;
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius / 8);
			canvas.drawCircle(centerX[i], centerY[i], radius, paint);
			if (states[i] != STATE_NORMAL) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX[i], centerY[i], radius / 3, paint);
			}
			paint.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Clears the pattern. With a delay, the drawn points first show red for that long.
	 */
	public void clearDrawlineState(long delayTime) {
		// Cancels an earlier delayed clear so it cannot wipe a newer pattern.
		removeCallbacks(clearRunnable);
		if (delayTime > 0) {
			for (int index : selected) {
				states[index] = STATE_WRONG;
			}
			invalidate();
			postDelayed(clearRunnable, delayTime);
		} else {
			clearState();
		}
	}

	private void clearState() {
		for (int i = 0; i < 9; i++) {
			states[i] = STATE_NORMAL;
		}
		selected.clear();
		passWordSb.setLength(0);
		isDrawEnable = true;
		invalidate();
	}

	public interface GestureCallBack {

		/** A pattern was drawn (set mode). */
		void onGestureCodeInput(String inputCode);

		/** The pattern matched the password (verify mode). */
		void checkedSuccess();

		/** The pattern did not match the password (verify mode). */
		void checkedFail();
	}
}
