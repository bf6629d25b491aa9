/*
 * Declares the serial-port calls carried across processes by SerialPortProxy and SerialPortStub;
 * every method can throw RemoteException when the Binder call fails.
 */
package com.dorsaza.upos.uapi.device.serialport;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * One serial port of the device.
 */
public interface SerialPort extends IInterface {

	/**
	 * params like "115200,8,N,1"
	 */
	int connect(String params) throws RemoteException;

	int disconnect() throws RemoteException;

	void clrBuffer() throws RemoteException;

	/**
	 * Returns the count sent
	 */
	int send(byte[] data, int length) throws RemoteException;

	/**
	 * Fills buffer with up to length bytes within timeout ms; returns the count
	 */
	int recv(byte[] buffer, int length, long timeout) throws RemoteException;
}
