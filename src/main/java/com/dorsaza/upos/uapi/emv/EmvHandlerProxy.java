/*
 * Client-side half of a Binder call interface: each method packs its arguments into a Parcel,
 * sends it to the remote object under a fixed transaction code, and unpacks the reply. Every call
 * follows the same sequence: obtain request and reply parcels, write the interface token, write
 * the arguments, transact synchronously, let readException rethrow any remote failure, read the
 * return value, then recycle both parcels in finally. For each method, the code and the order of
 * writes must match what EmvHandlerStub.onTransact reads for that code, or the remote side reads
 * the wrong fields.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * EmvHandlerStub.asInterface creates one of these when queryLocalInterface finds no local object
 * for the binder; the wrapped binder is the only state and is assigned only in the constructor.
 */
class EmvHandlerProxy
implements IEmvHandler {
    private IBinder remote;

    EmvHandlerProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        // Returning the wrapped binder lets this proxy be written into another parcel, or handed
        // back to asInterface, which then builds a new proxy around the same remote object.
        return this.remote;
    }

    @Override
    public void addAid(EmvAidPara emvAidPara) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The stub's enforceInterface checks this token against its DESCRIPTOR, so the call is
            // rejected if the two strings differ.
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            // A leading int 1 or 0 marks whether a parcelable follows, so null can be sent; the
            // stub reads this marker before calling EmvAidPara.CREATOR, and a 0 reaches the remote
            // method as a null argument.
            if (emvAidPara != null) {
                parcel.writeInt(1);
                emvAidPara.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            // Code 16 is TRANSACTION_addAid in the stub; flags 0 makes the call block until the
            // remote method returns.
            this.remote.transact(16, parcel, reply, 0);
            // Rethrows an exception the remote side wrote in place of writeNoException, so a
            // remote failure surfaces here as a thrown exception.
            reply.readException();
            return;
        }
        finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws; neither may be used afterwards.
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void addCapk(EmvCapk emvCapk) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            if (emvCapk != null) {
                parcel.writeInt(1);
                emvCapk.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            // Code 17 maps to addCapk in the stub, which rebuilds the object with EmvCapk.CREATOR.
            this.remote.transact(17, parcel, reply, 0);
            reply.readException();
            return;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public int configure(Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            this.remote.transact(2, parcel, reply, 0);
            reply.readException();
            // The int is read only after readException succeeds, matching the stub, which writes
            // writeNoException before writeInt.
            int result = reply.readInt();
            return result;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    /**
     * Same string that every method writes as its token and that EmvHandlerStub uses as
     * DESCRIPTOR.
     */
    public String getInterfaceDescriptor() {
        return "com.dorsaza.upos.uapi.emv.EmvHandler";
    }

    @Override
    public List getAidList() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            this.remote.transact(6, parcel, reply, 0);
            reply.readException();
            // The stub answers with writeTypedList, so the reply is decoded element by element
            // with EmvAidPara.CREATOR; a null list from the remote side comes back as null rather
            // than empty.
            List list = reply.createTypedArrayList(EmvAidPara.CREATOR);
            return list;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public List getCapks() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            this.remote.transact(5, parcel, reply, 0);
            reply.readException();
            // Same decoding as getAidList, but for code 5 and with EmvCapk.CREATOR.
            List list = reply.createTypedArrayList(EmvCapk.CREATOR);
            return list;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public int getStatus() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            this.remote.transact(10, parcel, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public int initProcess(int mode, IOnEmvProcessListener listener) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            // mode is written before the listener binder, the reverse of startProcess; the stub's
            // code 9 case reads the int first, then the binder.
            parcel.writeInt(mode);
            // Only the listener's binder crosses the process boundary; the remote side wraps it
            // with OnEmvProcessListenerStub.asInterface, and a null listener arrives as null.
            IBinder iBinder = listener != null ? listener.asBinder() : null;
            parcel.writeStrongBinder(iBinder);
            this.remote.transact(9, parcel, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public int loadAidList(List list) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            // writeTypedList calls writeToParcel on each element, so every element must be
            // Parcelable, and the stub decodes them with EmvAidPara.CREATOR, so elements of
            // another type would be misread; a null list is written as length -1 and reaches the
            // stub as null.
            parcel.writeTypedList(list);
            this.remote.transact(3, parcel, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public int loadCapkList(List list) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            // Like loadAidList, but sent under code 4, and the stub reads the elements with
            // EmvCapk.CREATOR.
            parcel.writeTypedList(list);
            this.remote.transact(4, parcel, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public byte[] processData(byte[] input, int option) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            // writeByteArray stores the length and then the bytes; a null input is sent as length
            // -1, and the stub's createByteArray turns it back into null.
            parcel.writeByteArray(input);
            parcel.writeInt(option);
            this.remote.transact(7, parcel, reply, 0);
            reply.readException();
            // A null array returned by the remote method comes back as null here.
            byte[] result = reply.createByteArray();
            return result;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void setDebugEnabled(boolean enabled) throws RemoteException {
        // The boolean is sent as an int: true becomes 1, false stays 0, and the stub treats any
        // nonzero value as true.
        int value = 0;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            if (enabled) {
                value = 1;
            }
            parcel.writeInt(value);
            this.remote.transact(13, parcel, reply, 0);
            reply.readException();
            return;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void setExtraParams(int type, Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            // type goes first, then the bundle's presence marker and the bundle, matching the read
            // order for code 15 in the stub.
            parcel.writeInt(type);
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            this.remote.transact(15, parcel, reply, 0);
            reply.readException();
            return;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void setLanguage(String language) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            // writeString carries null as well, so a null language reaches the remote method as
            // null.
            parcel.writeString(language);
            this.remote.transact(18, parcel, reply, 0);
            reply.readException();
            return;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void setOfflineEnabled(boolean enabled) throws RemoteException {
        int value = 0;
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            if (enabled) {
                value = 1;
            }
            // Same 1/0 encoding as setDebugEnabled, sent under code 14.
            parcel.writeInt(value);
            this.remote.transact(14, parcel, reply, 0);
            reply.readException();
            return;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void setType(int type) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            parcel.writeInt(type);
            this.remote.transact(12, parcel, reply, 0);
            reply.readException();
            return;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public int startProcess(IOnEmvProcessListener listener, int mode) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            // Here the listener binder is written before mode, the order in which the stub's code
            // 11 case reads them.
            IBinder iBinder = listener != null ? listener.asBinder() : null;
            parcel.writeStrongBinder(iBinder);
            parcel.writeInt(mode);
            this.remote.transact(11, parcel, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public int startTransaction(Bundle bundle, IOnEmvProcessListener listener) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            // The bundle with its presence marker comes first, then the listener binder; the
            // stub's code 1 path reads them in this order.
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            IBinder iBinder = listener != null ? listener.asBinder() : null;
            parcel.writeStrongBinder(iBinder);
            this.remote.transact(1, parcel, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public int verifyData(byte[] input, byte[] reference) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.dorsaza.upos.uapi.emv.EmvHandler");
            // input is written before reference, and the stub passes the first array it reads as
            // the first argument, so the argument order is kept across the call.
            parcel.writeByteArray(input);
            parcel.writeByteArray(reference);
            this.remote.transact(8, parcel, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        }
        finally {
            reply.recycle();
            parcel.recycle();
        }
    }
}
