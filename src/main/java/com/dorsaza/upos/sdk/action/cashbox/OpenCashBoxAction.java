/*
 * Asks the device service to open the cash box and hands over the listener that receives the
 * outcome; execute itself never sets mRet.
 */
package com.dorsaza.upos.sdk.action.cashbox;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Opens the cash box; the result reaches the listener.
 */
public class OpenCashBoxAction extends Action {
    private static final String TAG = "OpenCashBoxAction";
    /**
     * Passed unchanged to the service on each execute; a null listener is forwarded as it is.
     */
    private CashBoxListenerImpl listener;

    public OpenCashBoxAction(CashBoxListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // The result of opening arrives later through the listener.
            UposServiceManager.getInstance().getUposApi().getBarcodeScanner().openCashBox(listener);
        } catch (RemoteException e) {
            Log.e(TAG, "open cashbox with remote exception", e);
            // Only RemoteException is turned into CallServiceException; other runtime errors pass
            // straight through.
            throw new CallServiceException();
        }
    }
}
