/*
 * Writes bytes to the serial port selected by portIndex through the remote service's send and
 * keeps the returned value in mRet. Remote failures are logged and rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPort;

public class SendAction extends Action {
    private byte[] data;
    private int length;
    private int portIndex;
    public static final String TAG = "SendAction";

    public SendAction(byte[] data, int length, int portIndex) {
        this.data = data;
        this.length = length;
        this.portIndex = portIndex;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // The port is looked up before the data check, so the service is contacted even when
            // nothing will be sent.
            SerialPort serialPort = UposServiceManager.getInstance().getUposApi().getSerialPort(this.portIndex);
            // Null or empty data skips send and leaves mRet untouched. length is passed as given
            // and is not compared with data.length.
            if(this.data != null && this.data.length > 0) {
                this.mRet = serialPort.send(this.data, this.length);
            }
        } catch (RemoteException e) {
            Log.e("SendAction", "seralport send with remote exception", e);
            throw new CallServiceException();
        }
    }
}
