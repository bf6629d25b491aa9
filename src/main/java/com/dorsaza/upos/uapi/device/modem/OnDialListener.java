/*
 * Callback through which the modem service reports a dial's int result.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result of a modem dial.
 */
public interface OnDialListener extends IInterface {

	void onConnectResult(int ret) throws RemoteException;
}
