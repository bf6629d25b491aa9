/*
 * Server-side base for DeviceService over Binder: a concrete subclass supplies the methods, and
 * onTransact decodes each incoming Parcel by transaction code, calls the matching method and
 * writes the result into the reply. asInterface is the client entry point: it returns the local
 * object when the binder lives in this process and otherwise wraps it in a DeviceServiceProxy. The
 * constructor's attachInterface call is what lets that local lookup succeed. Arguments are read in
 * a fixed order and results written in a fixed shape, so the calling side must write and read in
 * exactly the same order.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.card.cpu.ICpuCardHandler;
import com.dorsaza.upos.uapi.card.industry.IIndustryCardHandler;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;
import com.dorsaza.upos.uapi.device.beeper.Beeper;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver;
import com.dorsaza.upos.uapi.device.led.LEDDriver;
import com.dorsaza.upos.uapi.device.scanner.Scanner;
import com.dorsaza.upos.uapi.device.led.Led;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReaderStub;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.serialport.SerialPort;
import com.dorsaza.upos.uapi.emv.IEmvHandler;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

public abstract class DeviceServiceStub extends Binder implements DeviceService {

	/**
	 * Interface token: attached by the constructor, echoed for INTERFACE_TRANSACTION and checked
	 * by every call; the calling side must send the same string, so changing it breaks every
	 * existing caller.
	 */
	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.DeviceServiceEngine";

	/**
	 * These numbers are the wire contract and start at 1 (IBinder.FIRST_CALL_TRANSACTION);
	 * renumbering one sends calls to the wrong case. Code 5 is the no-argument getSerialPort and
	 * code 23 the indexed overload.
	 */
	static final int TRANSACTION_invokeCommand = 1;
	static final int TRANSACTION_close = 2;
	static final int TRANSACTION_getDeviceInfo = 3;
	static final int TRANSACTION_getPinPad = 4;
	static final int TRANSACTION_getSerialPort = 5;
	static final int TRANSACTION_getPrinter = 6;
	static final int TRANSACTION_getDisplay = 7;
	static final int TRANSACTION_getModem = 8;
	static final int TRANSACTION_getDeviceByType = 9;
	static final int TRANSACTION_getMagReader = 10;
	static final int TRANSACTION_getIccReader = 11;
	static final int TRANSACTION_getCpuCard = 12;
	static final int TRANSACTION_getCardAccessor = 13;
	static final int TRANSACTION_getScanner = 14;
	static final int TRANSACTION_getEmv = 15;
	static final int TRANSACTION_getCrypto = 16;
	static final int TRANSACTION_setAppId = 17;
	static final int TRANSACTION_setLogLevel = 18;
	static final int TRANSACTION_setConfig = 19;
	static final int TRANSACTION_getDeviceInfoByKey = 20;
	static final int TRANSACTION_getBarcodeScanner = 21;
	static final int TRANSACTION_getIndustryCard = 22;
	static final int TRANSACTION_getSerialPortByIndex = 23;
	static final int TRANSACTION_getPsamCard = 24;

	/**
	 * 内部用这个方法做类型转换
	 */
	public static DeviceService asInterface(IBinder obj) {
		// A null binder yields null rather than a proxy.
		if ((obj == null)) {
			return null;
		}
		// Non-null only when attachInterface registered an object under this token in this
		// process; the instanceof check keeps a differently typed object from being cast.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof DeviceService))) {
			return ((DeviceService) iin);
		}
		// Remote binder: wrap it so each call is marshalled through transact.
		return new DeviceServiceProxy(obj);
	}

	/**
	 * 构造
	 */
	public DeviceServiceStub() {
		// Registers this object under DESCRIPTOR so asInterface in the same process gets it back
		// directly instead of a proxy.
		this.attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, android.os.Parcel data,
							  android.os.Parcel reply, int flags) throws RemoteException {
		switch (code) {
		// Answers an interface query with the token alone; there is no enforceInterface here
		// because this request carries no token.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_invokeCommand: {
			// enforceInterface reads the caller's token and throws SecurityException when it is
			// not DESCRIPTOR, before any argument is read.
			data.enforceInterface(DESCRIPTOR);
			android.os.Bundle _arg0;
			// An int flag precedes the Bundle: 0 means null and any other value means a Bundle
			// follows, so a caller writing 0 delivers null to invokeCommand.
			if (data.readInt() != 0) {
				_arg0 = Bundle.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			
			String _arg1;
			_arg1 = data.readString();
			int _result = this.invokeCommand(_arg0, _arg1);
			// The no-exception header must precede the result, since the caller reads the header
			// first and then the int.
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_close: {
			data.enforceInterface(DESCRIPTOR);
			this.close();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getDeviceInfo: {
			data.enforceInterface(DESCRIPTOR);
			android.os.Bundle _result = this.getDeviceInfo();
			reply.writeNoException();
			// Same flag convention as for arguments: 1 followed by the Bundle, or 0 alone for
			// null.
			if (_result != null) {
				reply.writeInt(1);
				// PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value in the reply.
				_result.writeToParcel(reply,
						android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_getPinPad: {
			data.enforceInterface(DESCRIPTOR);
			Beeper _result = this.getPinPad();
			reply.writeNoException();
			// A returned interface travels as its binder; null is written as a null binder, so the
			// caller receives null.
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getSerialPort: {
			data.enforceInterface(DESCRIPTOR);
			LEDDriver _result = this.getSerialPort();
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getPrinter: {
			data.enforceInterface(DESCRIPTOR);
			Printer _result = this.getPrinter();
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getDisplay: {
			data.enforceInterface(DESCRIPTOR);
			Scanner _result = this.getDisplay();
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getModem: {
			data.enforceInterface(DESCRIPTOR);
			ModemDriver _result = this.getModem();
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getDeviceByType: {
			data.enforceInterface(DESCRIPTOR);
			int _arg0;
			_arg0 = data.readInt();
			Led _result = this.getDeviceByType(_arg0);
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		
		case TRANSACTION_getMagReader: {
			data.enforceInterface(DESCRIPTOR);
			MagCardReader _result = this.getMagReader();
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getIccReader: {
			data.enforceInterface(DESCRIPTOR);
			int _arg0;
			_arg0 = data.readInt();
			IccCardReader _result = this.getIccReader(_arg0);
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getCpuCard: {
			data.enforceInterface(DESCRIPTOR);
			IccCardReader _arg0;
			// The reader arrives as a binder and is turned back into an IccCardReader before being
			// handed to getCpuCard.
			_arg0 = IccCardReaderStub.asInterface(data.readStrongBinder());
			ICpuCardHandler _result = this.getCpuCard(_arg0);
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		
		case TRANSACTION_getCardAccessor: {
			data.enforceInterface(DESCRIPTOR);
			IccCardReader _arg0;
			_arg0 = IccCardReaderStub.asInterface(data.readStrongBinder());
			M1CardHandler _result = this.getCardAccessor(_arg0);
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}

		case TRANSACTION_getScanner: {
			data.enforceInterface(DESCRIPTOR);
			PinPad _result = this.getScanner();
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getEmv: {
			data.enforceInterface(DESCRIPTOR);
			IEmvHandler _result = this.getEmv();
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getCrypto: {
			data.enforceInterface(DESCRIPTOR);
			NetWorkHandler _result = this.getCrypto();
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_setAppId: {
			data.enforceInterface(DESCRIPTOR);
			String _arg0;
			_arg0 = data.readString();
			this.setAppId(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setLogLevel: {
			data.enforceInterface(DESCRIPTOR);
			int level;
			level = data.readInt();
			this.setLogLevel(level);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_setConfig:{
			data.enforceInterface(DESCRIPTOR);

			// The three strings are read in the order written and passed as key, subKey and value;
			// reordering these reads would shift every setting.
			String module = data.readString();
			String key = data.readString();
			String value = data.readString();
			this.setConfig(module, key, value);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getDeviceInfoByKey:{
			data.enforceInterface(DESCRIPTOR);
			String key;
			key = data.readString();
			Bundle _result = this.getDeviceInfoByKey(key);
			reply.writeNoException();
			if (_result != null) {
				reply.writeInt(1);
				_result.writeToParcel(reply,
						android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_getBarcodeScanner: {
			data.enforceInterface(DESCRIPTOR);
			CashBoxDriver _result = this.getBarcodeScanner();
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}

		case TRANSACTION_getIndustryCard: {
			data.enforceInterface(DESCRIPTOR);
			IccCardReader _arg0;
			_arg0 = IccCardReaderStub.asInterface(data.readStrongBinder());
			IIndustryCardHandler _result = this.getIndustryCard(_arg0);
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getSerialPortByIndex: {
			data.enforceInterface(DESCRIPTOR);
			// Code 23 carries the port index and reaches the int overload of getSerialPort, not
			// the no-argument one under code 5.
			int _arg0 = data.readInt();
			SerialPort _result = this.getSerialPort(_arg0);
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		case TRANSACTION_getPsamCard: {
			data.enforceInterface(DESCRIPTOR);
			int _arg0 = data.readInt();
			// psamNo is passed through as read; a null result goes back as a null binder.
			IccCardReader _result = this.getPsamCard(_arg0);
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? (_result.asBinder())
					: null);
			return true;
		}
		}
		

		// Codes not matched above go to Binder.onTransact, which handles the platform's own codes
		// and returns false for the rest.
		return super.onTransact(code, data, reply, flags);
	}


}
