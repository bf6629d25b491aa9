/*
 * Keeps the SwipeRefreshLayout behaviour but lets an owner replace its scroll test by setting a
 * callback.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout whose "can the child scroll up" test is asked of a callback, so a web
 * page scrolled down is not refreshed by a downward swipe.
 */
public class SwipeLayout extends SwipeRefreshLayout {

	private CanChildScrollUpCallback mCanChildScrollUpCallback;

	public SwipeLayout(Context context) {
		super(context);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
		mCanChildScrollUpCallback = canChildScrollUpCallback;
	}

	/**
	 * SwipeRefreshLayout starts a refresh only when this returns false, so a callback that returns
	 * true while the page is scrolled down blocks the pull; with no callback the library's own
	 * test of the child is used.
	 */
	@Override
	public boolean canChildScrollUp() {
		if (mCanChildScrollUpCallback != null) {
			return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
		}
		return super.canChildScrollUp();
	}

	public interface CanChildScrollUpCallback {
		boolean canSwipeRefreshChildScrollUp();
	}
}
