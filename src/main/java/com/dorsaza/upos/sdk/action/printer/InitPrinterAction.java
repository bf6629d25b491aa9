/*
 * Calls the device service's printer init and stores its return code in mRet.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Initialises the printer and clears its buffer; mRet is 0 on success.
 */
public class InitPrinterAction extends Action {
    private static final String TAG = "InitPrinterAction";

    public InitPrinterAction() {
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // The raw code is stored without any check, so a nonzero failure code still reaches
            // the caller through mRet rather than through an exception.
            mRet = UposServiceManager.getInstance().getUposApi().getPrinter().initPrinter();
        } catch (RemoteException e) {
            Log.e(TAG, "printer init with remote exception", e);
            throw new CallServiceException();
        }
    }
}
