/*
 * Runs once per process start: stores the instance in the static application field, gives the
 * shared image loader its default settings, then starts push registration. The push result comes
 * back later through a callback, so eCode and eMessage stay empty until a registration fails, and
 * a later success empties them again.
 */
package com.welnevia.wabutler;

import android.app.Application;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps itself for the code that has no Context at hand, sets up the image
 * loader and registers the device for push messages. A failed push registration leaves its
 * error code and message in eCode and eMessage (the device-info screen shows them).
 */
public class ClientApplication extends Application {
    public static ClientApplication application;
    public static String eCode = "";
    public static String eMessage = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reading ClientApplication.application during the rest of startup
        // already sees the instance.
        application = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        initCloudChannel();
    }

    private void initCloudChannel() {
        // The factory has to be initialised before getCloudPushService is asked for the service.
        PushServiceFactory.init(this);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                eCode = "";
                eMessage = "";
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                eCode = errorCode;
                eMessage = errorMessage;
            }
        });
    }
}
