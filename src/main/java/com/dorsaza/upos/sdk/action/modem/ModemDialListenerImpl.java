/*
 * Adapts the remote dial callback to the SDK's OnModemDialListener and passes the connect result
 * code through unchanged; the owning ConnectAction is stored but not read in this class.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.modem.OnModemDialListener;

/**
 * 拨号回调函数
 *
 */
class ModemDialListenerImpl extends com.dorsaza.upos.uapi.device.modem.OnDialListenerStub {

	private OnModemDialListener listener;

	final ConnectAction owner;

	public ModemDialListenerImpl(ConnectAction owner,
			OnModemDialListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onConnectResult(int ret) throws RemoteException {
		listener.onConnectResult(ret);
	}

}
