/*
 * Sends the caller's option Bundle to the modem's init call on the device service and stores the
 * returned value in mRet.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Initialises the modem with the network options; mRet keeps the service result.
 */
public class InitModemAction extends Action {
    private static final String TAG = "InitModemAction";
    private Bundle options;

    public InitModemAction(Bundle options) {
        // Stored by reference; the Bundle is read only when execute runs.
        this.options = options;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            mRet = UposServiceManager.getInstance().getUposApi().getModem().init(options);
        } catch (RemoteException e) {
            Log.e(TAG, "modem init with remote exception", e);
            // Failure surfaces as CallServiceException, and its cause is kept only in the log.
            throw new CallServiceException();
        }
    }
}
