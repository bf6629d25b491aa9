/*
 * Sends a caller-supplied printer configuration Bundle to the remote printer's setConfig. Unlike
 * the append actions, it stores no return value in mRet, so the action result stays as Action left
 * it.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class SetConfigAction extends Action {
    private static final String TAG = "SetConfigAction";
    private Bundle config;

    public SetConfigAction(Bundle config) {
        this.config = config;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // A null or empty Bundle is skipped with a debug log instead of being sent, so the
            // call returns normally without contacting the printer.
            if(this.config != null && !this.config.isEmpty()) {
                UposServiceManager.getInstance().getUposApi().getPrinter().setConfig(this.config);
            } else {
                Log.d("SetConfigAction", "bundle is null");
            }
        } catch (RemoteException e) {
            Log.e("SetConfigAction", "printer setconfig with remote exception", e);
            throw new CallServiceException();
        }
    }
}
