/*
 * Service-side base that receives openCashBox calls and hands them to the subclass. A client in
 * the same process gets this object straight from asInterface; one in another process gets a
 * CashBoxDriverProxy whose parcels land in onTransact.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of CashBoxDriver; onTransact turns each incoming parcel into a call.
 * Codes +0 to +0 follow the interface method order, the same as in CashBoxDriverProxy.
 */
public abstract class CashBoxDriverStub extends Binder implements CashBoxDriver {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver";
	/**
	 * The proxy sends this exact constant, so both sides stay in step.
	 */
	static final int TRANSACTION_openCashBox = IBinder.FIRST_CALL_TRANSACTION + 0;

	public CashBoxDriverStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static CashBoxDriver asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof CashBoxDriver)) {
			return (CashBoxDriver) iInterface;
		}
		return new CashBoxDriverProxy(binder);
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
		case TRANSACTION_openCashBox: {
			data.enforceInterface(DESCRIPTOR);
			// Turns the incoming binder into a listener, either a local object or an
			// OnCashBoxListenerProxy, so openCashBox can call onOpenResult on it; a null binder
			// gives null.
			OnCashBoxListener _listener = OnCashBoxListenerStub.asInterface(data.readStrongBinder());
			this.openCashBox(_listener);
			reply.writeNoException();
			return true;
		}
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
