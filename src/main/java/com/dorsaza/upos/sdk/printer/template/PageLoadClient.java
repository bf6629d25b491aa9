/*
 * Turns the page-loaded event into a delayed render request on the owner's handler.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Starts the rendering once the template page has loaded.
 */
class PageLoadClient extends WebViewClient {

	private static final String LOG_TAG = "PageLoadClient";

	final AbstractPrinterTemplate owner;

	PageLoadClient(AbstractPrinterTemplate owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The shared static page counter numbers this log line and is incremented on each page
		// that loads.
		Log.d(LOG_TAG, "page " + AbstractPrinterTemplate.pageCounter++ + " loaded");
		// Layout of the loaded page is finished on a later pass of the main loop.
		owner.handler.sendEmptyMessageDelayed(TemplateHandler.MSG_RENDER, 100);
	}
}
