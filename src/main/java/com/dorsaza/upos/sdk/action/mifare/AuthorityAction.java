/*
 * Authenticates a block of an M1 card on the card reader currently held by UposServiceManager and
 * stores the handler's result in mRet.
 */
package com.dorsaza.upos.sdk.action.mifare;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class AuthorityAction extends Action {

	private static final String TAG = "AuthorityAction";
	
	private AuthEntity authEntity;
	
	public AuthorityAction(AuthEntity authEntity){
		this.authEntity = authEntity;
	}
	
	@Override
	public void execute(String listener) throws CallServiceException {
		try {
			IccCardReader iccCardReader = UposServiceManager.getInstance().getCardReader();
			// The key type is sent as its int code and the serial number as the bytes from its
			// getBytes(), along with the block number and password; a RemoteException is logged
			// and rethrown as CallServiceException.
			mRet = UposServiceManager.getInstance().getUposApi().getM1CardHandler(iccCardReader).authority(authEntity.getKeyType().toInt(), authEntity.getBlkNo(), authEntity.getPwd(), authEntity.getSerialNo().getBytes());
		} catch (RemoteException e) {
			Log.e(TAG, "authority with remote exception", e);
			throw new CallServiceException();
		}
	}

}
