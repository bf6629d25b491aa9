/*
 * Receives printer calls from other processes and runs them on a concrete subclass that implements
 * Printer. A caller first gets a Printer from asInterface, which returns the local object itself
 * in the same process and a PrinterProxy otherwise. The proxy writes each call into a parcel, and
 * onTransact here unpacks it. Each case checks the interface token, reads the arguments in the
 * proxy's write order and calls the method. It then writes a no-exception header and any int
 * result.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of Printer; onTransact turns each incoming parcel into a call.
 * Codes +0 to +9 follow the interface method order, the same as in PrinterProxy.
 */
public abstract class PrinterStub extends Binder implements Printer {

	/**
	 * Interface token that every request must carry, and the name sent back for
	 * INTERFACE_TRANSACTION; it has to match the value the proxy writes.
	 */
	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.Printer";
	/**
	 * FIRST_CALL_TRANSACTION is 1, so these codes run from 1 for initPrinter to 10 for cutPaper;
	 * renumbering one without the proxy sends calls to the wrong method.
	 */
	static final int TRANSACTION_initPrinter = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_setConfig = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_appendImage = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_appendPrnStr = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_appendScript = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_setPrnTplText = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_startPrint = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_feedPaper = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_cutPaper = IBinder.FIRST_CALL_TRANSACTION + 9;

	public PrinterStub() {
		// Registers this object under the descriptor so queryLocalInterface finds it and
		// asInterface can skip the proxy in the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static Printer asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && (iInterface instanceof Printer)) {
			return (Printer) iInterface;
		}
		return new PrinterProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the framework's descriptor query without an interface token check.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_initPrinter: {
			// enforceInterface reads the token first and throws SecurityException when it differs,
			// so arguments are read only from matching requests.
			data.enforceInterface(DESCRIPTOR);
			int _result = this.initPrinter();
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_setConfig: {
			data.enforceInterface(DESCRIPTOR);
			// A leading 0 marks a null Bundle; any other value means the Bundle contents follow.
			Bundle _config = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
			this.setConfig(_config);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_appendImage: {
			data.enforceInterface(DESCRIPTOR);
			Bitmap _bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
			int _result = this.appendImage(_bitmap);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_appendPrnStr: {
			data.enforceInterface(DESCRIPTOR);
			String _text = data.readString();
			int _fontSize = data.readInt();
			// Booleans travel as ints, so any nonzero value reads as true.
			boolean _bold = data.readInt() != 0;
			int _result = this.appendPrnStr(_text, _fontSize, _bold);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_appendScript: {
			data.enforceInterface(DESCRIPTOR);
			String _scriptData = data.readString();
			String _scriptName = data.readString();
			int _result = this.appendScript(_scriptData, _scriptName);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_setPrnTplText: {
			data.enforceInterface(DESCRIPTOR);
			String _text = data.readString();
			int _result = this.setPrnTplText(_text);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_startPrint: {
			data.enforceInterface(DESCRIPTOR);
			OnPrintListener _listener = OnPrintListenerStub.asInterface(data.readStrongBinder());
			this.startPrint(_listener);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getStatus: {
			data.enforceInterface(DESCRIPTOR);
			int _result = this.getStatus();
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_feedPaper: {
			data.enforceInterface(DESCRIPTOR);
			int _num = data.readInt();
			int _unit = data.readInt();
			this.feedPaper(_num, _unit);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_cutPaper: {
			data.enforceInterface(DESCRIPTOR);
			this.cutPaper();
			reply.writeNoException();
			return true;
		}
		default:
			// Unknown codes go to Binder.onTransact, which handles the framework's reserved codes
			// and otherwise returns false.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
