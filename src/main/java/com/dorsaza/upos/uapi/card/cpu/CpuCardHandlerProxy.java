/*
 * Client-side half of a Binder interface for a CPU card reader. Each method packs its arguments
 * into a pooled Parcel and sends it to the remote object under a fixed transaction code from 1 to
 * 6. It then rethrows any exception the service wrote and unpacks the reply. The codes and
 * argument order must stay in step with the onTransact switch in CpuCardHandlerStub, because the
 * parcels carry no field names. Every method recycles both parcels in a finally block, so they go
 * back to the pool even when transact or readException throws.
 */
package com.dorsaza.upos.uapi.card.cpu;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class CpuCardHandlerProxy implements ICpuCardHandler {
    /**
     * The binder that all calls go through; it is set once in the constructor.
     */
    private IBinder remote;

    CpuCardHandlerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public boolean getRandom(byte[] random) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean result = false;

        try {
            // The token lets the stub's enforceInterface reject parcels meant for another
            // interface.
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            // Only the array length is sent, not its contents: -1 tells the stub to pass null, and
            // otherwise the stub allocates a fresh array of that size for the service to fill, so
            // an 8-byte buffer sends 8.
            if (random == null) {
                _data.writeInt(-1);
            } else {
                _data.writeInt(random.length);
            }

            // Flags 0 make this a blocking two-way call, so _reply is already filled when transact
            // returns.
            this.remote.transact(1, _data, _reply, 0);
            // Throws here if the service wrote an exception instead of writeNoException, before
            // any result field is read.
            _reply.readException();
            result = _reply.readInt() != 0;
            // Copies the service's bytes back into the caller's array; the reply order, flag int
            // then array, mirrors what the stub writes.
            _reply.readByteArray(random);
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return result;
    }

    @Override
    public void powerOff() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    @Override
    public int transceive(APDUCmd cmd) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        int result;
        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            // A leading 1 or 0 marks whether a parcelled command follows, which lets the stub
            // rebuild a null argument.
            if (cmd != null) {
                _data.writeInt(1);
                cmd.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }

            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
            // The int result is read before the presence flag because the stub writes them in that
            // order.
            result = _reply.readInt();
            if (0 != _reply.readInt()) {
                // The command is an in-out argument: the service's updated copy is read back into
                // the caller's object, so after the call cmd holds whatever the service wrote into
                // it.
                cmd.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return result;
    }

    @Override
    public boolean isCardPresent() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        boolean result;
        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            this.remote.transact(4, _data, _reply, 0);
            _reply.readException();
            // Booleans travel as ints, and any nonzero value counts as true.
            result = 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return result;
    }

    @Override
    public boolean isPowerOn() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        boolean result;
        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            this.remote.transact(5, _data, _reply, 0);
            _reply.readException();
            result = 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return result;
    }

    @Override
    public boolean powerOn(byte[] atr) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean result;

        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.cpu.CPUCardHandler");
            // Same array convention as getRandom: -1 for null, else the length to fill.
            if (atr == null) {
                _data.writeInt(-1);
            } else {
                _data.writeInt(atr.length);
            }

            this.remote.transact(6, _data, _reply, 0);
            _reply.readException();
            result = _reply.readInt() != 0;
            // With a null atr the reply still holds an array, so createByteArray reads it and
            // discards it to get past that field.
            if (atr != null) {
                _reply.readByteArray(atr);
            } else {
                _reply.createByteArray();
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return result;
    }

    /**
     * Matches the token written on each call and the descriptor the stub registers.
     */
    public String getInterfaceDescriptor() {
        return "com.dorsaza.upos.uapi.card.cpu.CPUCardHandler";
    }
}
