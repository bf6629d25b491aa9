/*
 * Tells the device service to clear the modem buffer; the call returns nothing, so mRet is left
 * untouched.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Clears the modem buffer.
 */
public class ClearBufferAction extends Action {
    private static final String TAG = "ClearBufferAction";

    public ClearBufferAction() {
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            UposServiceManager.getInstance().getUposApi().getModem().clrBuffer();
        } catch (RemoteException e) {
            Log.e(TAG, "modem clrbuffer with remote exception", e);
            // The remote error is logged with its stack trace before the checked
            // CallServiceException replaces it.
            throw new CallServiceException();
        }
    }
}
