/*
 * Base for the service that implements Beeper: it registers itself under DESCRIPTOR, and
 * asInterface gives callers either that same object or a BeeperProxy.
 */
package com.dorsaza.upos.uapi.device.beeper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of Beeper; onTransact turns each incoming parcel into a call.
 * Beeper has no calls of its own; only the descriptor is answered.
 */
public abstract class BeeperStub extends Binder implements Beeper {

	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.beeper.Beeper";

	public BeeperStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static Beeper asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// A non-null answer means the binder lives in this process, so the object is used directly
		// and no parcel is ever written.
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof Beeper)) {
			return (Beeper) iInterface;
		}
		return new BeeperProxy(binder);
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
			// Any other code goes to Binder's default handling, which answers false for a code it
			// does not know.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
