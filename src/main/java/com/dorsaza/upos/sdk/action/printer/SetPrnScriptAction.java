/*
 * Appends a named print script and its data to the remote printer's job and stores the returned
 * code in mRet. It logs that code on every call, and a RemoteException becomes
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SetPrnScriptAction extends Action {
    private String scriptName;
    private String scriptData;
    private static final String TAG = "SetPrnScriptAction";

    public SetPrnScriptAction(String scriptName, String scriptData) {
        this.scriptName = scriptName;
        this.scriptData = scriptData;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            this.mRet = UposServiceManager.getInstance().getUposApi().getPrinter().appendScript(this.scriptName, this.scriptData);
            // The result is logged at error level whatever its value, so the error log shows every
            // script append.
            Log.e("SetPrnScriptAction", "SetPrnScriptAction to service mRet :" + this.mRet);
        } catch (RemoteException e) {
            Log.e("SetPrnScriptAction", "SetPrnScriptAction with remote exception", e);
            throw new CallServiceException();
        }
    }
}
