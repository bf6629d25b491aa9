/*
 * Declares the calls that a DeviceServiceStub subclass serves over Binder, each of which may throw
 * RemoteException. Most getters hand back an object of another interface type, while
 * invokeCommand, setAppId, setLogLevel and setConfig carry plain values. Four default methods at
 * the end add alternate names that forward to existing getters.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Bundle;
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
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.serialport.SerialPort;
import com.dorsaza.upos.uapi.emv.IEmvHandler;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

public interface DeviceService extends IInterface {

	/**
	 * Returns an int; the Bundle may arrive as null, since the stub decodes it by a presence flag.
	 */
	int invokeCommand(Bundle extras, String methodName) throws RemoteException;

	void close() throws RemoteException;

	Bundle getDeviceInfo() throws RemoteException;

	/**
	 * Go by the return types: getPinPad yields a Beeper, getScanner a PinPad, getDisplay a
	 * Scanner, getCrypto a NetWorkHandler and getBarcodeScanner a CashBoxDriver.
	 */
	Beeper getPinPad() throws RemoteException;

	/**
	 * This no-argument getSerialPort returns an LEDDriver; the int overload below returns a
	 * SerialPort and travels under a different transaction code.
	 */
	LEDDriver getSerialPort() throws RemoteException;

	Printer getPrinter() throws RemoteException;

	Scanner getDisplay() throws RemoteException;

	ModemDriver getModem() throws RemoteException;

	Led getDeviceByType(int deviceId) throws RemoteException;

	MagCardReader getMagReader() throws RemoteException;

	IccCardReader getIccReader(int slotNo) throws RemoteException;
	
	ICpuCardHandler getCpuCard(IccCardReader iccCardReader) throws RemoteException;

	M1CardHandler getCardAccessor(IccCardReader icCardReader) throws RemoteException;

	PinPad getScanner() throws RemoteException;

	IEmvHandler getEmv() throws RemoteException;

	NetWorkHandler getCrypto() throws RemoteException;

	void setAppId(String appId) throws RemoteException;

	void setLogLevel(int level) throws RemoteException;

	/**
	 * The stub reads three strings in order and passes them here as key, subKey, value.
	 */
	void setConfig(String key, String subKey, String value) throws RemoteException;

	Bundle getDeviceInfoByKey(String typeKey) throws RemoteException;

	CashBoxDriver getBarcodeScanner() throws RemoteException;

	IIndustryCardHandler getIndustryCard(IccCardReader iccCardReader) throws RemoteException;

	/**
	 * portIndex selects the serial port, 0 being the first.
	 */
	SerialPort getSerialPort(int portIndex) throws RemoteException;

	/**
	 * psamNo is the PSAM seat number from 1; null when the device has no such seat or no card in
	 * it.
	 */
	IccCardReader getPsamCard(int psamNo) throws RemoteException;

	/**
	 * The names below are the ones the SDK's actions use for the getters above.
	 */
	default MagCardReader getMagCardReader() throws RemoteException {
		// Forwards unchanged, so behaviour and any null result match getMagReader.
		return getMagReader();
	}

	default IccCardReader getIccCardReader(int slotNo) throws RemoteException {
		return getIccReader(slotNo);
	}

	default ICpuCardHandler getCpuCardHandler(IccCardReader iccCardReader) throws RemoteException {
		return getCpuCard(iccCardReader);
	}

	default M1CardHandler getM1CardHandler(IccCardReader iccCardReader) throws RemoteException {
		// These defaults have no transaction codes of their own; unless overridden they run in the
		// caller's process and make the mapped getter call, which on a remote object is the Binder
		// call.
		return getCardAccessor(iccCardReader);
	}

}
