/*
 * Contract shared by the CPU card proxy and stub: card presence and power state, power control
 * returning the answer to reset, random bytes and APDU exchange.
 */
package com.dorsaza.upos.uapi.card.cpu;

import android.os.IInterface;
import android.os.RemoteException;

public interface ICpuCardHandler extends IInterface {
	boolean isCardPresent() throws RemoteException;//卡片是否存在

	boolean isPowerOn() throws RemoteException;//卡片是否上电

	/**
	 * Array arguments are filled in place, and only their length crosses the process boundary.
	 */
	boolean getRandom(byte[] random) throws RemoteException;//获取随机数

	void powerOff() throws RemoteException;//卡片下电

	int transceive(APDUCmd cmd) throws RemoteException;//发送APDU指令

	boolean powerOn(byte[] atr) throws RemoteException;//卡片上电，返回复位应答

	/**
	 * The default methods only forward to isPowerOn and transceive, so implementers need not
	 * override them.
	 */
	default boolean isPoweredOn() throws RemoteException {//卡片是否上电
		return isPowerOn();
	}

	default int exchangeApduCmd(APDUCmd cmd) throws RemoteException {//发送APDU指令
		return transceive(cmd);
	}

}
