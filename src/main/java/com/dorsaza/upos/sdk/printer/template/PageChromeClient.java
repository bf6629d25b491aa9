/*
 * Sends every console message from the template page's scripts to the debug log.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Logs the template page's script messages.
 */
class PageChromeClient extends WebChromeClient {

	private static final String LOG_TAG = "PageChromeClient";

	final AbstractPrinterTemplate owner;

	PageChromeClient(AbstractPrinterTemplate owner) {
		this.owner = owner;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		Log.d(LOG_TAG, consoleMessage.message());
		// Returning true marks the message as handled, so the web view does not log it itself.
		return true;
	}
}
