/*
 * Runs on the main looper. On MSG_RENDER it sizes the converter from the web view and starts the
 * drawing; it ignores other messages and a web view that has been set to null.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Measures the loaded page and hands it to the converter, which draws it into the bitmap.
 */
class TemplateHandler extends Handler {

	static final int MSG_RENDER = 1;

	final AbstractPrinterTemplate owner;

	TemplateHandler(AbstractPrinterTemplate owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_RENDER || owner.webView == null) {
			return;
		}
		int width = owner.webView.getWidth();
		if (width <= 0) {
			width = (int) (owner.bitmapConverter.printWidth * owner.density);
		}
		// The page height below offsetY is drawn; a short page still gets minHeight.
		int height = (int) (owner.webView.getContentHeight() * owner.density) - owner.offsetY;
		if (height < owner.minHeight) {
			height = owner.minHeight;
		}
		owner.bitmapConverter.setTargetSize(width, height);
		owner.bitmapConverter.startRender();
	}
}
