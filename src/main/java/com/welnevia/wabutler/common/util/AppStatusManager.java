/*
 * Holds one mutable status number per process in an eagerly built singleton that any screen can
 * read or set.
 */
package com.welnevia.wabutler.common.util;

/**
 * The app's run state. It starts at -1 with every new process; the launcher sets 2, so a screen
 * that finds -1 knows the process was restarted under it.
 */
public class AppStatusManager {
	private static final AppStatusManager instance = new AppStatusManager();

	/**
	 * A plain int with no locking, so the last call to setAppStatus wins.
	 */
	private int appStatus = -1;

	private AppStatusManager() {
	}

	public static AppStatusManager getInstance() {
		return instance;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}
}
