package com.welnevia.wabutler.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Minimal copy (helper coreht) until coreutil's StringUtils lands: only what HttpRest calls. */
public class StringUtils {
    public static boolean isAppAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isUPos(Context context) {
        return false;
    }
}
