/*
 * Clears the buffer of one serial port, chosen by the index given at construction, through the
 * device service.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * Clears the serial port buffer.
 */
public class ClearBufferAction extends Action {
    private static final String TAG = "ClearBufferAction";
    private int portIndex;

    public ClearBufferAction(int portIndex) {
        this.portIndex = portIndex;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // The port object is fetched by index anew on each execute, and the index is not
            // range-checked here.
            UposServiceManager.getInstance().getUposApi().getSerialPort(portIndex).clrBuffer();
        } catch (RemoteException e) {
            Log.e(TAG, "serialport clrbuffer with remote exception", e);
            throw new CallServiceException();
        }
    }
}
