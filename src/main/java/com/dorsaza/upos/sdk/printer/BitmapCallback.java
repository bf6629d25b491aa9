/*
 * Links template rendering to printing: the rendered bitmap goes to the owning printer manager,
 * and its return code goes to the optional listener.
 */
package com.dorsaza.upos.sdk.printer;

import android.graphics.Bitmap;
import android.util.Log;

import com.dorsaza.upos.sdk.printer.template.OnBitmapListener;
import com.dorsaza.upos.sdk.utils.printer.OnPrintTemplateListener;

/**
 * Appends the bitmap rendered from a template to the printer and reports the result.
 */
class BitmapCallback implements OnBitmapListener {

	private static final String TAG = "BitmapCallback";

	final PrinterManager owner;
	private OnPrintTemplateListener listener;

	BitmapCallback(PrinterManager owner, OnPrintTemplateListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onGetBitmap(Bitmap bitmap) {
		int ret;
		try {
			ret = owner.setBitmap(bitmap);
		} catch (Exception e) {
			Log.e(TAG, "set template bitmap failed", e);
			ret = -1;
		}
		if (listener != null) {
			listener.onPrintTemplate(ret);
		}
	}
}
