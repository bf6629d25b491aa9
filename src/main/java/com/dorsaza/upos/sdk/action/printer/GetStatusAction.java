/*
 * Reads the printer status from the device service into mRet; the caller decides what the value
 * means.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Reads the printer status; mRet is the status value.
 */
public class GetStatusAction extends Action {
    private static final String TAG = "GetStatusAction";

    public GetStatusAction() {
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // Read fresh on every execute, so a status from an earlier run is overwritten.
            mRet = UposServiceManager.getInstance().getUposApi().getPrinter().getStatus();
        } catch (RemoteException e) {
            Log.e(TAG, "printer getstatus with remote exception", e);
            throw new CallServiceException();
        }
    }
}
