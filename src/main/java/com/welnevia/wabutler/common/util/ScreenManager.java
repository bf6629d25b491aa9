/*
 * One shared instance holds the application context and a weak reference to the open pixel screen.
 * SinglePixelActivity registers itself when created, and finishActivity closes it and forgets it,
 * so a second call does nothing.
 */
package com.welnevia.wabutler.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Keeps the process in the foreground while the screen is off: startActivity opens the
 * one-pixel SinglePixelActivity and finishActivity closes it again.
 */
public class ScreenManager {
	private static ScreenManager instance;

	private Context mContext;
	/**
	 * Weak, so a screen the system has already destroyed can still be collected.
	 */
	private WeakReference<Activity> mActivityRef;

	private ScreenManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ScreenManager getScreenManagerInstance(Context context) {
		if (instance == null) {
			instance = new ScreenManager(context);
		} else {
			instance.mContext = context.getApplicationContext();
		}
		return instance;
	}

	/** Called by SinglePixelActivity when it opens. */
	void setSingleActivity(Activity activity) {
		mActivityRef = new WeakReference<Activity>(activity);
	}

	public void startActivity() {
		Intent intent = new Intent(mContext, SinglePixelActivity.class);
		// Needed because the start comes from the application context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void finishActivity() {
		if (mActivityRef != null) {
			Activity activity = mActivityRef.get();
			if (activity != null) {
				activity.finish();
			}
			mActivityRef = null;
		}
	}
}
