// Stand-in for the POS terminal's code scanner: a scan is answered with the code the run shows it.
// See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.scanner.OnScanListener;
import com.dorsaza.upos.uapi.device.scanner.ScannerStub;

public class ScannerStandIn extends ScannerStub {

    public Bundle param;
    private OnScanListener pending;
    private byte[] shown;

    /** Shows a code to the scanner; it is read by the running scan or the next one. */
    public synchronized void show(byte[] code) {
        shown = code;
        answerPending();
    }

    @Override
    public synchronized void initScanner(Bundle param) {
        this.param = param;
    }

    @Override
    public synchronized void startScan(int timeout, OnScanListener listener) {
        pending = listener;
        answerPending();
    }

    @Override
    public synchronized void stopScan() {
        pending = null;
    }

    private void answerPending() {
        if (pending == null || shown == null) {
            return;
        }
        final OnScanListener listener = pending;
        final byte[] code = shown;
        pending = null;
        shown = null;
        UposDeviceStandIn.post(new Runnable() {
            public void run() {
                try {
                    listener.onScanResult(0, code);
                } catch (RemoteException e) {
                    // the client is gone
                }
            }
        });
    }
}
