/*
 * Binder interface for opening the cash box; the outcome comes back through an OnCashBoxListener.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Cash box driver.
 */
public interface CashBoxDriver extends IInterface {

	void openCashBox(OnCashBoxListener listener) throws RemoteException;
}
