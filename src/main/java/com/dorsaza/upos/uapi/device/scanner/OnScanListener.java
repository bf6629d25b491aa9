/*
 * Declares the single Binder callback a scan reports to; the Scanner's startScan takes it.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result of a scan: status and the raw bytes of the code.
 */
public interface OnScanListener extends IInterface {

	void onScanResult(int ret, byte[] code) throws RemoteException;
}
