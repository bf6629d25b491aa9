/*
 * Binder glue for a remote device service with one call, getPrinter. A client turns the service's
 * IBinder into this interface with Stub.asInterface. In the same process it gets the service
 * object itself; otherwise it gets a Proxy that writes each call into a Parcel and sends it
 * across. The service subclasses Stub and implements getPrinter, and onTransact reads the same
 * Parcel on its side, so the transaction code and the order of writes and reads must match on both
 * ends.
 */
package com.welvovan.cloudpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Device service of the NewLand terminal; each device comes back as its binder.
 */
public interface AidlDeviceService extends IInterface {
    public IBinder getPrinter() throws RemoteException;

    public static abstract class Stub extends Binder implements AidlDeviceService {
        private static final String DESCRIPTOR = "com.welvovan.cloudpos.aidl.AidlDeviceService";
        /**
         * The first call code, equal to FIRST_CALL_TRANSACTION; both processes must use the same
         * value.
         */
        static final int TRANSACTION_getPrinter = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlDeviceService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof AidlDeviceService)))
                return (AidlDeviceService) localInterface;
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
                case TRANSACTION_getPrinter: {
                    // Throws SecurityException if the caller's interface token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = getPrinter();
                    // The no-exception marker must come before the result, since the proxy's
                    // readException reads it first.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AidlDeviceService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder getPrinter() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: it waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_getPrinter, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
