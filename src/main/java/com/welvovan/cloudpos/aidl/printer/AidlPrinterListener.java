/*
 * Defines a binder callback through which a print job reports that it finished or failed with an
 * integer code. Stub is the receiving side: an implementer subclasses it, and onTransact turns
 * each incoming code back into a method call. Proxy is the calling side: each method writes the
 * interface token and its arguments into a Parcel and sends them with the matching code. Both
 * sides must agree on the descriptor, the codes and the argument order.
 */
package com.welvovan.cloudpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of a NewLand print job.
 */
public interface AidlPrinterListener extends IInterface {
    public void onPrintFinish() throws RemoteException;

    public void onError(int error) throws RemoteException;

    public static abstract class Stub extends Binder implements AidlPrinterListener {
        private static final String DESCRIPTOR = "com.welvovan.cloudpos.aidl.printer.AidlPrinterListener";
        /**
         * The codes alone link Proxy methods to Stub cases, so changing them on one side only
         * routes calls to the wrong method.
         */
        static final int TRANSACTION_onPrintFinish = 1;
        static final int TRANSACTION_onError = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip parceling;
         * otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static AidlPrinterListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof AidlPrinterListener)))
                return (AidlPrinterListener) localInterface;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPrintFinish: {
                    // Rejects a call whose token differs from the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    onPrintFinish();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int error = data.readInt();
                    onError(error);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes get Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AidlPrinterListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPrintFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call wait for the reply, so readException can rethrow an
                    // exception the remote side wrote.
                    mRemote.transact(Stub.TRANSACTION_onPrintFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    // Runs even when transact throws, so both parcels always go back to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(error);
                    mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
