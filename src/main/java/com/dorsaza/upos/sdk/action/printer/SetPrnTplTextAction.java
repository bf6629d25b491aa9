/*
 * Passes template text to the remote printer's setPrnTplText and stores the returned code in mRet.
 * A RemoteException is logged and rethrown as CallServiceException, without the original cause
 * attached.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SetPrnTplTextAction extends Action {
    private String text;
    private static final String TAG = "setPrnTplTextAction";

    public SetPrnTplTextAction(String text) {
        this.text = text;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // The text is passed as it is, with no null or empty check here.
            this.mRet = UposServiceManager.getInstance().getUposApi().getPrinter().setPrnTplText(this.text);
        } catch (RemoteException e) {
            Log.e("setPrnTplTextAction", "appendprnstr with remote exception", e);
            throw new CallServiceException();
        }
    }
}
