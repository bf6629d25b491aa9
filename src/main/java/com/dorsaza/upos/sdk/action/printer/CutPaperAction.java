/*
 * Asks the device service's printer to cut the paper; the call returns nothing, so mRet stays
 * unchanged.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Cuts the paper.
 */
public class CutPaperAction extends Action {
    private static final String TAG = "CutPaperAction";

    public CutPaperAction() {
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            UposServiceManager.getInstance().getUposApi().getPrinter().cutPaper();
        } catch (RemoteException e) {
            Log.e(TAG, "printer cutpaper with remote exception", e);
            // As in the other actions, a remote failure is logged under this class's tag and
            // rethrown as CallServiceException.
            throw new CallServiceException();
        }
    }
}
