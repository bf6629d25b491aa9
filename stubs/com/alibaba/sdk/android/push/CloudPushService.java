/*
 * Stand-in for the Alibaba cloud push SDK, which no registry here serves. Registration is local:
 * it hands out a device id made on this device and never reaches a push server.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
