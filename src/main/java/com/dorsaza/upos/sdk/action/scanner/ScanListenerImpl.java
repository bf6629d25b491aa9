/*
 * Forwards each remote scan result, a return code plus the scanned bytes, to the SDK's
 * OnScanListener. The owning ScannerStartAction is kept in a field but not read in this class.
 */
package com.dorsaza.upos.sdk.action.scanner;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.scanner.OnScanListener;
import com.dorsaza.upos.uapi.device.scanner.OnScanListenerStub;

class ScanListenerImpl extends OnScanListenerStub {
    private OnScanListener listener;
    final ScannerStartAction owner;

    public ScanListenerImpl(ScannerStartAction owner, OnScanListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onScanResult(int ret, byte[] code) throws RemoteException {
        this.listener.onScanResult(ret, code);
    }
}
