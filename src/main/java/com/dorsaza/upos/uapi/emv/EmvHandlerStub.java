/*
 * Server-side half of the same Binder interface: a service subclasses this class, implements the
 * IEmvHandler methods and returns the object as its binder. onTransact receives each incoming
 * call, checks the interface token, reads the arguments in the order EmvHandlerProxy wrote them,
 * invokes the matching abstract method, and writes writeNoException followed by any return value.
 * asInterface is the entry point for clients: it returns the local object when caller and service
 * share a process, and an EmvHandlerProxy otherwise.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class EmvHandlerStub
extends Binder
implements IEmvHandler {
    /**
     * Transaction codes; each must equal the code the proxy passes to transact for the same
     * method, so renumbering one side alone sends calls to the wrong method.
     */
    static final int TRANSACTION_startTransaction = 1;
    static final int TRANSACTION_configure = 2;
    static final int TRANSACTION_loadAidList = 3;
    static final int TRANSACTION_loadCapkList = 4;
    static final int TRANSACTION_getCapks = 5;
    static final int TRANSACTION_getAidList = 6;
    static final int TRANSACTION_processData = 7;
    static final int TRANSACTION_verifyData = 8;
    static final int TRANSACTION_initProcess = 9;
    static final int TRANSACTION_getStatus = 10;
    static final int TRANSACTION_startProcess = 11;
    static final int TRANSACTION_setType = 12;
    static final int TRANSACTION_setDebugEnabled = 13;
    static final int TRANSACTION_setOfflineEnabled = 14;
    static final int TRANSACTION_setExtraParams = 15;
    static final int TRANSACTION_addAid = 16;
    static final int TRANSACTION_addCapk = 17;
    static final int TRANSACTION_setLanguage = 18;
    /**
     * Also the reply to the interface transaction, and must be identical to the token the proxy
     * writes.
     */
    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.emv.EmvHandler";

    public EmvHandlerStub() {
        // Registering this object under DESCRIPTOR makes queryLocalInterface return it, which is
        // what lets asInterface skip parceling for callers in the same process.
        this.attachInterface((IInterface)this, DESCRIPTOR);
    }

    /**
     * A null binder yields null. A local binder that implements IEmvHandler is returned as is, so
     * its methods run as plain calls; any other binder is wrapped in a new EmvHandlerProxy each
     * time this is called.
     */
    public static IEmvHandler asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        if (iInterface != null && iInterface instanceof IEmvHandler) {
            return (IEmvHandler)iInterface;
        }
        return new EmvHandlerProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // 1598968902 is the interface transaction, answered with the descriptor
        if (code != 1598968902) {
            // Declared once for all cases and preset to null or false, so a 0 presence marker
            // leaves the argument null and a zero flag leaves it false.
            EmvCapk emvCapk = null;
            EmvAidPara emvAidPara = null;
            Bundle bundle = null;
            boolean enabled = false;
            int result;
            switch (code) {
                default: {
                    // Codes not listed go to Binder.onTransact, which handles the framework's own
                    // codes and reports others as not handled.
                    return super.onTransact(code, parcel, reply, flags);
                }
                case 18: {
                    // enforceInterface reads the token the proxy wrote and throws if it does not
                    // match DESCRIPTOR, so a call meant for another interface never reaches the
                    // method.
                    parcel.enforceInterface(DESCRIPTOR);
                    this.setLanguage(parcel.readString());
                    reply.writeNoException();
                    return true;
                }
                case 17: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Reads the 1/0 marker the proxy wrote; a parcelable follows only when it is
                    // nonzero, so the CREATOR must not be called on 0.
                    if (parcel.readInt() != 0) {
                        emvCapk = (EmvCapk)EmvCapk.CREATOR.createFromParcel(parcel);
                    }
                    this.addCapk(emvCapk);
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    parcel.enforceInterface(DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        emvAidPara = (EmvAidPara)EmvAidPara.CREATOR.createFromParcel(parcel);
                    }
                    this.addAid(emvAidPara);
                    reply.writeNoException();
                    return true;
                }
                case 15: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // type must be read before the marker because the proxy wrote it first for
                    // code 15.
                    int type = parcel.readInt();
                    if (parcel.readInt() != 0) {
                        bundle = (Bundle)Bundle.CREATOR.createFromParcel(parcel);
                    }
                    this.setExtraParams(type, bundle);
                    reply.writeNoException();
                    return true;
                }
                case 14: {
                    parcel.enforceInterface(DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        enabled = true;
                    }
                    this.setOfflineEnabled(enabled);
                    reply.writeNoException();
                    return true;
                }
                case 13: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Any nonzero int means true, the same rule as case 14, written as a single
                    // expression.
                    enabled = parcel.readInt() != 0;
                    this.setDebugEnabled(enabled);
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    parcel.enforceInterface(DESCRIPTOR);
                    this.setType(parcel.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 11: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the binder is read before the
                    // mode int, matching startProcess in the proxy; a null binder gives a null
                    // listener.
                    result = this.startProcess(OnEmvProcessListenerStub.asInterface(parcel.readStrongBinder()), parcel.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 10: {
                    parcel.enforceInterface(DESCRIPTOR);
                    result = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 9: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // Here the int is read before the binder, the order the proxy's initProcess
                    // uses.
                    result = this.initProcess(parcel.readInt(), OnEmvProcessListenerStub.asInterface(parcel.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 8: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // The first array read becomes input and the second reference, in the order
                    // the proxy wrote them.
                    result = this.verifyData(parcel.createByteArray(), parcel.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 7: {
                    parcel.enforceInterface(DESCRIPTOR);
                    byte[] output = this.processData(parcel.createByteArray(), parcel.readInt());
                    reply.writeNoException();
                    reply.writeByteArray(output);
                    return true;
                }
                case 6: {
                    parcel.enforceInterface(DESCRIPTOR);
                    List list = this.getAidList();
                    reply.writeNoException();
                    // writeTypedList writes each element with writeToParcel, and the proxy
                    // rebuilds them with EmvAidPara.CREATOR, so the implementation must return
                    // EmvAidPara elements.
                    reply.writeTypedList(list);
                    return true;
                }
                case 5: {
                    parcel.enforceInterface(DESCRIPTOR);
                    List list = this.getCapks();
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                }
                case 4: {
                    parcel.enforceInterface(DESCRIPTOR);
                    // A null list from the proxy arrives here as null, not as an empty list.
                    result = this.loadCapkList(parcel.createTypedArrayList(EmvCapk.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 3: {
                    parcel.enforceInterface(DESCRIPTOR);
                    result = this.loadAidList(parcel.createTypedArrayList(EmvAidPara.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 2: {
                    parcel.enforceInterface(DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        bundle = (Bundle)Bundle.CREATOR.createFromParcel(parcel);
                    }
                    result = this.configure(bundle);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Case 1 has no body and falls out of the switch into the code after it, which
                // handles startTransaction.
                case 1: 
            }
            parcel.enforceInterface(DESCRIPTOR);
            if (parcel.readInt() != 0) {
                bundle = (Bundle)Bundle.CREATOR.createFromParcel(parcel);
            }
            result = this.startTransaction(bundle, OnEmvProcessListenerStub.asInterface(parcel.readStrongBinder()));
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }
        // Reached only for the interface transaction: the reply carries just the descriptor, with
        // no exception header.
        reply.writeString(DESCRIPTOR);
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
