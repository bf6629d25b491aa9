/*
 * Hands the caller's byte array to the device service's modem recv call and stores the returned
 * count in mRet.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Receives modem data into buffer; mRet is the count received.
 */
public class RecvAction extends Action {
    private static final String TAG = "RecvAction";
    private byte[] buffer;

    public RecvAction(byte[] buffer) {
        // The array is kept by reference, not copied, and is passed to recv only when execute
        // runs.
        this.buffer = buffer;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            mRet = UposServiceManager.getInstance().getUposApi().getModem().recv(buffer);
        } catch (RemoteException e) {
            Log.e(TAG, "modem recv with remote exception", e);
            throw new CallServiceException();
        }
    }
}
