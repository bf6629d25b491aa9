/*
 * Base class a client extends to receive the cash box result: the service's binder call arrives in
 * onTransact, which checks the token, reads the int and calls onOpenResult. asInterface hands back
 * this object in-process and an OnCashBoxListenerProxy otherwise.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of OnCashBoxListener; onTransact turns each incoming parcel into a call.
 * Codes +0 to +0 follow the interface method order, the same as in OnCashBoxListenerProxy.
 */
public abstract class OnCashBoxListenerStub extends Binder implements OnCashBoxListener {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.cashbox.OnCashBoxListener";
	static final int TRANSACTION_onOpenResult = IBinder.FIRST_CALL_TRANSACTION + 0;

	public OnCashBoxListenerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static OnCashBoxListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// Finds the local object only when this binder was built by a stub in the same process.
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof OnCashBoxListener)) {
			return (OnCashBoxListener) iInterface;
		}
		return new OnCashBoxListenerProxy(binder);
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
		case TRANSACTION_onOpenResult: {
			data.enforceInterface(DESCRIPTOR);
			// Read in the same position the proxy's writeInt put it, directly after the token.
			int _ret = data.readInt();
			this.onOpenResult(_ret);
			reply.writeNoException();
			return true;
		}
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
