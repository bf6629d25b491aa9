/*
 * Binder interface for the device printer; a client calls initPrinter to empty the buffer, appends
 * content, then calls startPrint with a listener for the result.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Printer of the device: text, script, template and image lines are buffered until startPrint.
 */
public interface Printer extends IInterface {

	/**
	 * Clears the print buffer; 0 on success
	 */
	int initPrinter() throws RemoteException;

	void setConfig(Bundle config) throws RemoteException;

	int appendImage(Bitmap bitmap) throws RemoteException;

	/**
	 * Adds text with a font size and bold flag to the buffer and returns the service's int result.
	 */
	int appendPrnStr(String text, int fontSize, boolean bold) throws RemoteException;

	int appendScript(String scriptData, String scriptName) throws RemoteException;

	int setPrnTplText(String text) throws RemoteException;

	/**
	 * Prints the buffer; the result arrives through the listener
	 */
	void startPrint(OnPrintListener listener) throws RemoteException;

	int getStatus() throws RemoteException;

	void feedPaper(int num, int unit) throws RemoteException;

	void cutPaper() throws RemoteException;
}
