/*
 * Reads from the serial port chosen by portIndex through the remote service's recv. It passes on
 * the caller's buffer, the requested length and the timeout, and stores the returned value in
 * mRet.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class RecvAction extends Action {
    private int length;
    private long timeout;
    private int portIndex;
    public static final String TAG = "RecvAction";
    private byte[] buffer;

    public RecvAction(byte[] buffer, int length, long timeout, int portIndex) {
        this.buffer = buffer;
        this.length = length;
        this.timeout = timeout;
        this.portIndex = portIndex;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // buffer, length and timeout are not checked here and go straight to the service. A
            // RemoteException becomes CallServiceException.
            this.mRet = UposServiceManager.getInstance().getUposApi().getSerialPort(this.portIndex).recv(this.buffer, this.length, this.timeout);
        } catch (RemoteException e) {
            Log.e("RecvAction", "serialport recv with remote exception", e);
            throw new CallServiceException();
        }
    }
}
