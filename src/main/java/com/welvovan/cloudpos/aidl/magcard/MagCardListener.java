/*
 * Binder skeleton for an interface with no methods declared. Stub.asInterface returns the
 * in-process object when there is one, and otherwise a Proxy that only holds the binder. A
 * service-side subclass of Stub answers the interface-descriptor query and leaves every other
 * transaction code to Binder's default onTransact.
 */
package com.welvovan.cloudpos.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of a magnetic card search.
 */
public interface MagCardListener extends IInterface {
    public static abstract class Stub extends Binder implements MagCardListener {
        /**
         * Used by queryLocalInterface to find an in-process object and returned to descriptor
         * queries; both processes must agree on it.
         */
        private static final String DESCRIPTOR = "com.welvovan.cloudpos.aidl.magcard.MagCardListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MagCardListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof MagCardListener)))
                return (MagCardListener) localInterface;
            // A binder from another process gets a Proxy, which forwards nothing since the
            // interface declares no calls.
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
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MagCardListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
