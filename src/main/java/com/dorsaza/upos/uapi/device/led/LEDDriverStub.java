/*
 * Service-side base for LEDDriver that attaches itself under DESCRIPTOR, so a same-process
 * asInterface returns it directly while other processes get an LEDDriverProxy.
 */
package com.dorsaza.upos.uapi.device.led;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of LEDDriver; onTransact turns each incoming parcel into a call.
 * LEDDriver has no calls of its own; only the descriptor is answered.
 */
public abstract class LEDDriverStub extends Binder implements LEDDriver {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.led.LEDDriver";

	public LEDDriverStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static LEDDriver asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// Non-null only when the binder belongs to a local stub registered with this exact
		// descriptor string.
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof LEDDriver)) {
			return (LEDDriver) iInterface;
		}
		return new LEDDriverProxy(binder);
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
			// Unknown codes fall back to Binder, which returns false for codes it does not handle.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
