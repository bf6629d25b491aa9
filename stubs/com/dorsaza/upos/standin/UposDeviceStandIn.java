// Stand-in for the POS terminal's device service (com.dorsaza.upos.uapi, action
// "com.dorsaza.upos.uservice"): the device itself can't be had, so this plain in-process binder
// implements the DeviceService the SDK binds and the devices it hands out. A run binds it for the
// SDK's intent and hands it cards, serial bytes and scanned codes; the printer keeps what it is sent.
package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorsaza.upos.uapi.card.cpu.ICpuCardHandler;
import com.dorsaza.upos.uapi.card.industry.IIndustryCardHandler;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;
import com.dorsaza.upos.uapi.device.beeper.Beeper;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver;
import com.dorsaza.upos.uapi.device.led.LEDDriver;
import com.dorsaza.upos.uapi.device.led.Led;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.scanner.Scanner;
import com.dorsaza.upos.uapi.device.serialport.SerialPort;
import com.dorsaza.upos.uapi.emv.IEmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceInfoKeys;
import com.dorsaza.upos.uapi.engine.DeviceServiceStub;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

public class UposDeviceStandIn extends DeviceServiceStub {

    /** Device callbacks arrive later on the main thread, as from the real service. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public final PrinterStandIn printer = new PrinterStandIn();
    public final MagReaderStandIn magReader = new MagReaderStandIn();
    /** Readers 1 to 3 are the contact slots, 4 to 6 the PSAM seats, 7 the contactless field. */
    public final IccReaderStandIn[] readers = new IccReaderStandIn[8];
    public final SerialPortStandIn[] serialPorts = { new SerialPortStandIn(), new SerialPortStandIn(), new SerialPortStandIn() };
    public final ScannerStandIn scanner = new ScannerStandIn();
    public final CashBoxStandIn cashBox = new CashBoxStandIn();
    public final ModemStandIn modem = new ModemStandIn();

    private String loginKey;

    public UposDeviceStandIn() {
        for (int i = 1; i < readers.length; i++) {
            readers[i] = new IccReaderStandIn(i);
        }
    }

    public String getLoginKey() {
        return loginKey;
    }

    /** The SDK sends its login bundle and key here; a login without a key fails with 1. */
    @Override
    public int invokeCommand(Bundle extras, String methodName) {
        if (TextUtils.isEmpty(methodName)) {
            return 1;
        }
        loginKey = methodName;
        return 0;
    }

    @Override
    public void close() {
        loginKey = null;
    }

    @Override
    public Bundle getDeviceInfo() {
        Bundle info = new Bundle();
        info.putString(DeviceInfoKeys.VENDOR, "stand-in");
        info.putString(DeviceInfoKeys.MODEL, "UPOS stand-in");
        info.putString(DeviceInfoKeys.SN, "STANDIN0001");
        info.putString(DeviceInfoKeys.SERVICE_VER, "1.0");
        return info;
    }

    @Override
    public Bundle getDeviceInfoByKey(String typeKey) {
        return null;
    }

    @Override
    public Printer getPrinter() {
        return printer;
    }

    @Override
    public MagCardReader getMagReader() {
        return magReader;
    }

    @Override
    public IccCardReader getIccReader(int slotNo) {
        return slotNo > 0 && slotNo < readers.length ? readers[slotNo] : null;
    }

    @Override
    public IccCardReader getPsamCard(int psamNo) {
        IccCardReader reader = getIccReader(psamNo + 3);
        return psamNo >= 1 && psamNo <= 3 && readers[psamNo + 3].card != null ? reader : null;
    }

    @Override
    public ICpuCardHandler getCpuCard(IccCardReader iccCardReader) {
        return iccCardReader == null ? null : new CpuCardStandIn((IccReaderStandIn) iccCardReader);
    }

    @Override
    public M1CardHandler getCardAccessor(IccCardReader icCardReader) {
        return icCardReader == null ? null : new M1CardStandIn((IccReaderStandIn) icCardReader);
    }

    @Override
    public IIndustryCardHandler getIndustryCard(IccCardReader iccCardReader) {
        return iccCardReader == null ? null : new IndustryCardStandIn((IccReaderStandIn) iccCardReader);
    }

    @Override
    public SerialPort getSerialPort(int portIndex) {
        return portIndex >= 0 && portIndex < serialPorts.length ? serialPorts[portIndex] : null;
    }

    @Override
    public Scanner getDisplay() {
        return scanner;
    }

    @Override
    public CashBoxDriver getBarcodeScanner() {
        return cashBox;
    }

    @Override
    public ModemDriver getModem() {
        return modem;
    }

    /** This terminal has no beeper, LEDs, PIN pad, EMV kernel or network module. */
    @Override
    public Beeper getPinPad() {
        return null;
    }

    @Override
    public LEDDriver getSerialPort() {
        return null;
    }

    @Override
    public Led getDeviceByType(int deviceId) {
        return null;
    }

    @Override
    public PinPad getScanner() {
        return null;
    }

    @Override
    public IEmvHandler getEmv() {
        return null;
    }

    @Override
    public NetWorkHandler getCrypto() {
        return null;
    }

    @Override
    public void setAppId(String appId) {
    }

    @Override
    public void setLogLevel(int level) {
    }

    @Override
    public void setConfig(String key, String subKey, String value) {
    }
}
