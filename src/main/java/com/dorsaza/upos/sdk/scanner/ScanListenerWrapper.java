/*
 * Passes each of the five callbacks straight to the wrapped listener with the same arguments, on
 * the same thread, with no filtering; the wrapped listener must not be null.
 */
package com.dorsaza.upos.sdk.scanner;

/**
 * Hands the results of one scan on to the caller's listener.
 */
class ScanListenerWrapper implements OnScanListener {

	private OnScanListener listener;

	ScanListenerWrapper(OnScanListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScanResult(int ret, byte[] code) {
		listener.onScanResult(ret, code);
	}

	@Override
	public void onSuccess(String result, String format, int extra) {
		listener.onSuccess(result, format, extra);
	}

	@Override
	public void onError(int errorCode, String message) {
		listener.onError(errorCode, message);
	}

	@Override
	public void onTimeout() {
		listener.onTimeout();
	}

	@Override
	public void onCancel() {
		listener.onCancel();
	}
}
