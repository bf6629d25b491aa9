/*
 * Starts printing the queued job on the remote printer. It passes a new PrintResultListenerImpl
 * wrapping the caller's listener, so the finish code reaches that listener later through
 * onPrintResult.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;

public class StartPrintAction extends Action {
    private OnPrintResultListener listener;
    private static final String TAG = "StartPrintAction";

    public StartPrintAction(OnPrintResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // Nothing is stored in mRet, and the print outcome arrives only through the listener.
            // A RemoteException here is rethrown as CallServiceException.
            UposServiceManager.getInstance().getUposApi().getPrinter().startPrint(new PrintResultListenerImpl(this, this.listener));
        } catch (RemoteException e) {
            Log.e("StartPrintAction", "startprint with remote exception", e);
            throw new CallServiceException();
        }
    }
}
