/*
 * Stand-in for the GPrinter SDK's AIDL interface GpService (the print service of GP Bluetooth
 * printers), with the methods the app calls. The service runs in this process (GpPrintService), so
 * asInterface hands back the local binder; a binder of another process is not served.
 */
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

    int openPort(int printerId, int portType, String address, int portNumber) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    int getPrinterConnectStatus(int printerId) throws RemoteException;

    int queryPrinterStatus(int printerId, int timeout, int requestCode) throws RemoteException;

    /** Sends ESC/POS bytes, Base64-encoded; returns the ordinal of a GpCom.ERROR_CODE. */
    int sendEscCommand(int printerId, String base64) throws RemoteException;

    /**
     * There is no onTransact, unlike a generated AIDL Stub, so calls from other processes are not
     * dispatched.
     */
    abstract class Stub extends Binder implements GpService {
        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GpService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof GpService ? (GpService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
