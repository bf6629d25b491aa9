/*
 * Receives the result of an asynchronous IC or contactless card search started by
 * ReadInsertCardAction. It turns the result bundle into a CardInfoEntity and passes it to the
 * owner's OnCardInfoListener. It shares the owner's ReadCardAction session: it first waits on the
 * session's monitor, then acts only while the state is START_LISTENER, and sets it to LISTENED so
 * a result is delivered once per session start.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.cardread.ListenerState;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListenerStub;

class InsertCardCallback extends OnSearchIccCardListenerStub {
	final ReadInsertCardAction owner;
	private IccCardReader reader;
	private CardSlotTypeEnum slotType;
	
	public InsertCardCallback(ReadInsertCardAction owner, IccCardReader mReader, CardSlotTypeEnum slotType)
	{
		this.owner = owner;
		this.reader = mReader;
		this.slotType = slotType;
	}

	@Override
	public void onSearchResult(int retCode, Bundle cardInfo) throws RemoteException {
		Log.d("ReadInsertCardAction", "sync wait init done");
		// Entering and leaving this empty block waits until any thread holding the session's
		// monitor releases it, so the state below is read only after that holder is done.
		synchronized (this.owner.session) {
			Log.d("ReadInsertCardAction", "sync init done");
		}
		
		if (this.owner.session.state != ListenerState.START_LISTENER) {
			Log.d("ReadInsertCardAction", "callback not inited or called");
			return;
		}
		
		// Marking LISTENED makes any later result for the same session return early at the check
		// above.
		this.owner.session.state = ListenerState.LISTENED;
		
		// Records the reader that answered in the UposServiceManager singleton before the listener
		// hears of the card.
		UposServiceManager.getInstance().setCardReader(reader);
			
		CardInfoEntity retInfoEntity = new CardInfoEntity();
		
		CardTypeEnum cardTypeEnum = null;
		// A null bundle or absent CardType gives FALL_BACK. A string that matches none of the
		// names below leaves cardTypeEnum null, and that null is still passed on. For example, a
		// CardType equal to CardTypeEnum.M1CARD.toString() yields M1CARD.
		if (cardInfo == null || cardInfo.getString("CardType") == null)
		{
			cardTypeEnum = CardTypeEnum.FALL_BACK;
		} else if (cardInfo.getString("CardType").equals(CardTypeEnum.AT24CXX.toString())) {
			cardTypeEnum = CardTypeEnum.AT24CXX;
		} else if (cardInfo.getString("CardType").equals(CardTypeEnum.AT88SC102.toString())) {
			cardTypeEnum = CardTypeEnum.AT88SC102;
		} else if (cardInfo.getString("CardType").equals(CardTypeEnum.AT88SC1604.toString())) {
			cardTypeEnum = CardTypeEnum.AT88SC1604;
		} else if (cardInfo.getString("CardType").equals(CardTypeEnum.AT88SC1608.toString())) {
			cardTypeEnum = CardTypeEnum.AT88SC1608;
		} else if (cardInfo.getString("CardType").equals(CardTypeEnum.CPUCARD.toString())) {
			cardTypeEnum = CardTypeEnum.CPUCARD;
		} else if (cardInfo.getString("CardType").equals(CardTypeEnum.FALL_BACK.toString())) {
			cardTypeEnum = CardTypeEnum.FALL_BACK;
		} else if (cardInfo.getString("CardType").equals(CardTypeEnum.FELICA.toString())) {
			cardTypeEnum = CardTypeEnum.FELICA;
		} else if (cardInfo.getString("CardType").equals(CardTypeEnum.M1CARD.toString())) {
			cardTypeEnum = CardTypeEnum.M1CARD;
		} else if (cardInfo.getString("CardType").equals(CardTypeEnum.SLE44X2.toString())) {
			cardTypeEnum = CardTypeEnum.SLE44X2;
		} else if (cardInfo.getString("CardType").equals(CardTypeEnum.SLE44X8.toString())) {
			cardTypeEnum = CardTypeEnum.SLE44X8;
		}
		
		// When m1_sn is present, its bytes are read as ASCII into the card number; otherwise the
		// card number stays unset.
		if (cardInfo != null && cardInfo.getByteArray("m1_sn") != null)
		{
			retInfoEntity.setCardNo(ByteUtils.ascii2Str(cardInfo.getByteArray("m1_sn")));
		}
		
		retInfoEntity.setActuralEnterType(cardTypeEnum);
		retInfoEntity.setmSlotType(slotType);
		
		// retCode is forwarded unchanged, so the listener receives the entity whether or not the
		// search succeeded.
		this.owner.listener.onCardInfo(retCode, retInfoEntity);
	}
}
