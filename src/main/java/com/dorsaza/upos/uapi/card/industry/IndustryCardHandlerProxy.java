/*
 * Client-side counterpart of IndustryCardHandlerStub. Each method writes the interface token and
 * its arguments into a pooled Parcel and makes a blocking transact with a code from 1 to 4. It
 * then rethrows any service exception and reads the reply. The codes and parcel layout must match
 * the stub's onTransact, and both parcels are recycled in finally blocks whatever the outcome.
 */
package com.dorsaza.upos.uapi.card.industry;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IndustryCardHandlerProxy implements IIndustryCardHandler {
    private IBinder remote;

    IndustryCardHandlerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public boolean getRandom(byte[] num) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;

        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
            // Sends only a length, -1 for null, so the stub can allocate a buffer of that size;
            // the filled bytes come back after the boolean result.
            if (num == null) {
                _data.writeInt(-1);
            } else {
                _data.writeInt(num.length);
            }

            // Code 1 here must equal the stub's TRANSACTION_getRandom.
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
            _reply.readByteArray(num);
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    @Override
    public void powerOff() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    @Override
    public int transceive(IndustryCardCmd cmd) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        int result;
        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
            // Flag 1 comes before a parcelled command and 0 stands for null, matching how the stub
            // rebuilds its argument.
            if (cmd != null) {
                _data.writeInt(1);
                cmd.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }

            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
            result = _reply.readInt();
            // The reply's second int says whether the stub wrote the command back; if it did, the
            // caller's object is overwritten with the service's version.
            if (0 != _reply.readInt()) {
                cmd.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return result;
    }

    @Override
    public String getCardNumber() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        String result;
        try {
            _data.writeInterfaceToken("com.dorsaza.upos.uapi.card.industry.IndustryCardHandler");
            this.remote.transact(4, _data, _reply, 0);
            _reply.readException();
            // The card number is the only reply field after the exception header.
            result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

        return result;
    }

    public String getInterfaceDescriptor() {
        return "com.dorsaza.upos.uapi.card.industry.IndustryCardHandler";
    }
}
