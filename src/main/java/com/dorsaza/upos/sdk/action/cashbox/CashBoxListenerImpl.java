/*
 * Passes the cash box open result from the remote service to the caller's OnCashBoxListener,
 * logging the return code at debug level first.
 */
package com.dorsaza.upos.sdk.action.cashbox;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.uapi.device.cashbox.OnCashBoxListener;
import com.dorsaza.upos.uapi.device.cashbox.OnCashBoxListenerStub;

public class CashBoxListenerImpl extends OnCashBoxListenerStub {

    private static final String TAG = "OnCashBoxListenerImpl";

    private OnCashBoxListener listener = null;

    public CashBoxListenerImpl(OnCashBoxListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpenResult(int ret) throws RemoteException {
        Log.d(TAG, "onOpenResult retCode:" + ret);
        // The code is forwarded unchanged, and the wrapped listener decides what it means.
        listener.onOpenResult(ret);
    }

}
