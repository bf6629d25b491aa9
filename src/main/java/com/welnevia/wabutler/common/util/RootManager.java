/*
 * Reports root access when an su binary exists in /system/bin or /system/xbin, or when
 * Superuser.apk exists in /system/app.
 */
package com.welnevia.wabutler.common.util;

import android.content.Context;

import java.io.File;

public class RootManager {

    public static boolean checkRoot(Context context) {
        if (checkRootMethod2() || checkRootMethod4()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * An exception from the file checks is swallowed and leaves result false.
     */
    private static boolean checkRootMethod2() {
        boolean result = false;
        try {
            if ((!new File("/system/bin/su").exists()) &&
                    (!new File("/system/xbin/su").exists())) {
                result = false;
            } else {
                result = true;
            }
        } catch (Exception localException) {
        }
        return result;
    }

    private static boolean checkRootMethod4() {
        // Starts true, so an exception thrown by exists() makes this check report root.
        boolean result = true;
        try {
            if (new File("/system/app/Superuser.apk").exists()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception localException) {
        }
        return result;
    }
}
