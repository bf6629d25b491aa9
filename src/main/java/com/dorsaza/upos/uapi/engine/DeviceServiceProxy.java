/*
 * Sends DeviceService calls to the device service in another process and turns what comes back
 * into usable objects. Each method obtains data and reply Parcels, writes the interface token and
 * its arguments, makes a blocking transact with the matching DeviceServiceStub code and rethrows
 * any exception the service recorded. Device getters then read one binder from the reply and pass
 * it to the asInterface of the stub for the returned type. Bundle getters read a presence flag
 * first. Parcels are always recycled in finally, even when the call fails.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import com.dorsaza.upos.uapi.card.cpu.CpuCardHandlerStub;
import com.dorsaza.upos.uapi.card.cpu.ICpuCardHandler;
import com.dorsaza.upos.uapi.card.industry.IIndustryCardHandler;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandlerStub;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandlerStub;
import com.dorsaza.upos.uapi.device.beeper.Beeper;
import com.dorsaza.upos.uapi.device.beeper.BeeperStub;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriverStub;
import com.dorsaza.upos.uapi.device.led.LEDDriver;
import com.dorsaza.upos.uapi.device.led.LEDDriverStub;
import com.dorsaza.upos.uapi.device.led.Led;
import com.dorsaza.upos.uapi.device.led.LedStub;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.modem.ModemDriverStub;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.device.pinpad.PinPadStub;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.device.printer.PrinterStub;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReaderStub;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReaderStub;
import com.dorsaza.upos.uapi.device.scanner.Scanner;
import com.dorsaza.upos.uapi.device.scanner.ScannerStub;
import com.dorsaza.upos.uapi.device.serialport.SerialPort;
import com.dorsaza.upos.uapi.device.serialport.SerialPortStub;
import com.dorsaza.upos.uapi.emv.EmvHandlerStub;
import com.dorsaza.upos.uapi.emv.IEmvHandler;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkHandlerStub;

/**
 * Client side of DeviceService; each call writes its arguments in the order DeviceServiceStub
 * reads them, and each device comes back as a binder turned into its interface.
 */
class DeviceServiceProxy implements DeviceService {

	/**
	 * Interface token for every call; it differs from the class name and has to match the token
	 * DeviceServiceStub enforces, or enforcement on the service side fails.
	 */
	private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.DeviceServiceEngine";

	/**
	 * Binder of the service; all calls go through it, and asBinder returns it unchanged.
	 */
	private IBinder remote;

	DeviceServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public int invokeCommand(Bundle extras, String methodName) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Presence flag: 1 followed by the bundle, or just 0 for null extras, written before
			// methodName.
			if (extras != null) {
			    _data.writeInt(1);
			    extras.writeToParcel(_data, 0);
			} else {
			    _data.writeInt(0);
			}
			_data.writeString(methodName);
			// Flags 0 make this a blocking call that waits for the reply.
			remote.transact(DeviceServiceStub.TRANSACTION_invokeCommand, _data, _reply, 0);
			_reply.readException();
			// The int result follows the exception header that readException has just consumed.
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		// _result is assigned only when nothing was thrown, so it is returned only on success.
		return _result;
	}

	@Override
	public void close() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// No arguments beyond the token; the reply carries only the exception header.
			remote.transact(DeviceServiceStub.TRANSACTION_close, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public Bundle getDeviceInfo() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Bundle _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getDeviceInfo, _data, _reply, 0);
			_reply.readException();
			// A 0 flag means the service returned no Bundle, so null is returned without reading
			// further; a nonzero flag is followed by the bundle.
			_result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public Beeper getPinPad() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Beeper _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getPinPad, _data, _reply, 0);
			_reply.readException();
			// The reply holds one binder, turned into a Beeper through BeeperStub.asInterface.
			_result = BeeperStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public LEDDriver getSerialPort() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		LEDDriver _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getSerialPort, _data, _reply, 0);
			_reply.readException();
			// Reads one binder and wraps it as an LEDDriver via LEDDriverStub.asInterface.
			_result = LEDDriverStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public Printer getPrinter() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Printer _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getPrinter, _data, _reply, 0);
			_reply.readException();
			// The returned binder becomes a Printer through PrinterStub.asInterface.
			_result = PrinterStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public Scanner getDisplay() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Scanner _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getDisplay, _data, _reply, 0);
			_reply.readException();
			// Converts the reply binder with ScannerStub.asInterface, so the result is a Scanner:
			// null for a null binder, the local object in the same process, otherwise a
			// ScannerProxy.
			_result = ScannerStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public ModemDriver getModem() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		ModemDriver _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getModem, _data, _reply, 0);
			_reply.readException();
			// ModemDriverStub.asInterface wraps the returned binder as a ModemDriver.
			_result = ModemDriverStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public Led getDeviceByType(int deviceId) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Led _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// deviceId is the only argument and is passed as is; the result is wrapped as a Led by
			// LedStub.asInterface.
			_data.writeInt(deviceId);
			remote.transact(DeviceServiceStub.TRANSACTION_getDeviceByType, _data, _reply, 0);
			_reply.readException();
			_result = LedStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public MagCardReader getMagReader() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		MagCardReader _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getMagReader, _data, _reply, 0);
			_reply.readException();
			// Wrapped as a MagCardReader by MagCardReaderStub.asInterface.
			_result = MagCardReaderStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public IccCardReader getIccReader(int slotNo) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		IccCardReader _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// slotNo goes through unchanged; the returned binder is wrapped by
			// IccCardReaderStub.asInterface.
			_data.writeInt(slotNo);
			remote.transact(DeviceServiceStub.TRANSACTION_getIccReader, _data, _reply, 0);
			_reply.readException();
			_result = IccCardReaderStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public ICpuCardHandler getCpuCard(IccCardReader iccCardReader) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		ICpuCardHandler _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Only the reader's binder is sent. A reader obtained from getIccReader carries the
			// service's own binder back to it, and a null reader sends a null binder.
			_data.writeStrongBinder(iccCardReader != null ? iccCardReader.asBinder() : null);
			remote.transact(DeviceServiceStub.TRANSACTION_getCpuCard, _data, _reply, 0);
			_reply.readException();
			// The handler comes back as a binder and becomes an ICpuCardHandler through
			// CpuCardHandlerStub.asInterface.
			_result = CpuCardHandlerStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public M1CardHandler getCardAccessor(IccCardReader icCardReader) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		M1CardHandler _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Sends the reader's binder or null, the same way as getCpuCard, and wraps the reply
			// as an M1CardHandler.
			_data.writeStrongBinder(icCardReader != null ? icCardReader.asBinder() : null);
			remote.transact(DeviceServiceStub.TRANSACTION_getCardAccessor, _data, _reply, 0);
			_reply.readException();
			_result = M1CardHandlerStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public PinPad getScanner() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		PinPad _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getScanner, _data, _reply, 0);
			_reply.readException();
			// The reply binder is wrapped as a PinPad by PinPadStub.asInterface.
			_result = PinPadStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public IEmvHandler getEmv() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		IEmvHandler _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getEmv, _data, _reply, 0);
			_reply.readException();
			// EmvHandlerStub.asInterface turns the returned binder into an IEmvHandler.
			_result = EmvHandlerStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public NetWorkHandler getCrypto() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		NetWorkHandler _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getCrypto, _data, _reply, 0);
			// Wrapped as a NetWorkHandler by NetWorkHandlerStub.asInterface.
			_reply.readException();
			_result = NetWorkHandlerStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public void setAppId(String appId) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// appId is written as a string, null included; nothing but the exception header is
			// read back.
			_data.writeString(appId);
			remote.transact(DeviceServiceStub.TRANSACTION_setAppId, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setLogLevel(int level) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// level is sent as a plain int; whatever value is given reaches the service unchanged.
			_data.writeInt(level);
			remote.transact(DeviceServiceStub.TRANSACTION_setLogLevel, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setConfig(String key, String subKey, String value) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// key, subKey and value are written in that order, which the service must read the
			// same way.
			_data.writeString(key);
			_data.writeString(subKey);
			_data.writeString(value);
			remote.transact(DeviceServiceStub.TRANSACTION_setConfig, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public Bundle getDeviceInfoByKey(String typeKey) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Bundle _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// typeKey is the only argument; the reply uses the same presence flag as
			// getDeviceInfo, so a 0 gives null.
			_data.writeString(typeKey);
			remote.transact(DeviceServiceStub.TRANSACTION_getDeviceInfoByKey, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public CashBoxDriver getBarcodeScanner() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		CashBoxDriver _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(DeviceServiceStub.TRANSACTION_getBarcodeScanner, _data, _reply, 0);
			_reply.readException();
			// The returned binder is wrapped as a CashBoxDriver by CashBoxDriverStub.asInterface.
			_result = CashBoxDriverStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public IIndustryCardHandler getIndustryCard(IccCardReader iccCardReader) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		IIndustryCardHandler _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// Same reader-binder passing as getCpuCard; the reply becomes an IIndustryCardHandler.
			_data.writeStrongBinder(iccCardReader != null ? iccCardReader.asBinder() : null);
			remote.transact(DeviceServiceStub.TRANSACTION_getIndustryCard, _data, _reply, 0);
			_reply.readException();
			_result = IndustryCardHandlerStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public SerialPort getSerialPort(int portIndex) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		SerialPort _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeInt(portIndex);
			// Uses its own code, distinct from the no-argument getSerialPort, because the service
			// tells the overloads apart only by code.
			remote.transact(DeviceServiceStub.TRANSACTION_getSerialPortByIndex, _data, _reply, 0);
			_reply.readException();
			// SerialPortStub.asInterface returns null for a null binder, the object itself if it
			// lives in this process, and a SerialPortProxy otherwise.
			_result = SerialPortStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public IccCardReader getPsamCard(int psamNo) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		IccCardReader _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			// psamNo is sent as an int, and the result is an IccCardReader built by
			// IccCardReaderStub.asInterface, the same type getIccReader returns.
			_data.writeInt(psamNo);
			remote.transact(DeviceServiceStub.TRANSACTION_getPsamCard, _data, _reply, 0);
			_reply.readException();
			_result = IccCardReaderStub.asInterface(_reply.readStrongBinder());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
