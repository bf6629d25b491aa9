/*
 * Runs one block operation, chosen by OperateTypeEnum, on an M1 card through the handler for the
 * card reader UposServiceManager currently holds, and stores the handler's result in mRet.
 */
package com.dorsaza.upos.sdk.action.mifare;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.card.m1.OperateTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class OperateBlockAction extends Action {

	private static final String TAG = "OperateBlockAction";
	private OperateTypeEnum operateType;
	private int blockNo;
	private byte[] data;
	
	/**
	 * This length is passed to the handler separately from data, so it is not derived from
	 * data.length and the two may differ.
	 */
	private int dataLength;
	
	
	public OperateBlockAction(OperateTypeEnum operateType, int blockNo, int dataLength, byte[] data){
		this.operateType = operateType;
		this.blockNo = blockNo;
		this.dataLength = dataLength;
		this.data = data;
	}
	

	@Override
	public void execute(String listener) throws CallServiceException {
		try {
			IccCardReader iccCardReader = UposServiceManager.getInstance().getCardReader();
			// A RemoteException here is logged and surfaces as CallServiceException, with mRet
			// left as it was before.
			mRet = UposServiceManager.getInstance().getUposApi().getM1CardHandler(iccCardReader).operateBlock(operateType.toInt(), blockNo, data, dataLength);
		} catch (RemoteException e) {
			Log.e(TAG, "operateBlock with remote exception", e);
			throw new CallServiceException();
		}
	}

}
