package com.welnevia.wabutler.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Minimal copy (helper coreht) until coreutil's Utils lands: only what HttpRest calls. */
public class Utils {
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
