/*
 * Bridges the remote print-finished callback to the caller's OnPrintResultListener and forwards
 * the result code without change. StartPrintAction creates one of these for each startPrint call.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.uapi.device.printer.OnPrintListenerStub;

class PrintResultListenerImpl extends OnPrintListenerStub {
    private OnPrintResultListener listener;
    /**
     * This is a reference back to the action that created this object, and this class does not use
     * it.
     */
    final StartPrintAction owner;

    public PrintResultListenerImpl(StartPrintAction owner, OnPrintResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onPrintResult(int ret) throws RemoteException {
        this.listener.onPrintResult(ret);
    }
}
