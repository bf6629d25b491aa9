/*
 * Writes the data held in a BlockEntity to its block on an M1 card, using the handler for the card
 * reader UposServiceManager currently holds.
 */
package com.dorsaza.upos.sdk.action.mifare;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class WriteBlockAction extends Action {

	private BlockEntity blockEntity;

	private static final String TAG = "ReadBlockAction";
	
	public WriteBlockAction(BlockEntity blockEntity){
		this.blockEntity = blockEntity;
		
	}
	
	@Override
	public void execute(String listener) throws CallServiceException {
		try {
			IccCardReader iccCardReader = UposServiceManager.getInstance().getCardReader();
			// mRet takes the handler's return value; a RemoteException is logged at debug level
			// and rethrown as CallServiceException, with no retry.
			mRet = UposServiceManager.getInstance().getUposApi().getM1CardHandler(iccCardReader).writeBlock(blockEntity.getBlkNo(), blockEntity.getBlkData());
		} catch (RemoteException e) {
			Log.d(TAG, "writeblock with remote exception", e);
			throw new CallServiceException();
		}
	}

}
