/*
 * Closes the serial port at the index given at construction and keeps the service's return value
 * in mRet.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Closes the serial port; mRet keeps the service result.
 */
public class DisconnectAction extends Action {
    private static final String TAG = "DisconnectAction";
    private int portIndex;

    public DisconnectAction(int portIndex) {
        this.portIndex = portIndex;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // The port is looked up by index just as in ConnectAction, so pass the same index that
            // was used to connect.
            mRet = UposServiceManager.getInstance().getUposApi().getSerialPort(portIndex).disconnect();
        } catch (RemoteException e) {
            Log.e(TAG, "serialport disconnect with remote exception", e);
            throw new CallServiceException();
        }
    }
}
