/*
 * Hand-written Binder plumbing for a single call, handleMsg. A client turns the service's IBinder
 * into this interface with Stub.asInterface. From another process it gets a Proxy, which packs the
 * message and the callback's binder into a Parcel. The service's Stub unpacks them in onTransact
 * and calls its own handleMsg. The answer comes back through the callback, not through the reply
 * parcel.
 */
package com.welnevia.wabutler;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of AppLightService: a client hands it a message and a callback to answer on.
 */
public interface ProcessConnection extends IInterface {

	void handleMsg(String msg, ProcessConnectionCallback callback) throws RemoteException;

	abstract class Stub extends Binder implements ProcessConnection {
		/**
		 * The proxy writes this string and the stub checks it, so both sides must use exactly this
		 * value.
		 */
		private static final String DESCRIPTOR = "com.welnevia.wabutler.ProcessConnection";
		static final int TRANSACTION_handleMsg = IBinder.FIRST_CALL_TRANSACTION + 0;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Same-process binders return the local object itself; remote ones are wrapped in a
		 * proxy. Null gives null.
		 */
		public static ProcessConnection asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && (iInterface instanceof ProcessConnection)) {
				return (ProcessConnection) iInterface;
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
				case TRANSACTION_handleMsg: {
					// Throws if the parcel was not written with this interface's token, so a
					// foreign transaction never reaches handleMsg.
					data.enforceInterface(DESCRIPTOR);
					String arg0 = data.readString();
					ProcessConnectionCallback arg1 = ProcessConnectionCallback.Stub.asInterface(data.readStrongBinder());
					this.handleMsg(arg0, arg1);
					reply.writeNoException();
					return true;
				}
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements ProcessConnection {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void handleMsg(String msg, ProcessConnectionCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(msg);
					// A null callback travels as a null binder, and asInterface on the receiving
					// side turns it back into null.
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// Flags 0 make this a two-way call that blocks until the service's onTransact
					// has returned.
					mRemote.transact(TRANSACTION_handleMsg, data, reply, 0);
					// Rethrows an exception the service side reported; the reply carries nothing
					// else for this call.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
