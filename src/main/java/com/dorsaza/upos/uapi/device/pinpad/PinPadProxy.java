/*
 * Wraps a remote PinPad binder; asBinder, returning that binder, is its only method since PinPad
 * declares none.
 */
package com.dorsaza.upos.uapi.device.pinpad;

import android.os.IBinder;

/**
 * Client side of PinPad; each call writes its arguments in the order PinPadStub reads them.
 */
class PinPadProxy implements PinPad {
	private IBinder remote;

	PinPadProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
}
