/*
 * Base a client extends to hear print results: startPrint hands the service this binder, and the
 * service's onPrintResult call arrives in onTransact, which checks the token, reads the int and
 * calls the subclass. In-process, asInterface returns this object instead of a proxy.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of OnPrintListener; onTransact turns each incoming parcel into a call.
 * Codes +0 to +0 follow the interface method order, the same as in OnPrintListenerProxy.
 */
public abstract class OnPrintListenerStub extends Binder implements OnPrintListener {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.OnPrintListener";
	/**
	 * Offset 0 because onPrintResult is the only call; OnPrintListenerProxy sends this same
	 * constant.
	 */
	static final int TRANSACTION_onPrintResult = IBinder.FIRST_CALL_TRANSACTION + 0;

	public OnPrintListenerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static OnPrintListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof OnPrintListener)) {
			return (OnPrintListener) iInterface;
		}
		return new OnPrintListenerProxy(binder);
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
		case TRANSACTION_onPrintResult: {
			data.enforceInterface(DESCRIPTOR);
			// Read in the position the proxy wrote it, right after the token.
			int _ret = data.readInt();
			this.onPrintResult(_ret);
			// Marks success so the proxy's readException returns normally.
			reply.writeNoException();
			return true;
		}
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
