/*
 * Adds nothing to WebView: both constructors pass their arguments straight to the superclass.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of CustomWebView's layout; its scroll position (getScrollY) tells the swipe layout
 * whether a pull may refresh.
 */
public class ScrollWebview extends WebView {

	public ScrollWebview(Context context) {
		super(context);
	}

	/**
	 * The constructor used when the view is inflated from XML.
	 */
	public ScrollWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
