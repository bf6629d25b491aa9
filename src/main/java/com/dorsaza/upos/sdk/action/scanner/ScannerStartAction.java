/*
 * Starts a timed scan on the device service and wraps the caller's listener in a ScanListenerImpl
 * that also holds this action.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.scanner.OnScanListener;

/**
 * Starts a scan; the code reaches the listener.
 */
public class ScannerStartAction extends Action {
    private static final String TAG = "ScannerStartAction";
    private int timeout;
    private OnScanListener listener;

    public ScannerStartAction(int timeout, OnScanListener listener) {
        // The timeout is passed on without checks, in whatever unit startScan expects.
        this.timeout = timeout;
        this.listener = listener;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // The scan result arrives later through the listener, not through mRet.
            UposServiceManager.getInstance().getUposApi().getDisplay().startScan(timeout, new ScanListenerImpl(this, listener));
        } catch (RemoteException e) {
            Log.e(TAG, "scanner start with remote exception", e);
            // A remote failure is logged and rethrown as CallServiceException, and no listener
            // call is made from here.
            throw new CallServiceException();
        }
    }
}
