/*
 * Passes a parameter Bundle to the device service's scanner init call; nothing is stored in mRet.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Initialises the device scanner with its parameters.
 */
public class ScannerInitAction extends Action {
    private static final String TAG = "ScannerInitAction";
    private Bundle param;

    public ScannerInitAction(Bundle param) {
        // The Bundle is read only when execute runs, not when the action is built.
        this.param = param;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            UposServiceManager.getInstance().getUposApi().getDisplay().initScanner(param);
        } catch (RemoteException e) {
            Log.e(TAG, "scanner init with remote exception", e);
            // Only RemoteException is converted; other errors propagate unchanged.
            throw new CallServiceException();
        }
    }
}
