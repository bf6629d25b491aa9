/*
 * Hands the caller's bytes to the device service's modem send call and stores the returned count
 * in mRet.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Sends data through the modem; mRet is the count sent.
 */
public class SendAction extends Action {
    private static final String TAG = "SendAction";
    private byte[] data;

    public SendAction(byte[] data) {
        // The array is not copied, so changing it before execute changes what gets sent.
        this.data = data;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            mRet = UposServiceManager.getInstance().getUposApi().getModem().send(data);
        } catch (RemoteException e) {
            Log.e(TAG, "modem send with remote exception", e);
            throw new CallServiceException();
        }
    }
}
