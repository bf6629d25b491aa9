/*
 * Receives scan results from another process and hands them to a subclass's onScanResult.
 * asInterface returns the local listener inside one process and an OnScanListenerProxy across
 * processes. onTransact reads the status and then the byte array.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of OnScanListener; onTransact turns each incoming parcel into a call.
 * Codes +0 to +0 follow the interface method order, the same as in OnScanListenerProxy.
 */
public abstract class OnScanListenerStub extends Binder implements OnScanListener {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.scanner.OnScanListener";
	/**
	 * Code 1, since FIRST_CALL_TRANSACTION is 1; it must equal what the proxy sends.
	 */
	static final int TRANSACTION_onScanResult = IBinder.FIRST_CALL_TRANSACTION + 0;

	public OnScanListenerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static OnScanListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof OnScanListener)) {
			return (OnScanListener) iInterface;
		}
		return new OnScanListenerProxy(binder);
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
		case TRANSACTION_onScanResult: {
			// Checks the interface token first and throws SecurityException on a mismatch.
			data.enforceInterface(DESCRIPTOR);
			int _ret = data.readInt();
			// Gives a new array of the length the proxy wrote, or null if the proxy sent null.
			byte[] _code = data.createByteArray();
			this.onScanResult(_ret, _code);
			reply.writeNoException();
			return true;
		}
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
