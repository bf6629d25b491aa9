/*
 * Loads the template text into the web view unchanged, as a complete UTF-8 HTML page; the data
 * argument plays no part.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;

import org.json.JSONObject;

/**
 * Loads the template text as the page itself; the data is not used.
 */
class NativePrinterTemplate extends AbstractPrinterTemplate {

	NativePrinterTemplate(Context context) {
		super(context);
	}

	@Override
	protected void loadContent(String text, JSONObject data) {
		webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
	}
}
