/*
 * Holds the process-wide connection to the device service, plus the state other actions read
 * through getInstance. init replaces the singleton with one that carries the login bundle, key and
 * listener. execute with "login" binds the service, after which UposServiceConnection stores the
 * API and LoginRunnable runs the login command; execute with "logout" closes the API and unbinds.
 * Card actions share the current card reader through setCardReader and getCardReader.
 */
package com.dorsaza.upos.sdk.action.base;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.system.OnServiceStatusListener;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceService;

public class UposServiceManager extends Action {

    private static final String TAG = "MainAction";
    /**
     * Intent action used to find the service; login also restricts the intent to a fixed package.
     */
    private static final String SERVICE_ACTION = "com.dorsaza.upos.uservice";

    private Context context;
    /**
     * Set by UposServiceConnection once bound and null until then, so callers of getUposApi depend
     * on the connection having arrived.
     */
    DeviceService uposApi;
    private ServiceConnection serviceConnection = new UposServiceConnection(this);
    private boolean bound = false;
    Bundle loginBundle;
    String loginKey;
    OnServiceStatusListener statusListener;

    /**
     * Written from the caller's thread, the binder callback and the login thread; getState returns
     * whichever value was written last.
     */
    ServiceStatus state;

    private IccCardReader cardReader;//ic卡读取操作获取句柄

    /**
     * Null until init, and null again after a logout that unbinds.
     */
    private static UposServiceManager instance;

    public static UposServiceManager getInstance(){
        return instance;
    }

    public static void init(Context context, Bundle bundle, String key, OnServiceStatusListener listener) {
        // Only the reference is replaced; binding starts later, with execute("login").
        instance = null;
        instance = new UposServiceManager(context, bundle, key, listener);
    }

    private UposServiceManager(Context context, Bundle bundle, String key, OnServiceStatusListener listener) {
        loginBundle = bundle;
        loginKey = key;
        statusListener = listener;
        this.context = context;
    }

    @Override
    public void execute(String encryMethod) {
        // Any other argument does nothing; a null argument throws NullPointerException from
        // equals.
        if (encryMethod.equals("login")) {
            login();
        } else if (encryMethod.equals("logout")) {
            logout();
        }
    }

    private void login(){
        state = ServiceStatus.LOGINING;

        Intent intent = new Intent(SERVICE_ACTION);
        intent.putExtra("device", 1);
        intent.setPackage("com.dorsaza.upos.uapi".intern());

        // Binding goes through the application context, so the connection is not tied to the
        // lifetime of the context passed to init.
        bound = context.getApplicationContext()
                .bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
        // A false return means no matching service was bound, and the listener gets code 1
        // synchronously. On success, state becomes LOGINED at once, and LoginRunnable later sets
        // it again from the login result.
        if (!bound) {
            state = ServiceStatus.LOGOUTED;
            statusListener.onStatus(1);
        } else {
            state = ServiceStatus.LOGINED;
        }
    }

    private void logout(){
        state = ServiceStatus.LOGOUTING;
        try {
            // If close throws RemoteException, state stays LOGOUTING and the service stays bound.
            uposApi.close();
            state = ServiceStatus.LOGOUTED;
            if (bound) {
                context.getApplicationContext()
                        .unbindService(serviceConnection);
                bound = false;
                // After unbinding, the connection and the singleton are discarded, so init must
                // run again before the next login.
                serviceConnection = null;
                instance = null;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "logout with remote exception", e);
        }
    }

    public DeviceService getUposApi(){
        return uposApi;
    }

    public ServiceStatus getState(){
        return state;
    }

    public void setCardReader(IccCardReader reader){
        cardReader = reader;
    }

    public IccCardReader getCardReader(){
        return cardReader;
    }
}
