/*
 * One daemon scheduler thread holds at most one pending task, which finishes the activity on its
 * UI thread when it fires. The constructor starts the count, and every onActivity cancels the
 * pending task and schedules a fresh 300-second one. After shutdown, onActivity only cancels.
 */
package com.welnevia.wabutler.zxing;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes a scan screen that has seen no scan for five minutes, so the camera is not left running.
 * Each onActivity() restarts the count; shutdown() stops it for good.
 */
public final class InactivityTimer {

	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService inactivityTimer = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "InactivityTimer");
					thread.setDaemon(true);
					return thread;
				}
			});
	private final Activity activity;
	private ScheduledFuture<?> inactivityFuture;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		cancel();
		// Scheduling on a shut-down executor would throw RejectedExecutionException, so after
		// shutdown() the timer stays off.
		if (inactivityTimer.isShutdown()) {
			return;
		}
		inactivityFuture = inactivityTimer.schedule(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.finish();
					}
				});
			}
		}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
	}

	private void cancel() {
		if (inactivityFuture != null) {
			// true interrupts the task if it is already running.
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}

	public void shutdown() {
		cancel();
		inactivityTimer.shutdown();
	}
}
