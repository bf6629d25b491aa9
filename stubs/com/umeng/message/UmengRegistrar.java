/*
 * Stand-in for the Umeng push SDK's UmengRegistrar. No device is registered with the outside push
 * service, so the registration id is empty, as it is before a registration has completed.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
