package com.dorsaza.upos.sdk.serialport;

import android.util.Log;

import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.action.base.ServiceStatus;
import com.dorsaza.upos.sdk.action.serialport.ClearBufferAction;
import com.dorsaza.upos.sdk.action.serialport.ConnectAction;
import com.dorsaza.upos.sdk.action.serialport.DisconnectAction;
import com.dorsaza.upos.sdk.action.serialport.RecvAction;
import com.dorsaza.upos.sdk.action.serialport.SendAction;
import com.dorsaza.upos.sdk.ManagedModule;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * Serial port manager class.
 * <br>All APIs require the service to be logged in and the port to be initialized with init first.
 */
public class SerialPortManager implements ManagedModule {
    public static final String TAG = "SerialPortManager";
    /**
     * -1 means init has not succeeded yet. Every method except init throws SdkException while the
     * handle holds this value.
     */
    private int portHandle = -1;

    public SerialPortManager() {
    }

    /**
     * This requires the service to be LOGINED and a non-null port. It only records the port handle
     * and does not open the device; connect does that. Calling it again replaces the handle.
     */
    public void init(SerialPortEnum port) throws SdkException {
        // This throws both when no service manager instance exists and when one exists in any
        // state other than LOGINED. The two log lines tell those cases apart.
        if (UposServiceManager.getInstance() == null || (UposServiceManager.getInstance() != null && UposServiceManager.getInstance().getState() != ServiceStatus.LOGINED)) {
            Log.e(TAG, "main action is " + UposServiceManager.getInstance() + " in SerialPortManager init");
            if (UposServiceManager.getInstance() != null) {
                Log.e(TAG, "main action status is " + UposServiceManager.getInstance().getState());
            }
            throw new SdkException();
        } else {
            if (port == null) {
                throw new SdkException();
            }

            this.portHandle = port.toInt();
        }
    }

    /**
     * Open the serial port device with the given settings.
     * @param serialParams The serial port settings as a string.
     * @return The result of the connect action.
     * @throws SdkException while the service is not logged in or the port has not been initialized
     * @throws CallServiceException while the service call fails
     */
    public int connect(String serialParams) throws SdkException, CallServiceException {
        if (UposServiceManager.getInstance() == null || (UposServiceManager.getInstance() != null && UposServiceManager.getInstance().getState() != ServiceStatus.LOGINED)) {
            Log.e(TAG, "main action is " + UposServiceManager.getInstance() + " in SerialPortManager connect");
            if (UposServiceManager.getInstance() != null) {
                Log.e(TAG, "main action status is " + UposServiceManager.getInstance().getState());
            }
            throw new SdkException();
        } else if (this.portHandle == -1) {
            throw new SdkException();
        } else {
            // serialParams is not checked here; a null is passed on to the action as is.
            ConnectAction action = new ConnectAction(serialParams, this.portHandle);
            action.execute(null);
            // getRet() is cast and unboxed to int, so the action must leave an Integer result or
            // this line throws.
            return (Integer)action.getRet();
        }
    }

    /**
     * Send data through serial port.
     * @param sendBuf Is the data to be sent.
     * @param sendLen The length of the data to be sent, must less or equal to the sendBuf length.
     * @return The result of the send action.
     * @throws CallServiceException while the service call fails
     */
    public int send(byte[] sendBuf, int sendLen) throws CallServiceException, SdkException {
        if (UposServiceManager.getInstance() == null || (UposServiceManager.getInstance() != null && UposServiceManager.getInstance().getState() != ServiceStatus.LOGINED)) {
            Log.e(TAG, "main action is " + UposServiceManager.getInstance() + " in SerialPortManager send");
            if (UposServiceManager.getInstance() != null) {
                Log.e(TAG, "main action status is " + UposServiceManager.getInstance().getState());
            }
            throw new SdkException();
        } else if (this.portHandle == -1 || sendBuf == null || sendLen < 0 || sendBuf.length < sendLen) {
            throw new SdkException();
        } else {
            SendAction action = new SendAction(sendBuf, sendLen,this.portHandle);
            action.execute(null);
            return (Integer)action.getRet();
        }
    }

    /**
     * Receive data from serial port.
     * @param recBuf One buffer that receives data.
     * @param maxLen The maximum length to receive, must less or equal to the recBuf length.
     * @param timeout Timeout.
     * @return The result of the receive action.
     * @throws CallServiceException while the service call fails
     */
    public int recv(byte[] recBuf, int maxLen, long timeout) throws SdkException, CallServiceException {
        if (UposServiceManager.getInstance() == null || (UposServiceManager.getInstance() != null && UposServiceManager.getInstance().getState() != ServiceStatus.LOGINED)) {
            Log.e(TAG, "main action is " + UposServiceManager.getInstance() + " in SerialPortManager recv");
            if (UposServiceManager.getInstance() != null) {
                Log.e(TAG, "main action status is " + UposServiceManager.getInstance().getState());
            }
            throw new SdkException();
        } else if (this.portHandle == -1 || recBuf == null || maxLen < 0 || recBuf.length < maxLen) {
            throw new SdkException();
        } else {
            RecvAction action = new RecvAction(recBuf, maxLen, timeout,this.portHandle);
            action.execute(null);
            return (Integer)action.getRet();
        }
    }

    /**
     * Close the Serial port.
     * @return The result of the disconnect action.
     * @throws CallServiceException while the service call fails
     */
    public int disconnect() throws SdkException, CallServiceException {
        if (UposServiceManager.getInstance() == null || (UposServiceManager.getInstance() != null && UposServiceManager.getInstance().getState() != ServiceStatus.LOGINED)) {
            Log.e(TAG, "main action is " + UposServiceManager.getInstance() + " in SerialPortManager disconnect");
            if (UposServiceManager.getInstance() != null) {
                Log.e(TAG, "main action status is " + UposServiceManager.getInstance().getState());
            }
            throw new SdkException();
        } else if (this.portHandle == -1) {
            throw new SdkException();
        } else {
            DisconnectAction action = new DisconnectAction(this.portHandle);
            action.execute(null);
            return (Integer)action.getRet();
        }
    }

    /**
     * Clear serial buffer.
     * @throws CallServiceException while the service call fails
     */
    public void clrBuffer() throws SdkException, CallServiceException {
        if (UposServiceManager.getInstance() == null || (UposServiceManager.getInstance() != null && UposServiceManager.getInstance().getState() != ServiceStatus.LOGINED)) {
            Log.e(TAG, "main action is " + UposServiceManager.getInstance() + " in SerialPortManager clrBuffer");
            if (UposServiceManager.getInstance() != null) {
                Log.e(TAG, "main action status is " + UposServiceManager.getInstance().getState());
            }
            throw new SdkException();
        } else if (this.portHandle == -1) {
            throw new SdkException();
        } else {
            ClearBufferAction action = new ClearBufferAction(this.portHandle);
            // Unlike the other operations, the action's result is not read, so only exceptions
            // report a failure.
            action.execute(null);
        }
    }
}
