/*
 * Sends EMV process callbacks to a listener living in another process. Every callback builds its
 * request with start and appends its arguments in a fixed order. It then passes the parcel to
 * send, which makes a blocking transact with the OnEmvProcessListenerStub code, rethrows any
 * reported exception and recycles both parcels. writeBundle gives the two Bundle-carrying
 * callbacks a shared null encoding.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Sending side of the EMV process callbacks; each call writes its arguments in the order
 * OnEmvProcessListenerStub reads them.
 */
class OnEmvProcessListenerProxy implements IOnEmvProcessListener {
    /**
     * Token written at the head of every request; it has to match what the receiving stub
     * enforces.
     */
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.emv.OnEmvProcessListener";

    private IBinder remote;

    OnEmvProcessListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Every request must begin with the token, so callbacks get their parcel only from here.
     */
    private Parcel start() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(DESCRIPTOR);
        return parcel;
    }

    /**
     * Takes ownership of parcel: it is recycled here even when transact throws, so callers must
     * not touch it afterwards.
     */
    private void send(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, parcel, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Writes 1 then the bundle, or a lone 0 for null; the receiver reads this presence flag before
     * the bundle.
     */
    private void writeBundle(Parcel parcel, Bundle bundle) {
        if (bundle != null) {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    @Override
    public void onCandidateList(List candidates, boolean flag) throws RemoteException {
        Parcel parcel = start();
        // The list goes first and the flag second as 1 or 0, e.g. true is written as 1.
        parcel.writeStringList(candidates);
        parcel.writeInt(flag ? 1 : 0);
        send(OnEmvProcessListenerStub.TRANSACTION_onCandidateList, parcel);
    }

    @Override
    public void onMessage(String message) throws RemoteException {
        Parcel parcel = start();
        parcel.writeString(message);
        send(OnEmvProcessListenerStub.TRANSACTION_onMessage, parcel);
    }

    @Override
    public void onResult(boolean success, int code) throws RemoteException {
        Parcel parcel = start();
        // Booleans travel as ints, 1 for true and 0 for false, ahead of the code.
        parcel.writeInt(success ? 1 : 0);
        parcel.writeInt(code);
        send(OnEmvProcessListenerStub.TRANSACTION_onResult, parcel);
    }

    @Override
    public void onStatusChanged(byte status) throws RemoteException {
        Parcel parcel = start();
        // Sent as a single byte, so the status keeps its full -128 to 127 range.
        parcel.writeByte(status);
        send(OnEmvProcessListenerStub.TRANSACTION_onStatusChanged, parcel);
    }

    @Override
    public void onInput(String name, String value) throws RemoteException {
        Parcel parcel = start();
        parcel.writeString(name);
        parcel.writeString(value);
        send(OnEmvProcessListenerStub.TRANSACTION_onInput, parcel);
    }

    @Override
    public void onDataReady(Bundle data) throws RemoteException {
        Parcel parcel = start();
        writeBundle(parcel, data);
        send(OnEmvProcessListenerStub.TRANSACTION_onDataReady, parcel);
    }

    @Override
    public void onEvent(int eventType, Bundle data) throws RemoteException {
        Parcel parcel = start();
        // The event type precedes the bundle; the receiver must read them in that order.
        parcel.writeInt(eventType);
        writeBundle(parcel, data);
        send(OnEmvProcessListenerStub.TRANSACTION_onEvent, parcel);
    }

    @Override
    public void onError(String error) throws RemoteException {
        Parcel parcel = start();
        parcel.writeString(error);
        send(OnEmvProcessListenerStub.TRANSACTION_onError, parcel);
    }

    @Override
    public void onProgress(String message, int current, int total) throws RemoteException {
        Parcel parcel = start();
        parcel.writeString(message);
        // Message, then current, then total; e.g. 3 of 10 is written as the message followed by 3
        // and 10.
        parcel.writeInt(current);
        parcel.writeInt(total);
        send(OnEmvProcessListenerStub.TRANSACTION_onProgress, parcel);
    }

    @Override
    public void onTagData(String tag, String value) throws RemoteException {
        Parcel parcel = start();
        parcel.writeString(tag);
        parcel.writeString(value);
        send(OnEmvProcessListenerStub.TRANSACTION_onTagData, parcel);
    }
}
