/*
 * Hangs up through the device service's modem and keeps the service's return value in mRet for the
 * caller.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Hangs up the modem.
 */
public class DisconnectAction extends Action {
    private static final String TAG = "DisconnectAction";

    public DisconnectAction() {
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            mRet = UposServiceManager.getInstance().getUposApi().getModem().disconnect();
        } catch (RemoteException e) {
            Log.e(TAG, "modem disconnect with remote exception", e);
            // On a remote failure mRet keeps whatever an earlier execute stored.
            throw new CallServiceException();
        }
    }
}
