/*
 * Holds a remote Led binder and returns it from asBinder; Led declares no other calls.
 */
package com.dorsaza.upos.uapi.device.led;

import android.os.IBinder;

/**
 * Client side of Led; each call writes its arguments in the order LedStub reads them.
 */
class LedProxy implements Led {
	private IBinder remote;

	LedProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
}
