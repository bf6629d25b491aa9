/*
 * Opens the serial port at the given index with a settings string and keeps the service's return
 * value in mRet.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Opens the serial port with its settings; mRet keeps the service result.
 */
public class ConnectAction extends Action {
    private static final String TAG = "ConnectAction";
    private String serialParams;
    private int portIndex;

    public ConnectAction(String serialParams, int portIndex) {
        // The settings string is passed through unparsed; its format is up to the service's
        // connect call.
        this.serialParams = serialParams;
        this.portIndex = portIndex;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // Port lookup and connect happen in one step, so both use the index fixed at
            // construction.
            mRet = UposServiceManager.getInstance().getUposApi().getSerialPort(portIndex).connect(serialParams);
        } catch (RemoteException e) {
            Log.e(TAG, "serialport connect with remote exception", e);
            throw new CallServiceException();
        }
    }
}
