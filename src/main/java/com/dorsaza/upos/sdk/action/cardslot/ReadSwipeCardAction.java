/*
 * Starts an asynchronous magnetic-stripe card search, with SwipeCardCallback reporting the swiped
 * tracks to the listener. A non-empty extras map switches to searchCardWithParams with a bundle
 * built from it; otherwise the plain search is used. mRet is set to null once the search has been
 * requested.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardread.ReadCardAction;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;

import java.util.Map;

public class ReadSwipeCardAction extends Action {
	private int timeout;
	/**
	 * Package-private so SwipeCardCallback can reach the session state and the listener.
	 */
	ReadCardAction session;
	OnCardInfoListener listener;
	private final String actionName = "ReadSwipeCardAction";
	private Map extras;
	
	public ReadSwipeCardAction(int timeout, OnCardInfoListener listener, ReadCardAction session, Map extras) {
		this.timeout = timeout;
		this.listener = listener;
		this.session = session;
		this.extras = extras;
	}
	
	@Override
	public void execute(String appId) throws CallServiceException {
		try {
			MagCardReader mReader = UposServiceManager.getInstance().getUposApi().getMagCardReader();
			SwipeCardCallback listenerWrapper = new SwipeCardCallback(this);
			
			// Any non-empty map, whatever its keys, is read for all three keys. rnd_Val and
			// order_no go in as strings, and mkey_idx is parsed to an int, so "3" becomes 3. A
			// missing or non-numeric mkey_idx makes Integer.parseInt throw NumberFormatException,
			// which this method does not catch.
			if (extras != null && extras.size() > 0)
			{
				Bundle b = new Bundle();
				Log.d(actionName, "RANDOMVAL:" + (String)extras.get("rnd_Val"));
				b.putString("rnd_Val", (String)extras.get("rnd_Val"));
				Log.d(actionName, "ORDERNO:" + (String)extras.get("order_no"));
				b.putString("order_no", (String)extras.get("order_no"));
				Log.d(actionName, "MKEYIDX:" + (String)extras.get("mkey_idx") + " toint:" + Integer.parseInt((String)extras.get("mkey_idx")));
				b.putInt("mkey_idx", Integer.parseInt((String)extras.get("mkey_idx")));
			
				Log.d(actionName, "mTimeout:" + timeout + " listenerWrapper：" + listenerWrapper + " bundle：" + b + " reader:" + mReader);
				mReader.searchCardWithParams(listenerWrapper, timeout, b);
			} else {
				mReader.searchCard(listenerWrapper, timeout);
			}
			
			this.mRet = null;
		} catch (RemoteException e) {
			// The RemoteException survives only in the log; it is rethrown as a bare
			// CallServiceException.
			Log.d(actionName, "search swipe card with remote exception", e);
			throw new CallServiceException();
		}
		
	}
	
}
