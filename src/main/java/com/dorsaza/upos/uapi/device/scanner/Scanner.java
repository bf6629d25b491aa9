/*
 * Declares the scanner operations carried over Binder; startScan takes an OnScanListener for the
 * result, and stopScan ends a scan.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Code scanner of the device.
 */
public interface Scanner extends IInterface {

	void initScanner(Bundle param) throws RemoteException;

	void startScan(int timeout, OnScanListener listener) throws RemoteException;

	void stopScan() throws RemoteException;
}
