/*
 * A started service polls on a background thread once a second to see whether the app's process is
 * in the foreground. isAppOnForeground also saves the top activity's class name in
 * runningActivity, which the loop reads. When the app is seen again in the foreground after a
 * background sighting, the loop opens the gesture screen with from_type 2. It skips this if the
 * top activity is that screen or the named launcher, or if the stored gesture string is "0".
 * onStartCommand and onDestroy interrupt any earlier thread.
 */
package com.welnevia.wabutler.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.GestureEditActivity;

import java.util.List;

public class AppStatusService extends Service {
	private final String unlockactivity = "com.welnevia.wabutler.ui.activity.left_funtion.setting.pwmanager.GestureEditActivity";
	private final String launcher = "com.android.launcher2.Launcher";
	private ActivityManager activityManager;
	private String packageName;
	private boolean runInBackground;
	private UserSharePrefence sharePrefence;

	private String runningActivity;

	private Thread pollThread;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sharePrefence = new UserSharePrefence(this);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		packageName = getPackageName();
		// Resetting the flag means a new thread must see the app in the background before it can
		// show the lock screen.
		runInBackground = false;

		Log.i("service", "start!");
		// Poll once a second; when the app comes back from the background,
		// show the gesture lock screen if a gesture is set.
		if (pollThread != null) {
			pollThread.interrupt();
		}
		pollThread = new Thread() {
			public void run() {
				try {
					while (true) {
						Thread.sleep(1000);
						// Example: at the 1s tick the app is in the background, so the flag is
						// set. At 2s it is in the foreground, so the check runs once and the flag
						// is cleared.
						if (!isAppOnForeground()) {
							runInBackground = true;
						} else if (runInBackground) {
							Log.i("service", "runningActivity:"
									+ runningActivity);
							// This value was set by the isAppOnForeground call that just returned
							// true.
							if ((!runningActivity.equals(unlockactivity))
									&& (!runningActivity.equals(launcher))) {
								if (!sharePrefence.getGestureString().equals(
										"0")) {
									Log.i("service", "from app service");
									Intent intent = new Intent(
											AppStatusService.this,
											GestureEditActivity.class);
									intent.putExtra("from_type", 2);
									// A new-task flag is needed when starting an activity from a
									// service context.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getApplication().startActivity(intent);
								}
							}
							runInBackground = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pollThread.start();
		// Each start command stops the previous polling thread before starting a new one.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (pollThread != null) {
			pollThread.interrupt();
			pollThread = null;
		}
		super.onDestroy();
	}

	private boolean isAppOnForeground() {
		boolean isOnForeground = false;
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null) {
			for (RunningAppProcessInfo appProcess : appProcesses) {
				// A match needs the package's process name and foreground importance. A null list
				// leaves the result false.
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					// getRunningTasks(1) gives the front task. Its top activity's class name is
					// stored for the polling loop.
					RunningTaskInfo runningTaskInfo = activityManager
							.getRunningTasks(1).get(0);
					ComponentName topActivity = runningTaskInfo.topActivity;
					runningActivity = topActivity.getClassName();
					isOnForeground = true;
					break;
				}
			}
		}
		return isOnForeground;
	}

}
