/*
 * Hosts one GestureDrawline and sizes it to fill this group. setParentView adds the group to the
 * given parent at screen width in both directions, which keeps the pattern square. The verify
 * flag, password and callback go straight to the GestureDrawline.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * Square container of the lock pattern; setParentView puts it into the screen's gesture area at
 * the width of the screen.
 */
public class GestureContentView extends ViewGroup {

	private final GestureDrawline gestureDrawline;

	/**
	 * @param isVerify true to compare the drawn pattern with passWord (checkedSuccess/checkedFail),
	 *                 false to hand each drawn pattern to onGestureCodeInput
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline);
	}

	public void setParentView(ViewGroup parent) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// LayoutParams here is ViewGroup.LayoutParams, sized width by width in pixels.
		parent.addView(this, new LayoutParams(width, width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The child gets exactly this group's measured size, so its onSizeChanged spreads the grid
		// over the whole square.
		gestureDrawline.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		gestureDrawline.layout(0, 0, r - l, b - t);
	}

	/**
	 * Clears the drawn pattern, after showing it red for delayTime ms when delayTime > 0.
	 */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
