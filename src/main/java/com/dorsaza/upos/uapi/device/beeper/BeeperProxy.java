/*
 * Wraps a remote binder for Beeper callers; its only call, asBinder, returns that binder.
 */
package com.dorsaza.upos.uapi.device.beeper;

import android.os.IBinder;

/**
 * Client side of Beeper; each call writes its arguments in the order BeeperStub reads them.
 */
class BeeperProxy implements Beeper {
	private IBinder remote;

	BeeperProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
}
