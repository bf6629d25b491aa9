/*
 * Forwards each result unchanged to the wrapped listener; a null wrapped listener fails with
 * NullPointerException at the first callback.
 */
package com.dorsaza.upos.sdk.cardslot;

/**
 * Hands the card result of one read on to the caller's listener.
 */
class OnCardInfoListenerImpl implements OnCardInfoListener {

	private OnCardInfoListener listener;

	OnCardInfoListenerImpl(OnCardInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCardInfo(int retCode, CardInfoEntity cardInfo) {
		listener.onCardInfo(retCode, cardInfo);
	}
}
