/*
 * Turns a decode Result into one of two callbacks: the text when it is present and non-empty, and
 * otherwise handleError, which also covers a null result.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding;

import com.google.zxing.Result;

/**
 * Receives the decoded text of a scan, or an error when the code held no text.
 */
public abstract class CaptureListener {

	public abstract void handleDecode(String result);

	public abstract void handleError();

	public void decodeSuccess(Result result) {
		String text = result == null ? null : result.getText();
		if (text == null || text.length() == 0) {
			handleError();
		} else {
			handleDecode(text);
		}
	}
}
