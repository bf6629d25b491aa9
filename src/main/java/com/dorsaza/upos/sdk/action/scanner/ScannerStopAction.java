/*
 * Asks the device service to stop the scan; the call returns nothing and leaves mRet alone.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Stops the running scan.
 */
public class ScannerStopAction extends Action {
    private static final String TAG = "ScannerStopAction";

    public ScannerStopAction() {
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            UposServiceManager.getInstance().getUposApi().getDisplay().stopScan();
        } catch (RemoteException e) {
            Log.e(TAG, "scanner stop with remote exception", e);
            // The remote error is logged with its stack trace, then replaced by a
            // CallServiceException that carries no cause.
            throw new CallServiceException();
        }
    }
}
