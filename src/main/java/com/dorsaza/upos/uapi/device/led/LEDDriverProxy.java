/*
 * Wraps a remote LEDDriver binder; since LEDDriver declares no calls, asBinder is the only thing
 * it provides.
 */
package com.dorsaza.upos.uapi.device.led;

import android.os.IBinder;

/**
 * Client side of LEDDriver; each call writes its arguments in the order LEDDriverStub reads them.
 */
class LEDDriverProxy implements LEDDriver {
	private IBinder remote;

	LEDDriverProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}
}
