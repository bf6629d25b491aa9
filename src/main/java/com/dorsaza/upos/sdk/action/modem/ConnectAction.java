/*
 * Copies the three dial settings from a DialParamEntity into a Bundle and starts a modem connect
 * on the device service. The caller's listener is wrapped, so the dial result comes back to it.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.modem.DialParamEntity;
import com.dorsaza.upos.sdk.modem.OnModemDialListener;

/**
 * Dials with the given numbers; the dial result reaches the listener.
 */
public class ConnectAction extends Action {
    private static final String TAG = "ConnectAction";
    private DialParamEntity dialParam;
    private OnModemDialListener listener;

    public ConnectAction(DialParamEntity dialParam, OnModemDialListener listener) {
        this.dialParam = dialParam;
        this.listener = listener;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // A new Bundle is built on each execute, so the entity's values are read when execute
            // runs, not when the action is built.
            Bundle params = new Bundle();
            // The number keys are always put, even when need_out_line is false, so the entity's
            // outLineNumber (possibly null) is always sent.
            params.putString("phone_number1", dialParam.getPhoneNumber1());
            params.putBoolean("need_out_line", dialParam.isNeedOutLine());
            params.putString("out_line_number", dialParam.getOutLineNumber());
            // Blocks until the dial ends; the result also reaches the listener.
            UposServiceManager.getInstance().getUposApi().getModem().connect(params, new ModemDialListenerImpl(this, listener));
        } catch (RemoteException e) {
            Log.e(TAG, "modem connect with remote exception", e);
            throw new CallServiceException();
        }
    }
}
