/*
 * An EditText with a clear icon on its right side. The icon is shown only while there is text, and
 * this is rechecked on every text change. A finger-up within the icon's width from the right edge
 * empties the text. The overridden setCompoundDrawables reloads and resizes the icon on every call
 * and keeps it in dRight. setXvis switches the clearing tap on or off and shows or hides the icon
 * to match.
 */
package com.welnevia.wabutler.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.welnevia.wabutler.R;

public class InputEditText extends NullMenuEditText {

	private Drawable dRight;
	private Rect rBounds;
	/**
	 * Gates the clearing tap in onTouchEvent and is set through setXvis.
	 */
	private boolean isV = true;

	private Context context;

	public InputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initEditText();
	}

	private void initEditText() {
		setEditTextDrawable();

		this.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setEditTextDrawable();
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Empty text removes all drawables; otherwise dRight is placed on the right, with padding
	 * taken from R.dimen.width_40.
	 */
	public void setEditTextDrawable(){
		if (getText().toString().length() == 0)
		{
		setCompoundDrawables(null, null, null, null);
		}
		else
		{
		setCompoundDrawables(null, null, dRight, null);
		setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.width_40));
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the icon references; the next setCompoundDrawables call loads the icon again.
		dRight = null;
		rBounds = null;
	}

	/**
	 * Clears the text when the view-relative X of a finger-up event falls within the icon's width from the
	 * view's right edge. It then turns the event into a cancel so no normal click follows.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isV) {
			if (dRight != null) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					rBounds = dRight.getBounds();
					// Only the horizontal position is tested, e.g. with a width of 600 and an icon
					// of 50, any x above 550 clears the text.
					final int x = (int) event.getX();

					// 点击右侧删除图标时清空内容
					if (x > this.getWidth() - rBounds.width()) {
						setText("");
						// Changing the event to a cancel keeps the super class from treating it as
						// a click or moving the cursor.
						event.setAction(MotionEvent.ACTION_CANCEL);
					}
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
									 Drawable right, Drawable bottom) {
		dRight = getResources().getDrawable(R.drawable.input_delete);
		Display defaultDisplay = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The icon side scales with display width at 50 px per 1080 px, e.g. 720 px wide gives
		// (720*50)/1080 = 33.
		int i = (int) ((defaultDisplay.getWidth()*50) / 1080f);
		dRight.setBounds(0, 0, i, i);
		// A non-null right replaces the newly sized icon in dRight; super receives the drawables
		// exactly as passed.
		if (right != null) {
			dRight = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}


	public void setXvis(boolean isV) {
		this.isV = isV;
		// Turning the icon on restores it only when the trimmed text is non-empty; the text
		// watcher does not read isV, so after any edit the icon follows text emptiness again,
		// while the clearing tap stays gated by isV.
		if (isV) {
			if(!TextUtils.isEmpty(getText().toString().trim())){
				setCompoundDrawables(null, null, dRight, null);
			}
		} else {
			setCompoundDrawables(null, null, null, null);
			setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.width_40));
		}
	}

}
