/*
 * Sends one APDU to a PSAM card and writes the response back into the caller's Apdu object. The
 * slot id picks the ICC reader, and that reader's CPU card handler performs the exchange. The Apdu
 * is copied field by field into an APDUCmd, exchanged, and then copied back the same way.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.card.psam.CardSlot;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.ICpuCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class PsamExchangeAction extends Action {

	private Apdu apdu;
	private CardSlot psamCard;

	private final String TAG = "PsamExchangeAction";

	public PsamExchangeAction(CardSlot psamCardSlot, Apdu apduObj){
		this.apdu = apduObj;
		this.psamCard = psamCardSlot;
	}

	@Override
	public void execute(String listener) throws CallServiceException {
		APDUCmd apduCmd;

		try {
			IccCardReader iccCardReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(psamCard.getSlotId());
			ICpuCardHandler cpuCardHandler = UposServiceManager.getInstance().getUposApi().getCpuCardHandler(iccCardReader);
			apduCmd = new APDUCmd();
			apduCmd.setCla(apdu.getCla());
			apduCmd.setDataIn(apdu.getDataIn());
			apduCmd.setDataOut(apdu.getDataOut());
			apduCmd.setDataOutLen(apdu.getDataOutLen());
			apduCmd.setIns(apdu.getIns());
			apduCmd.setLc(apdu.getLc());
			apduCmd.setLe(apdu.getLe());
			apduCmd.setP1(apdu.getP1());
			apduCmd.setP2(apdu.getP2());
			apduCmd.setSwa(apdu.getSwa());
			apduCmd.setSwb(apdu.getSwb());

			// mRet holds the handler's result and is cast to Integer below, so the handler must
			// return an int.
			mRet = cpuCardHandler.exchangeApduCmd(apduCmd);
			
			// This early exit keeps the caller's Apdu untouched: a non-zero result with either
			// status byte zero, for example result 1 with swb 0, returns here. A zero result, or a
			// non-zero result with both status bytes set, still copies everything back.
			if (((Integer)mRet).intValue() != 0 && (apduCmd.getSwa() == 0 || apduCmd.getSwb() == 0)) {
				return;
			}
			apdu.setCla(apduCmd.getCla());
			apdu.setDataIn(apduCmd.getDataIn());
			apdu.setDataOut(apduCmd.getDataOut());
			apdu.setDataOutLen(apduCmd.getDataOutLen());
			apdu.setIns(apduCmd.getIns());
			apdu.setLc(apduCmd.getLc());
			apdu.setLe(apduCmd.getLe());
			apdu.setP1(apduCmd.getP1());
			apdu.setP2(apduCmd.getP2());
			apdu.setSwa(apduCmd.getSwa());
			apdu.setSwb(apduCmd.getSwb());

		} catch (RemoteException e) {
			Log.e(TAG, "exchangeapducmd with remote exception", e);
			throw new	CallServiceException();
		}
	}

}
