package com.dorsaza.upos.uapi.device.printer;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Print result callback sent by the printer.
 */
public interface OnPrintListener extends IInterface {

	/**
	 * 0 success, otherwise the printer error code
	 */
	void onPrintResult(int ret) throws RemoteException;
}
