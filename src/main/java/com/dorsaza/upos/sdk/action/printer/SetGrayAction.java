/*
 * Sets the print gray level by putting the enum's integer value under the key "graylevel" in a
 * one-entry Bundle and passing that to the remote printer's setConfig. No return value is stored,
 * and remote failures become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.GrayLevelEnum;
import com.dorsaza.upos.uapi.device.printer.Printer;

public class SetGrayAction extends Action {
    private static final String TAG = "SetGrayAction";
    private GrayLevelEnum grayLevel;

    public SetGrayAction(GrayLevelEnum grayLevel) {
        this.grayLevel = grayLevel;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            Printer printer = UposServiceManager.getInstance().getUposApi().getPrinter();
            Bundle bundle = new Bundle();
            // A null gray level throws a NullPointerException here, before any remote call,
            // because only RemoteException is caught.
            bundle.putInt("graylevel", this.grayLevel.toInt());
            printer.setConfig(bundle);
        } catch (RemoteException e) {
            Log.e("SetGrayAction", "printer setconfig with remote exception", e);
            throw new CallServiceException();
        }
    }
}
