/*
 * Binder interface for the device modem: a client initialises it, dials, moves raw bytes with send
 * and recv, and disconnects.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Modem of the device.
 */
public interface ModemDriver extends IInterface {

	/**
	 * Options travel as a Bundle, which may be null; the int result comes back from the service.
	 */
	int init(Bundle options) throws RemoteException;

	/**
	 * Dials; blocks until the dial succeeds or fails
	 */
	void connect(Bundle dialParams, OnDialListener listener) throws RemoteException;

	boolean isConnected() throws RemoteException;

	int disconnect() throws RemoteException;

	void clrBuffer() throws RemoteException;

	/**
	 * Returns the count sent
	 */
	int send(byte[] data) throws RemoteException;

	/**
	 * Fills buffer; returns the count received
	 */
	int recv(byte[] buffer) throws RemoteException;
}
