/*
 * Stand-in for the POS app-store SDK's UpdateHelper (com.appinterface.update). The store is an
 * outside service; its answer is always "no update" (status 0): the version it holds is the one
 * installed.
 */
package com.appinterface.update;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateHelper {
    private static final int NO_UPDATE = 0;

    public static void checkUpdate(Context context, String packageName, UpdateListener listener) {
        String installed = null;
        try {
            installed = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed: the store has nothing newer to offer either.
        }
        listener.onCheckUpdateResult(NO_UPDATE, new AppJson(installed, ""));
    }
}
