/*
 * Callback through which the service reports the int result of an open request.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result of opening the cash box.
 */
public interface OnCashBoxListener extends IInterface {

	void onOpenResult(int ret) throws RemoteException;
}
