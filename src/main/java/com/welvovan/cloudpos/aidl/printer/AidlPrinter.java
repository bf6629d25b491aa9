/*
 * Binder glue for a remote printer with seven calls. A client wraps the printer's IBinder with
 * Stub.asInterface and calls the interface. Outside the service's process each call goes through
 * Proxy, which writes the interface token and the arguments into a Parcel, sends it under the
 * call's code and waits. The service subclasses Stub, whose onTransact checks the token, reads the
 * arguments back in the same order, calls its own implementation and writes the reply. A change to
 * any signature must be made alike in the interface, the Stub's onTransact and the Proxy, or each
 * side misreads the other's bytes.
 */
package com.welvovan.cloudpos.aidl.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Printer of the NewLand terminal: lines are queued until start.
 */
public interface AidlPrinter extends IInterface {
    public void open() throws RemoteException;

    public void printImage(int align, Bitmap bitmap) throws RemoteException;

    public void printBarCode(int align, int width, int height, String content) throws RemoteException;

    public void printQrCode(int align, int size, String content) throws RemoteException;

    public void start(AidlPrinterListener listener) throws RemoteException;

    public void paperSkip(int lines) throws RemoteException;

    public int getPrinterState() throws RemoteException;

    /**
     * Service-side base: a subclass supplies the seven calls, and its binder is what clients wrap
     * with asInterface.
     */
    public static abstract class Stub extends Binder implements AidlPrinter {
        private static final String DESCRIPTOR = "com.welvovan.cloudpos.aidl.printer.AidlPrinter";
        /**
         * Codes 1 to 7 follow the declaration order; both processes must use the same numbers.
         */
        static final int TRANSACTION_open = 1;
        static final int TRANSACTION_printImage = 2;
        static final int TRANSACTION_printBarCode = 3;
        static final int TRANSACTION_printQrCode = 4;
        static final int TRANSACTION_start = 5;
        static final int TRANSACTION_paperSkip = 6;
        static final int TRANSACTION_getPrinterState = 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Returns the service object itself when the binder belongs to this process, skipping
            // parceling; a null binder gives null.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof AidlPrinter)))
                return (AidlPrinter) localInterface;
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
                // Answers the standard descriptor query used to check which interface a binder
                // serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_open: {
                    // Throws SecurityException if the caller's token is not DESCRIPTOR, so a
                    // Parcel meant for another interface is refused.
                    data.enforceInterface(DESCRIPTOR);
                    open();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printImage: {
                    data.enforceInterface(DESCRIPTOR);
                    int align = data.readInt();
                    // A leading int says whether a Bitmap follows: 0 means null, anything else
                    // means the Bitmap's parcel data comes next, mirroring the proxy's 1/0 marker.
                    Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                    printImage(align, bitmap);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printBarCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int align = data.readInt();
                    int width = data.readInt();
                    int height = data.readInt();
                    // Reads in the proxy's write order: align, width, height, then content.
                    String content = data.readString();
                    printBarCode(align, width, height, content);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_printQrCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int align = data.readInt();
                    int size = data.readInt();
                    String content = data.readString();
                    printQrCode(align, size, content);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    // The proxy writes a null binder when start was given a null listener, and
                    // that null is what reaches asInterface here.
                    AidlPrinterListener listener = AidlPrinterListener.Stub.asInterface(data.readStrongBinder());
                    start(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_paperSkip: {
                    data.enforceInterface(DESCRIPTOR);
                    int lines = data.readInt();
                    // Passes the count to the implementation as sent; the reply carries only the
                    // no-exception marker.
                    paperSkip(lines);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPrinterState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getPrinterState();
                    // writeNoException goes before the result because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which reports them as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of a cross-process printer: every method blocks until the service replies,
         * and a remote failure surfaces here as an exception.
         */
        private static class Proxy implements AidlPrinter {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void open() throws RemoteException {
                // Parcels come from a shared pool, so both are recycled in the finally block even
                // when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_open, data, reply, 0);
                    // Rethrows in this process an exception the service reported through the
                    // reply; when there is none it just consumes the marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void printImage(int align, Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(align);
                    if (bitmap != null) {
                        data.writeInt(1);
                        // The 0 passed here means the Bitmap is written with no special parcelable
                        // flags.
                        bitmap.writeToParcel(data, 0);
                    } else {
                        // A null bitmap is sent as the single int 0, which the Stub turns back
                        // into null.
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_printImage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void printBarCode(int align, int width, int height, String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(align);
                    data.writeInt(width);
                    data.writeInt(height);
                    // writeString accepts null, and readString on the Stub side gives it back as
                    // null.
                    data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_printBarCode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void printQrCode(int align, int size, String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(align);
                    data.writeInt(size);
                    data.writeString(content);
                    mRemote.transact(Stub.TRANSACTION_printQrCode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start(AidlPrinterListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The listener travels as a binder so the service can reach the client's
                    // object; null is sent as a null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void paperSkip(int lines) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(lines);
                    mRemote.transact(Stub.TRANSACTION_paperSkip, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPrinterState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Synchronous call (flags 0): it returns only after the service has written
                    // the state.
                    mRemote.transact(Stub.TRANSACTION_getPrinterState, data, reply, 0);
                    reply.readException();
                    // The int that the Stub wrote after its no-exception marker.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
