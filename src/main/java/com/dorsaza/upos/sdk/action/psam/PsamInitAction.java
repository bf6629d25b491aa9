/*
 * Powers on the PSAM card in the given slot through its CPU card handler and hands back the
 * power-on data. mRet is false if powerOn fails; otherwise it is whatever isPoweredOn reports.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.card.psam.CardSlot;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.ICpuCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class PsamInitAction extends Action {

	private static final String TAG = "PsamCardInitAction";

	private byte[] initData;
	private CardSlot psamCard;

	public PsamInitAction(CardSlot psamCardSlot, byte[] atr) {
		this.initData = atr;
		this.psamCard = psamCardSlot;
	}

	@Override
	public void execute(String listener) throws CallServiceException {
		try {
			IccCardReader iccCardReader = UposServiceManager.getInstance()
					.getUposApi().getIccCardReader(psamCard.getSlotId());
			ICpuCardHandler cpuCardHandler = UposServiceManager.getInstance()
					.getUposApi().getCpuCardHandler(iccCardReader);
			// A fixed 256-byte buffer receives the power-on data, and the caller's array is filled
			// from it afterwards.
			byte[] tempData = new byte[256];
			if (!cpuCardHandler.powerOn(tempData)) {
				mRet = false;
				return;
			} else {
				mRet = cpuCardHandler.isPoweredOn();
			}
			if (null != initData) {
				// data < 4 不进行数据赋值
				if (initData.length < 4) {
				} else {
					// Copies min(initData.length, 256) bytes. A 32-byte array gets the first 32
					// bytes, while a 300-byte array gets only 256 and keeps the rest untouched;
					// arrays under 4 bytes and null are skipped.
					System.arraycopy(
							tempData,
							0,
							initData,
							0,
							initData.length < tempData.length ? initData.length
									: tempData.length);
				}
			}
		} catch (RemoteException e) {
			Log.d(TAG, "psam init with remote exception", e);
			throw new CallServiceException();
		}
	}
}
