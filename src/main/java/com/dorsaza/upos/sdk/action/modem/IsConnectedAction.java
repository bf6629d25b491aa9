/*
 * Asks the device service's modem for its connection state and leaves the answer in mRet.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Asks whether the modem is connected; mRet is a Boolean.
 */
public class IsConnectedAction extends Action {
    private static final String TAG = "IsConnectedAction";

    public IsConnectedAction() {
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // Each execute asks again and nothing is cached, so the answer reflects the moment of
            // the call.
            mRet = UposServiceManager.getInstance().getUposApi().getModem().isConnected();
        } catch (RemoteException e) {
            Log.e(TAG, "modem isconnected with remote exception", e);
            throw new CallServiceException();
        }
    }
}
