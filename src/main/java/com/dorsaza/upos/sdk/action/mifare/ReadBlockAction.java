/*
 * Reads one M1 card block through the handler for UposServiceManager's current card reader and
 * puts the handler's return value in mRet.
 */
package com.dorsaza.upos.sdk.action.mifare;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class ReadBlockAction extends Action {

	private static final String TAG = "ReadBlockAction";
	
	private BlockEntity blockEntity;
	
	public ReadBlockAction(BlockEntity blockEntity){
		this.blockEntity = blockEntity;
	}
	
	@Override
	public void execute(String listener) throws CallServiceException {
		try {
			IccCardReader iccCardReader = UposServiceManager.getInstance().getCardReader();
			// The entity's own data array is handed to the handler, so anything written into that
			// array is seen by the caller through the same BlockEntity; remote failures become
			// CallServiceException.
			mRet = UposServiceManager.getInstance().getUposApi().getM1CardHandler(iccCardReader).readBlock(blockEntity.getBlkNo(), blockEntity.getBlkData());
		} catch (RemoteException e) {
			Log.e(TAG, "readBlock with remote exception", e);
			throw new CallServiceException();
		} 
	}

}
