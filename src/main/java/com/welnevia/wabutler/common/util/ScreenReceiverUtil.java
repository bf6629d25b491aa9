/*
 * Wraps one BroadcastReceiver for screen-on, screen-off and unlock broadcasts and forwards each to
 * the current listener. setScreenReceiverListener registers the receiver on the first call only;
 * later calls just swap the listener. stopScreenReceiverListener unregisters it and drops the
 * listener, after which the next set registers again.
 */
package com.welnevia.wabutler.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells a listener when the screen turns on or off and when the user unlocks it. */
public class ScreenReceiverUtil {
	private Context mContext;
	private SreenStateListener mStateListener;
	private ScreenBroadcastReceiver mScreenReceiver;

	public interface SreenStateListener {
		void onSreenOn();

		void onSreenOff();

		void onUserPresent();
	}

	public ScreenReceiverUtil(Context context) {
		mContext = context;
	}

	public void setScreenReceiverListener(SreenStateListener listener) {
		mStateListener = listener;
		if (mScreenReceiver == null) {
			mScreenReceiver = new ScreenBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			// Registered on the context given to the constructor, so it must be stopped before
			// that context goes away.
			mContext.registerReceiver(mScreenReceiver, filter);
		}
	}

	public void stopScreenReceiverListener() {
		if (mScreenReceiver != null) {
			mContext.unregisterReceiver(mScreenReceiver);
			mScreenReceiver = null;
		}
		mStateListener = null;
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive when no listener is set are ignored.
			if (mStateListener == null) {
				return;
			}
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mStateListener.onSreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mStateListener.onSreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mStateListener.onUserPresent();
			}
		}
	}
}
