/*
 * Forwards each print result unchanged to the listener it wraps; that listener must be non-null
 * when a result arrives.
 */
package com.dorsaza.upos.sdk.printer;

/**
 * Hands the print result of one startPrint on to the caller's listener.
 */
class PrintResultWrapper implements OnPrintResultListener {

	private OnPrintResultListener listener;

	PrintResultWrapper(OnPrintResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPrintResult(int result) {
		listener.onPrintResult(result);
	}
}
