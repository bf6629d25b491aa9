/*
 * Reports whether any running process has a name exactly equal to the package name. Processes
 * whose names add a suffix to the package name do not match.
 */
package com.welnevia.wabutler.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class SystemUtils {
	
	public static boolean isAPPALive(Context mContext, String packageName){
		boolean isAPPRunning = false;  
		ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
		for(RunningAppProcessInfo info : processInfos){
			if(packageName.equals(info.processName)){
				isAPPRunning = true;
				break;
			}
		}
	    return isAPPRunning;
	}

}
