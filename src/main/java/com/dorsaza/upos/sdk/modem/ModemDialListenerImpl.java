/*
 * Relays each connect result straight to the wrapped listener and keeps no state between calls.
 */
package com.dorsaza.upos.sdk.modem;

/**
 * Hands the dial result of one connect on to the caller's listener.
 */
class ModemDialListenerImpl implements OnModemDialListener {

	private OnModemDialListener listener;

	ModemDialListenerImpl(OnModemDialListener listener) {
		this.listener = listener;
	}

	@Override
	public void onConnectResult(int ret) {
		listener.onConnectResult(ret);
	}
}
