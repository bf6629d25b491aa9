/*
 * Opens the cash box through OpenCashBoxAction. The UposServiceManager singleton must exist and be
 * LOGINED, and a listener must be supplied; if either check fails, the method logs and throws
 * SdkException.
 */
package com.dorsaza.upos.sdk.cashbox;

import android.util.Log;

import com.dorsaza.upos.sdk.ManagedModule;
import com.dorsaza.upos.sdk.action.base.ServiceStatus;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.action.cashbox.CashBoxListenerImpl;
import com.dorsaza.upos.sdk.action.cashbox.OpenCashBoxAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

public class CashBoxManange implements ManagedModule{

	private final static String LOG_TAG = "CashBoxManange";
	
	/**
	 * CallServiceException is printed and then rethrown, so a service failure while opening
	 * reaches the caller as declared. SdkException still propagates.
	 */
	public void openCashBox(CashBoxListenerImpl listener) throws SdkException, CallServiceException {
		try {
			if (UposServiceManager.getInstance() == null
					|| (UposServiceManager.getInstance() != null && UposServiceManager
							.getInstance().getState() != ServiceStatus.LOGINED)) {
				Log.e(LOG_TAG, "main action is " + UposServiceManager.getInstance()
						+ " in CashBoxManange openCashBox");
				if (UposServiceManager.getInstance() != null) {
					Log.e(LOG_TAG, "main action status is "
							+ UposServiceManager.getInstance().getState());
				}
				throw new SdkException();
			}
			// The listener is checked after the service state, so a missing or logged-out service
			// is reported first even when the listener is also null.
			if(listener==null){
				Log.e(LOG_TAG, "listener is null");
				throw new SdkException();
			}
			OpenCashBoxAction OCBAc = new OpenCashBoxAction(listener);
			// The method returns nothing itself; the listener is handed to the action.
			OCBAc.execute(null);
		} catch (CallServiceException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
}
