/*
 * Rotates the animated view back and forth by up to SWING_DEGREES around the middle of its top
 * edge, over 800 ms, repeating without end. getCustomRotateAnim creates the instance lazily and
 * returns that same one afterwards, so every caller shares its duration and repeat settings.
 */
package com.welnevia.wabutler.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Endless bell swing for the new-message icon of the navigation bars: the view rocks left and
 * right about its top centre. One shared instance is handed out.
 */
public class CustomRotateAnim extends Animation {

	private static final float SWING_DEGREES = 20f;

	private static CustomRotateAnim rotateAnim;

	private int mPivotX;
	private int mPivotY;

	public static CustomRotateAnim getCustomRotateAnim() {
		if (rotateAnim == null) {
			rotateAnim = new CustomRotateAnim();
			rotateAnim.setDuration(800);
			rotateAnim.setRepeatCount(Animation.INFINITE);
		}
		return rotateAnim;
	}

	private CustomRotateAnim() {
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mPivotX = width / 2;
		mPivotY = 0;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// One full sine period per cycle: right, back through centre, left, back to centre.
		float degrees = (float) (Math.sin(interpolatedTime * Math.PI * 2) * SWING_DEGREES);
		t.getMatrix().setRotate(degrees, mPivotX, mPivotY);
	}
}
