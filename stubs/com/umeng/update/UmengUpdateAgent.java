/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. The update server is an outside service:
 * a check always finds no newer version, so nothing is shown or downloaded.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi;
    private static boolean deltaUpdate;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setDeltaUpdate(boolean delta) {
        deltaUpdate = delta;
    }

    public static void update(Context context) {
        if (UpdateConfig.isDebug()) {
            Log.d("UmengUpdateAgent", "no update for " + context.getPackageName()
                    + " (onlyWifi=" + updateOnlyWifi + ", delta=" + deltaUpdate + ")");
        }
    }
}
