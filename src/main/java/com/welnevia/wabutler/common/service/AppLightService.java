/*
 * A sticky started service that, on devices where StringUtils.isPhone is true, binds to
 * PrintGPService with BIND_IMPORTANT. When that connection drops on API levels below 26, it starts
 * PrintGPService and binds it again through the same mServiceConnection. It also starts itself
 * again from onDestroy below API 26. Each bind gets a fresh ProcessConnection stub that passes
 * each incoming message straight back through the caller's callback. A main-looper handler is
 * created in onCreate, and each start command queues a what-0 message on it.
 */
package com.welnevia.wabutler.common.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.welnevia.wabutler.ProcessConnection;
import com.welnevia.wabutler.ProcessConnectionCallback;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.Utils;

public class AppLightService extends Service {
    /**
     * Created in onCreate, so onStartCommand relies on onCreate having run first, which the
     * Service lifecycle ensures.
     */
    private MyHandler myHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        myHandler = new MyHandler(getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The hasMessages check keeps repeated start commands from stacking up more than one
        // pending what-0 message.
        if (!myHandler.hasMessages(0))
            myHandler.sendEmptyMessage(0);

        if (StringUtils.isPhone(this)) {
            Intent intent_bind = new Intent(AppLightService.this, PrintGPService.class);
            // Every start command on a phone binds again, reusing the single mServiceConnection
            // instance.
            bindService(intent_bind, mServiceConnection, Context.BIND_IMPORTANT);
        }

        // START_STICKY asks the system to recreate the service after its process is killed; the
        // intent argument is not read, so a null intent on restart is harmless here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new stub is built on each bind, each holding this service as its context.
        return new ProcessConnectionImpl(this);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The API 26 cut-off matches the background start limits introduced in Android 8.0,
            // where startService from the background can throw.
            if (StringUtils.isPhone(AppLightService.this) && android.os.Build.VERSION.SDK_INT < 26) {
                Intent service = new Intent(AppLightService.this, PrintGPService.class);
                // Starting the service before binding keeps it alive even after the binding is
                // later released.
                startService(service);
                bindService(new Intent(AppLightService.this, PrintGPService.class), mServiceConnection, Context.BIND_IMPORTANT);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }
    };

    @Override
    public void onDestroy() {
        // Below API 26 a destroyed instance immediately asks for a new start of itself.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            Intent service = new Intent(this, AppLightService.class);
            startService(service);
        }


        super.onDestroy();
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 0x01 take this branch; any other value falls through
            // without action.
            if (msg.what == 0x01) {
                if (!Utils.isServiceRunning(AppLightService.this, "com.welnevia.wabutler.common.service.PrintGPService")) {
                    Intent service = new Intent(AppLightService.this, AppLightService.class);
                    startService(service);

                    Intent intent_bind = new Intent(AppLightService.this, AppLightService.class);
                    bindService(intent_bind, mServiceConnection, Context.BIND_IMPORTANT);
                }
                // Within this branch, a what-0 message is posted again one second later.
                myHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    public class ProcessConnectionImpl extends ProcessConnection.Stub {
        private Context context;

        public ProcessConnectionImpl(Context context) {
            this.context = context;
        }

        @Override
        public void handleMsg(String msg, ProcessConnectionCallback callback) throws RemoteException {
            // The call is synchronous and echoes the same string unchanged; a RemoteException
            // thrown by the remote callback propagates back to the binder caller.
            callback.callback(msg);
        }
    }
}
