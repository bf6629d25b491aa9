/*
 * The reverse direction of ProcessConnection. The client implements Stub, and its binder goes to
 * the service inside handleMsg. The service answers by calling callback on a Proxy around that
 * binder. Each call sends one string and waits for the reply parcel, which carries only the
 * exception status.
 */
package com.welnevia.wabutler;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The answer side of ProcessConnection: the service calls back with a message. */
public interface ProcessConnectionCallback extends IInterface {

	void callback(String msg) throws RemoteException;

	abstract class Stub extends Binder implements ProcessConnectionCallback {
		/**
		 * Must match on both ends: the proxy writes it as the interface token and onTransact
		 * checks it.
		 */
		private static final String DESCRIPTOR = "com.welnevia.wabutler.ProcessConnectionCallback";
		static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION + 0;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ProcessConnectionCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && (iInterface instanceof ProcessConnectionCallback)) {
				return (ProcessConnectionCallback) iInterface;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_callback: {
					data.enforceInterface(DESCRIPTOR);
					// The string is read in the same order the proxy wrote it, right after the
					// token.
					this.callback(data.readString());
					reply.writeNoException();
					return true;
				}
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements ProcessConnectionCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void callback(String msg) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(msg);
					// Flags 0 make this a two-way call that blocks until the client's onTransact
					// returns.
					mRemote.transact(TRANSACTION_callback, data, reply, 0);
					// Rethrows an exception raised while the callback ran on the other side.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
