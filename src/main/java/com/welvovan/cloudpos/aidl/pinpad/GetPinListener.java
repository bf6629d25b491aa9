/*
 * Binder glue for an interface with no calls of its own. A client wraps a received binder through
 * Stub.asInterface, getting the local object in-process or a Proxy otherwise. A service-side Stub
 * subclass answers only the descriptor query and passes other codes to Binder's default
 * onTransact.
 */
package com.welvovan.cloudpos.aidl.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of a PIN entry.
 */
public interface GetPinListener extends IInterface {
    public static abstract class Stub extends Binder implements GetPinListener {
        /**
         * The interface token; attachInterface registers it so queryLocalInterface can find this
         * object in the same process.
         */
        private static final String DESCRIPTOR = "com.welvovan.cloudpos.aidl.pinpad.GetPinListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GetPinListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof GetPinListener)))
                return (GetPinListener) localInterface;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // On the service side the Stub object is the binder itself.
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

        private static class Proxy implements GetPinListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // On the client side the wrapped remote binder is returned unchanged.
                return mRemote;
            }
        }
    }
}
