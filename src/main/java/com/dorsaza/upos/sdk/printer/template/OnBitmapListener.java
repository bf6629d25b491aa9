/*
 * Callback for a rendered template bitmap; keep no reference to the bitmap after returning.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.graphics.Bitmap;

/**
 * Receives the rendered bitmap; it is recycled once this returns.
 */
public interface OnBitmapListener {
	void onGetBitmap(Bitmap bitmap);
}
