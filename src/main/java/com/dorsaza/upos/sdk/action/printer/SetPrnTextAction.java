/*
 * Appends one line of text to the remote print job. It turns the FontConfig's size into an int and
 * its bold setting into a boolean for appendPrnStr, and the returned code becomes mRet.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.FontConfig;

public class SetPrnTextAction extends Action {
    private String text;
    private FontConfig fontConfig;
    private static final String TAG = "SetPrnTextAction";

    public SetPrnTextAction(String text, FontConfig fontConfig) {
        this.text = text;
        this.fontConfig = fontConfig;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // fontConfig and its size and bold values must all be non-null. They are read before
            // the remote call, and only RemoteException is caught.
            this.mRet = UposServiceManager.getInstance().getUposApi().getPrinter().appendPrnStr(this.text, this.fontConfig.getSize().toInt(), this.fontConfig.getBold().toBool());
        } catch (RemoteException e) {
            Log.e("SetPrnTextAction", "appendprnstr with remote exception", e);
            throw new CallServiceException();
        }
    }
}
