/*
 * Wraps the template body in an HTML page, embeds the data as a script variable, and then loads
 * the page.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;

import org.json.JSONObject;

/**
 * Loads the template page with its data given to the page scripts as the global "data".
 */
class JsPrinterTemplate extends AbstractPrinterTemplate {

	JsPrinterTemplate(Context context) {
		super(context);
	}

	@Override
	protected void loadContent(String text, JSONObject data) {
		// Null data becomes an empty object, so the data variable is still defined in the page
		// when no data is given.
		String json = data == null ? "{}" : data.toString();
		String page = "<html><head><meta charset=\"utf-8\"><script>var data = " + json
				+ ";</script></head><body style=\"margin:0\">" + text + "</body></html>";
		webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
	}
}
