/*
 * Stand-in for the Alibaba cloud push SDK. init() makes the one push service of the process;
 * before it getCloudPushService() returns null, as the callers expect.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static CloudPushService service;

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new LocalPushService();
        }
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    private static class LocalPushService implements CloudPushService {
        private String deviceId = "";

        @Override
        public void register(Context context, CommonCallback callback) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            if (callback != null) {
                callback.onSuccess(deviceId);
            }
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}
