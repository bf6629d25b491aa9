/*
 * Client proxy for Printer: each method takes two pooled parcels, writes the descriptor token and
 * its arguments, makes one blocking transact with that method's code, rethrows any exception from
 * the reply and then reads the int result where there is one. Both parcels are recycled in finally
 * on every path.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of Printer; each call writes its arguments in the order PrinterStub reads them.
 */
class PrinterProxy implements Printer {
	private IBinder remote;

	PrinterProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public int initPrinter() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.Printer");
			// Flags 0 makes the call two-way, so this blocks until the service has run initPrinter
			// and replied.
			remote.transact(PrinterStub.TRANSACTION_initPrinter, _data, _reply, 0);
			_reply.readException();
			// The result follows the exception marker, so it can only be read after readException.
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public void setConfig(Bundle config) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.Printer");
			// A 1 before the Bundle, or a lone 0 for null, lets the stub tell a missing config
			// from an empty one.
			if (config != null) {
			    _data.writeInt(1);
			    config.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			remote.transact(PrinterStub.TRANSACTION_setConfig, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int appendImage(Bitmap bitmap) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.Printer");
			if (bitmap != null) {
			    _data.writeInt(1);
			    // The bitmap is flattened into this same parcel after the 1 marker; a 0 alone
			    // stands for no image.
			    bitmap.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			remote.transact(PrinterStub.TRANSACTION_appendImage, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int appendPrnStr(String text, int fontSize, boolean bold) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.Printer");
			// Written as string, int, then 1 or 0 for bold; the stub must read them back in that
			// order.
			_data.writeString(text);
			_data.writeInt(fontSize);
			_data.writeInt(bold ? 1 : 0);
			remote.transact(PrinterStub.TRANSACTION_appendPrnStr, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int appendScript(String scriptData, String scriptName) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.Printer");
			// The script body goes first and its name second; since both are strings, swapping
			// them on one side would mix the two up without any error.
			_data.writeString(scriptData);
			_data.writeString(scriptName);
			remote.transact(PrinterStub.TRANSACTION_appendScript, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int setPrnTplText(String text) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.Printer");
			// A null text is written as a null string and reaches the service as null.
			_data.writeString(text);
			remote.transact(PrinterStub.TRANSACTION_setPrnTplText, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public void startPrint(OnPrintListener listener) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.Printer");
			// The listener crosses as a binder, so the print result comes back as a separate call
			// into this process; startPrint returns when the service's startPrint does, which need
			// not be when printing ends.
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(PrinterStub.TRANSACTION_startPrint, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int getStatus() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.Printer");
			remote.transact(PrinterStub.TRANSACTION_getStatus, _data, _reply, 0);
			_reply.readException();
			// The status int is passed through unchanged; its meaning is set by the service.
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public void feedPaper(int num, int unit) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.Printer");
			// num precedes unit; both are plain ints with no check here.
			_data.writeInt(num);
			_data.writeInt(unit);
			remote.transact(PrinterStub.TRANSACTION_feedPaper, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void cutPaper() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.dorsaza.upos.uapi.device.printer.Printer");
			// Only the token is sent; the reply carries nothing but the exception marker.
			remote.transact(PrinterStub.TRANSACTION_cutPaper, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
