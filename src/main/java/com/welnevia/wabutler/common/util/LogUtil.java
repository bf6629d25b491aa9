/*
 * Logging helpers: the one-argument form writes only when level is above 0. The two-argument form
 * always writes, splitting long messages into chunks of 2001 minus the tag length, for example
 * 1996 characters for a five-character tag.
 */
package com.welnevia.wabutler.common.util;

import android.util.Log;

public class LogUtil {

	public static int level = 0;
	
	public static void setLevel(int mLevel){
		level = mLevel;
	}
	
	public static void e(String msg) {
		if(level > 0){
			Log.e("lshi", msg);
		}
	}
    public  static void e(String TAG,String msg) {
        int p = 2001-TAG.length();
        while(msg.length()>p){
            String info;
            info = msg.substring(0, p);
            Log.e(TAG,info);
            msg = msg.substring(p);
        }
        Log.e(TAG,msg);
    }
}
