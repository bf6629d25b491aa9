/*
 * Powers off the PSAM card in the given slot through its CPU card handler, then clears the card
 * reader held by UposServiceManager.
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

public class PsamQuitAction extends Action {

	private final String TAG = "PsamQuitAction";
	private CardSlot psamCard;

	public PsamQuitAction(CardSlot psamCardSlot) {
		this.psamCard = psamCardSlot;
	}

	@Override
	public void execute(String listener) throws CallServiceException {
		try {
			IccCardReader iccCardReader = UposServiceManager.getInstance().getUposApi().getIccCardReader(psamCard.getSlotId());
			ICpuCardHandler cpuCardHandler = UposServiceManager.getInstance().getUposApi().getCpuCardHandler(iccCardReader);
			// The presence check's return value is not used, so powerOff runs whether or not a
			// card is present.
			cpuCardHandler.isCardPresent();
			cpuCardHandler.powerOff();
			// This runs only after powerOff returns, so a RemoteException from either call leaves
			// the stored reader in place.
			UposServiceManager.getInstance().setCardReader(null);
		} catch (RemoteException e) {
			Log.e(TAG, "psam quit with remote exception", e);
			throw new CallServiceException();
		}
	}

}
