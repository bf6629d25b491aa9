/*
 * Binder skeleton for a callback type that declares no calls of its own. Stub.asInterface gives
 * the local object when the binder lives in this process, and a Proxy around the binder otherwise.
 * The service side answers only the interface-descriptor query; every other code goes to Binder's
 * default onTransact.
 */
package com.welvovan.cloudpos.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of an encrypted magnetic card search.
 */
public interface EncryptMagCardListener extends IInterface {
    public static abstract class Stub extends Binder implements EncryptMagCardListener {
        /**
         * The name matched by queryLocalInterface and returned to INTERFACE_TRANSACTION queries.
         */
        private static final String DESCRIPTOR = "com.welvovan.cloudpos.aidl.magcard.EncryptMagCardListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EncryptMagCardListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof EncryptMagCardListener)))
                return (EncryptMagCardListener) localInterface;
            // Across processes the Proxy only wraps the binder, as there are no calls to forward.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder.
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

        private static class Proxy implements EncryptMagCardListener {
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
