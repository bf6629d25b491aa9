/*
 * Receives the result of a magnetic-stripe search started by ReadSwipeCardAction and reports it to
 * that action's listener as a CardInfoEntity of type MAG_CARD in the SWIPE slot. Like the insert
 * callback, it waits on the session monitor and proceeds only while the state is START_LISTENER.
 * It sets the state to LISTENED so a result is delivered once.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.cardread.ListenerState;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.LrcEnum;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardInfoEntity;
import com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListenerStub;

class SwipeCardCallback extends OnSearchMagCardListenerStub {
	final ReadSwipeCardAction owner;
	
	SwipeCardCallback(ReadSwipeCardAction owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSearchResult(int retCode, MagCardInfoEntity cardInfoEntity) throws RemoteException {
		Log.d("ReadSwipeCardAction", "sync wait init done");
		synchronized (this.owner.session) {
			Log.d("ReadSwipeCardAction", "sync init done");
		}

		Log.d("ReadSwipeCardAction", "status is " + this.owner.session.state);
		if (this.owner.session.state != ListenerState.START_LISTENER) {
			Log.d("ReadSwipeCardAction", "callback not inited or called");
			return;
		}
		
		this.owner.session.state = ListenerState.LISTENED;
		
		CardInfoEntity retInfoEntity = new CardInfoEntity();
		retInfoEntity.setActuralEnterType(CardTypeEnum.MAG_CARD);
		
		// Tracks and their check results are copied only when retCode is 0. On any other code, the
		// listener gets only the type and slot along with that code.
		if (retCode == 0)
		{
			retInfoEntity.setTk1(cardInfoEntity.getTk1());
			retInfoEntity.setTk1ValidResult(toLrcEnum(cardInfoEntity.getTk1ValidResult()));
			retInfoEntity.setTk2(cardInfoEntity.getTk2());
			retInfoEntity.setTk2ValidResult(toLrcEnum(cardInfoEntity.getTk2ValidResult()));
			retInfoEntity.setTk3(cardInfoEntity.getTk3());
			retInfoEntity.setTk3ValidResult(toLrcEnum(cardInfoEntity.getTk3ValidResult()));
		}
		retInfoEntity.setmSlotType(CardSlotTypeEnum.SWIPE);
		this.owner.listener.onCardInfo(retCode, retInfoEntity);
	}
	
	/**
	 * Maps the service's track check code: 0 gives PASS, 1 NOT_PASS and 2 NOT_VERIFY. Any other
	 * value, such as 5, gives null.
	 */
	private LrcEnum toLrcEnum(int result)
	{
		switch (result) {
		case 0: return LrcEnum.PASS;
		case 1: return LrcEnum.NOT_PASS;
		case 2: return LrcEnum.NOT_VERIFY;
		default: return null;
		}
	}
}
