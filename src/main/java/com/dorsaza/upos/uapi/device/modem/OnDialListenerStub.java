/*
 * Base a client extends to receive dial results: the service's call arrives in onTransact, which
 * verifies the token, reads the int and calls onConnectResult, then writes an empty success reply.
 * asInterface gives back this object in-process or an OnDialListenerProxy otherwise.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of OnDialListener; onTransact turns each incoming parcel into a call.
 * Codes +0 to +0 follow the interface method order, the same as in OnDialListenerProxy.
 */
public abstract class OnDialListenerStub extends Binder implements OnDialListener {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.modem.OnDialListener";
	/**
	 * Matches the code OnDialListenerProxy sends; as the only call it sits at offset 0.
	 */
	static final int TRANSACTION_onConnectResult = IBinder.FIRST_CALL_TRANSACTION + 0;

	public OnDialListenerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static OnDialListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof OnDialListener)) {
			return (OnDialListener) iInterface;
		}
		return new OnDialListenerProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_onConnectResult: {
			// Rejects a parcel whose token names another interface before its int is read.
			data.enforceInterface(DESCRIPTOR);
			int _ret = data.readInt();
			this.onConnectResult(_ret);
			reply.writeNoException();
			return true;
		}
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
