/*
 * Receiving side of the listener callbacks: a subclass object is passed as a listener, its binder
 * travels to the handler service, and the calls made there arrive here through onTransact. Each
 * case checks the token, reads the arguments in order, calls the abstract callback and writes
 * writeNoException; no callback returns a value. asInterface turns a received binder back into an
 * IOnEmvProcessListener, as EmvHandlerStub does for listener arguments.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class OnEmvProcessListenerStub
extends Binder
implements IOnEmvProcessListener {
    /**
     * These must equal the codes the sending side passes to transact; they are numbered apart from
     * the handler's codes.
     */
    static final int TRANSACTION_onCandidateList = 1;
    static final int TRANSACTION_onMessage = 2;
    static final int TRANSACTION_onResult = 3;
    static final int TRANSACTION_onStatusChanged = 4;
    static final int TRANSACTION_onInput = 5;
    static final int TRANSACTION_onDataReady = 6;
    static final int TRANSACTION_onEvent = 7;
    static final int TRANSACTION_onError = 8;
    static final int TRANSACTION_onProgress = 9;
    static final int TRANSACTION_onTagData = 10;
    /**
     * Distinct from the handler's descriptor; each stub checks only its own.
     */
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.emv.OnEmvProcessListener";

    public OnEmvProcessListenerStub() {
        this.attachInterface((IInterface)this, DESCRIPTOR);
    }

    /**
     * Same lookup as EmvHandlerStub.asInterface: null for null, the local object when the binder
     * lives in this process, and a new OnEmvProcessListenerProxy otherwise.
     */
    public static IOnEmvProcessListener asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        if (iInterface != null && iInterface instanceof IOnEmvProcessListener) {
            return (IOnEmvProcessListener)iInterface;
        }
        return new OnEmvProcessListenerProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // 1598968902 is the interface transaction, answered with the descriptor
        if (code != 1598968902) {
            // Shared across cases and preset, so an absent bundle stays null and a flag marker of
            // 0 leaves the flag false.
            Bundle bundle = null;
            boolean flag = false;
            switch (code) {
                default: {
                    return super.onTransact(code, parcel, reply, flags);
                }
                case 10: {
                    parcel.enforceInterface(DESCRIPTOR);
                    this.onTagData(parcel.readString(), parcel.readString());
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Arguments are evaluated left to right, so the string is read first, then
                    // current, then total.
                    this.onProgress(parcel.readString(), parcel.readInt(), parcel.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    parcel.enforceInterface(DESCRIPTOR);
                    this.onError(parcel.readString());
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int eventType = parcel.readInt();
                    // eventType precedes the bundle's presence marker, and the bundle is read only
                    // when the marker is nonzero.
                    if (parcel.readInt() != 0) {
                        bundle = (Bundle)Bundle.CREATOR.createFromParcel(parcel);
                    }
                    this.onEvent(eventType, bundle);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    parcel.enforceInterface(DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        bundle = (Bundle)Bundle.CREATOR.createFromParcel(parcel);
                    }
                    this.onDataReady(bundle);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    parcel.enforceInterface(DESCRIPTOR);
                    this.onInput(parcel.readString(), parcel.readString());
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // A single byte is read here, so the sender must write it with writeByte
                    // rather than writeInt.
                    this.onStatusChanged(parcel.readByte());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // The success flag is read as an int before the code int.
                    flag = parcel.readInt() != 0;
                    this.onResult(flag, parcel.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    parcel.enforceInterface(DESCRIPTOR);
                    this.onMessage(parcel.readString());
                    reply.writeNoException();
                    return true;
                }
                // Case 1 falls out of the switch into the onCandidateList handling below.
                case 1: 
            }
            parcel.enforceInterface(DESCRIPTOR);
            // Candidates arrive as a list of strings; a null list from the sender stays null.
            List candidates = parcel.createStringArrayList();
            if (parcel.readInt() != 0) {
                flag = true;
            }
            this.onCandidateList(candidates, flag);
            reply.writeNoException();
            return true;
        }
        reply.writeString(DESCRIPTOR);
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
