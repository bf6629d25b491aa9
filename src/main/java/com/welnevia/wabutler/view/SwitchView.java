/*
 * Draws a two-state toggle from three drawables scaled to the screen width, and flips its state on
 * each click. init loads and scales the bitmaps before onDraw uses them. onClick, setChecked and
 * onDraw share nowX and nowStatus: a nowX of zero means the slider is at the left, and nowStatus
 * picks the background and the side where the slider rests. The checked value reported to callers
 * is the inverse of nowStatus.
 */
package com.welnevia.wabutler.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.welnevia.wabutler.R;

public class SwitchView extends View implements View.OnClickListener {

	private boolean onSlip = false;

	private float downX, nowX;

	private boolean nowStatus = false;

	private Bitmap bg_on, bg_off, slipper_btn, bg_on_o, bg_off_o, slipper_btn_o;

	private OnClickChangedListener clickListener;

	Context context;

	public SwitchView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public void init() {
		bg_on_o = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.zh_switch_selected);
		bg_off_o = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.zh_switch_normal);
		slipper_btn_o = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.zh_switch_point);

		Matrix matrix = new Matrix();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// Scale the bitmaps to 160x80 on a 1080px-wide screen, proportionally otherwise
		float scalePic = (float) (screenWidth / 1080.f);
		// Both factors come from the on background, and the same matrix scales the slider, so it
		// keeps its size relative to the track; on a 720px screen the track becomes about 107x53
		// pixels.
		float sof_scale = (float) (160.f / bg_on_o.getWidth());
		float heightScale = (float) (80.f / bg_on_o.getHeight());
		matrix.postScale(scalePic * sof_scale, scalePic * heightScale);

		slipper_btn = Bitmap.createBitmap(slipper_btn_o, 0, 0,
				slipper_btn_o.getWidth(), slipper_btn_o.getHeight(), matrix,
				true);
		bg_on = Bitmap.createBitmap(bg_on_o, 0, 0, bg_on_o.getWidth(),
				bg_on_o.getHeight(), matrix, true);
		bg_off = Bitmap.createBitmap(bg_off_o, 0, 0, bg_off_o.getWidth(),
				bg_off_o.getHeight(), matrix, true);
		setOnClickListener(this);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;

		if (nowStatus == false) {
			canvas.drawBitmap(bg_off, matrix, paint);
		} else {
			canvas.drawBitmap(bg_on, matrix, paint);
		}

		if (onSlip) {
			if (nowX >= bg_on.getWidth()) {
				x = bg_on.getWidth() - slipper_btn.getWidth() / 2;
			} else {
				x = nowX - slipper_btn.getWidth() / 2;
			}
		} else {
			if (nowStatus) {
				x = bg_on.getWidth() - slipper_btn.getWidth();
			} else {
				x = 0;
			}
		}
		// Clamps the slider to the track: with a 160px track and an 80px slider, x stays within 0
		// to 80.
		if (x < 0) {
			x = 0;
		} else if (x > bg_on.getWidth() - slipper_btn.getWidth()) {
			x = bg_on.getWidth() - slipper_btn.getWidth();
		}

		canvas.drawBitmap(slipper_btn, x, 0, paint);
	}

	@Override
	public void onClick(View v) {

		// A slider at zero moves to the right end with nowStatus true; otherwise it goes back to
		// zero with nowStatus false. The listener receives !nowStatus, the same value isChecked
		// then returns, and invalidate redraws the view.
		if (nowX == 0) {

			nowStatus = true;
			nowX = bg_on.getWidth() - slipper_btn.getWidth();
			if (clickListener != null) {
				clickListener.OnClickChanged(this, !nowStatus);
			}
			Log.e("su", "if-->" + nowX);
		} else {
			nowStatus = false;
			nowX = 0;
			if (clickListener != null) {
				clickListener.OnClickChanged(this, !nowStatus);
			}
			Log.e("su", "else-->" + nowX);
		}

		invalidate();
	}

	public void setOnClickChangedListener(OnClickChangedListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface OnClickChangedListener {
		public void OnClickChanged(SwitchView switchView,
				boolean CheckState);
	}

	// "Checked" corresponds to nowStatus being false
	public boolean isChecked() {
		return !nowStatus;
	}

	/**
	 * Sets the state without notifying the listener or redrawing. Unchecked puts nowX at the off
	 * bitmap width, which is non-zero, so the next click switches back.
	 */
	public void setChecked(boolean check) {
		if (check == false) {
			nowX = bg_off.getWidth();
		} else {
			nowX = 0;
		}
		nowStatus = !check;
	}

}
