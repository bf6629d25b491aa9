/*
 * Defines a Binder contract for starting a magnetic-card search, either plain or with encryption
 * parameters, and for stopping it. Stub runs in the service process: onTransact checks the
 * interface token, reads the arguments in a fixed order and calls the abstract methods the service
 * implements. Proxy runs in the client and writes the token and arguments in that same order
 * before sending transaction 1, 2 or 3. Every method returns void, so card data can come back only
 * through the listener binder passed in.
 */
package com.welvovan.cloudpos.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface AidlMagCard
        extends IInterface {
    public abstract void searchCard(int timeout, MagCardListener listener)
            throws RemoteException;

    public abstract void searchEncryptCard(int timeout, byte keyIndex, byte algorithm, byte[] extraData, byte format, EncryptMagCardListener listener)
            throws RemoteException;

    public abstract void stopSearch()
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements AidlMagCard {
        /**
         * These codes must match the values Proxy passes to transact and the cases in onTransact;
         * renumbering one side alone sends calls to the wrong method.
         */
        static final int TRANSACTION_searchCard = 1;
        static final int TRANSACTION_searchEncryptCard = 2;
        static final int TRANSACTION_stopSearch = 3;
        private static final String DESCRIPTOR = "com.welvovan.cloudpos.aidl.magcard.AidlMagCard";

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object when caller and service share a process.
            attachInterface(this, "com.welvovan.cloudpos.aidl.magcard.AidlMagCard");
        }

        public static AidlMagCard asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A same-process object is returned as is, so calls skip parceling; any other binder
            // is wrapped in a Proxy.
            IInterface localInterface = binder.queryLocalInterface("com.welvovan.cloudpos.aidl.magcard.AidlMagCard");
            if ((localInterface != null) && ((localInterface instanceof AidlMagCard)))
                return (AidlMagCard) localInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // INTERFACE_TRANSACTION
                case 1598968902:
                    reply.writeString("com.welvovan.cloudpos.aidl.magcard.AidlMagCard");
                    return true;
                case 3:
                    // enforceInterface compares the token written by writeInterfaceToken and
                    // throws SecurityException on a mismatch before the method runs.
                    data.enforceInterface("com.welvovan.cloudpos.aidl.magcard.AidlMagCard");
                    stopSearch();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.welvovan.cloudpos.aidl.magcard.AidlMagCard");
                    // Java evaluates these arguments left to right, so the reads follow Proxy's
                    // write order: int, byte, byte, byte array, byte, binder. createByteArray
                    // returns null when Proxy wrote a null array.
                    searchEncryptCard(data.readInt(), data.readByte(), data.readByte(), data.createByteArray(), data.readByte(), EncryptMagCardListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Code 1 leaves the switch and is handled by the searchCard block below it.
                case 1:
            }
            data.enforceInterface("com.welvovan.cloudpos.aidl.magcard.AidlMagCard");
            // A null listener from the Proxy arrives here as a null binder.
            searchCard(data.readInt(), MagCardListener.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }

        private static class Proxy
                implements AidlMagCard {
            /**
             * Binder of the remote service; each call in this class is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.welvovan.cloudpos.aidl.magcard.AidlMagCard";
            }

            public void searchCard(int timeout, MagCardListener listener)
                    throws RemoteException {
                // Pooled Parcels are recycled in the finally block, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvovan.cloudpos.aidl.magcard.AidlMagCard");
                    data.writeInt(timeout);
                    // A null listener is sent as a null binder instead of failing.
                    IBinder listenerBinder = null;
                    if (listener != null)
                        listenerBinder = listener.asBinder();
                    data.writeStrongBinder(listenerBinder);
                    // Flags 0 makes the call block until the service replies; readException then
                    // rethrows any exception the service wrote into the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void searchEncryptCard(int timeout, byte keyIndex, byte algorithm, byte[] extraData, byte format, EncryptMagCardListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvovan.cloudpos.aidl.magcard.AidlMagCard");
                    data.writeInt(timeout);
                    data.writeByte(keyIndex);
                    data.writeByte(algorithm);
                    // writeByteArray writes a length before the bytes, and a null array is written
                    // as a null marker that createByteArray reads back as null.
                    data.writeByteArray(extraData);
                    data.writeByte(format);
                    IBinder listenerBinder = null;
                    if (listener != null)
                        listenerBinder = listener.asBinder();
                    data.writeStrongBinder(listenerBinder);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void stopSearch()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.welvovan.cloudpos.aidl.magcard.AidlMagCard");
                    // No arguments follow the token, matching case 3, which reads nothing after
                    // enforceInterface.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
