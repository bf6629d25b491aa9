/*
 * Turns on reversed printing by sending a Bundle holding "reverse" = true to the remote printer's
 * setConfig. It takes no arguments, so it can only enable the setting, and it stores no return
 * value.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;

public class SetReverseAction extends Action {
    private static final String TAG = "SetReverseAction";

    public SetReverseAction() {
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            Printer printer = UposServiceManager.getInstance().getUposApi().getPrinter();
            Bundle bundle = new Bundle();
            // This is the only key in the Bundle, so the call sends nothing about any other
            // printer setting.
            bundle.putBoolean("reverse", true);
            printer.setConfig(bundle);
        } catch (RemoteException e) {
            Log.e("SetReverseAction", "printer setconfig with remote exception", e);
            throw new CallServiceException();
        }
    }
}
