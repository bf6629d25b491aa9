/*
 * Runs the login command against the bound service on a worker thread, then records the resulting
 * state on the manager and passes the raw return code to its listener.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

class LoginRunnable implements Runnable {

	final UposServiceConnection connection;

	LoginRunnable(UposServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		int ret;
		try {
			// An absent login bundle is replaced with an empty one, so invokeCommand always
			// receives a Bundle.
			if (connection.outer.loginBundle == null)
				connection.outer.loginBundle = new Bundle();
			ret = connection.outer.uposApi.invokeCommand(connection.outer.loginBundle, connection.outer.loginKey);
		} catch (RemoteException e) {
			Log.e("MainAction", "login with remote exception", e);
			// A RemoteException is treated as return code 1, the same value that marks failure
			// below.
			ret = 1;
		}
		// Any code other than 1 counts as logged in; for example 0 or -5 give LOGINED, and only 1
		// gives LOGOUTED.
		if(ret != 1)
		{
			connection.outer.state = ServiceStatus.LOGINED;
		}else
		{
			connection.outer.state = ServiceStatus.LOGOUTED;
		}
		
		if (connection.outer.statusListener != null)
			connection.outer.statusListener.onStatus(ret);
	}

}
