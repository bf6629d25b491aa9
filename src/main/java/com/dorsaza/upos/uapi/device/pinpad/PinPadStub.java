/*
 * Service-side base for PinPad: it attaches itself under DESCRIPTOR so asInterface can return it
 * directly in-process, and wraps other binders in a PinPadProxy.
 */
package com.dorsaza.upos.uapi.device.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of PinPad; onTransact turns each incoming parcel into a call.
 * PinPad has no calls of its own; only the descriptor is answered.
 */
public abstract class PinPadStub extends Binder implements PinPad {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.pinpad.PinPad";

	public PinPadStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static PinPad asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// Finds a local object only if a stub in this process attached this descriptor.
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof PinPad)) {
			return (PinPad) iInterface;
		}
		return new PinPadProxy(binder);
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
		default:
			// Apart from INTERFACE_TRANSACTION there are no codes to handle, so everything else
			// goes to Binder's default.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
