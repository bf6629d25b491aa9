/*
 * Lazily created singleton that starts and ends the device service session by handing login and
 * logout commands to UposServiceManager.
 */
package com.dorsaza.upos.sdk.system;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.ManagedModule;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * 系统管理：登录、登出设备服务
 * <p>
 * Login binds the device service through UposServiceManager; the result reaches the listener once
 * the service has run the login command. The other managers work only while it is LOGINED.
 */
public class BaseSystemManager implements ManagedModule {

    private static final String TAG = "BaseSystemManager";

    private static BaseSystemManager instance;

    private BaseSystemManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized BaseSystemManager getInstance() {
        if (instance == null) {
            instance = new BaseSystemManager();
        }
        return instance;
    }

    /**
     * 登录设备服务
     *
     * @param context  上下文
     * @param bundle   登录参数，可以为null
     * @param key      登录密钥
     * @param listener 登录结果回调
     */
    public void deviceServiceLogin(Context context, Bundle bundle, String key,
            OnServiceStatusListener listener) throws SdkException {
        if (context == null || listener == null) {
            Log.e(TAG, "context is " + context + ", listener is " + listener);
            // Both arguments are required; the details go only to the log, and the exception
            // carries no message.
            throw new SdkException();
        }
        // init receives the context, parameters, key and listener, and must run before getInstance
        // is used to send the login command.
        UposServiceManager.init(context, bundle, key, listener);
        UposServiceManager.getInstance().execute("login");
    }

    /**
     * 登出设备服务
     */
    public void deviceServiceLogout() throws SdkException {
        // A null instance means login was never started, so there is nothing for logout to end.
        if (UposServiceManager.getInstance() == null) {
            Log.e(TAG, "device service is not logined");
            throw new SdkException();
        }
        UposServiceManager.getInstance().execute("logout");
    }
}
