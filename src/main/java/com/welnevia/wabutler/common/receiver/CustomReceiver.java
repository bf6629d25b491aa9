/*
 * Forwards each received broadcast intent to a single callback supplied by the registering code.
 * setRecevierCallBack must be called before the receiver gets its first broadcast, because
 * onReceive calls the field directly.
 */
package com.welnevia.wabutler.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomReceiver extends BroadcastReceiver {

    private RecevierCallBack recevierCallBack;

    @Override
    public void onReceive(Context context, Intent intent) {
        recevierCallBack.getReceiverMsg(intent);
    }
    
    public void setRecevierCallBack(RecevierCallBack callback) {
        this.recevierCallBack = callback;
    }
    
    public interface RecevierCallBack {
        public void getReceiverMsg(Intent intent);
    }

}
