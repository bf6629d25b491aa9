/*
 * Stops card searching on the magnetic, chip and contactless readers, either for a chosen set of
 * slot types or, when none was given, on every reader it asks the service for. Each reader is
 * fetched from UposServiceManager at call time. Any RemoteException aborts the remaining stops and
 * surfaces as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.cardread;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

import java.util.HashSet;
import java.util.Set;

public class StopReadAction extends Action {

	private static final String TAG = "StopReadAction";
	/**
	 * Own copy of the requested slots; if it stays empty, execute stops all readers.
	 */
	Set slots = new HashSet();

	public StopReadAction(Set slots) {
		// Null and empty input both leave the set empty, and because the elements are copied,
		// later changes to the caller's set do not reach this action.
		if (null != slots && slots.size() > 0) this.slots.addAll(slots);
	}

	@Override
	public void execute(String listener) throws CallServiceException {
		try {
			if (null != slots && slots.size() > 0) {
				for (Object obj : slots) {
					CardSlotTypeEnum slot = (CardSlotTypeEnum) obj;
					// ICC1, ICC2, ICC3 and RF map to reader ids 1, 2, 3 and 7; a null reader for
					// an id is skipped rather than treated as an error.
					switch (slot) {
					case SWIPE:
						UposServiceManager.getInstance().getUposApi().getMagCardReader().stopSearch();
						break;
					case ICC1:
						IccCardReader iccCardReader1 = UposServiceManager
								.getInstance().getUposApi().getIccCardReader(1);
						if (iccCardReader1 != null)
							iccCardReader1.stopSearch();
						break;
					case ICC2:
						IccCardReader iccCardReader2 = UposServiceManager
								.getInstance().getUposApi().getIccCardReader(2);
						if (iccCardReader2 != null)
							iccCardReader2.stopSearch();
						break;
					case ICC3:
						IccCardReader iccCardReader3 = null;
						iccCardReader3 = UposServiceManager.getInstance()
								.getUposApi().getIccCardReader(3);
						if (iccCardReader3 != null)
							iccCardReader3.stopSearch();
						break;
					case RF:
						IccCardReader iccCardReader7 = null;
						iccCardReader7 = UposServiceManager.getInstance()
								.getUposApi().getIccCardReader(7);
						if (iccCardReader7 != null)
							iccCardReader7.stopSearch();
						break;
					}

				}

			} else {
				// Fallback path: stops the magnetic reader, then readers 1, 2, 3 and 7, then 4, 5
				// and 6. Because the stops run in this order, an exception from an early reader
				// leaves the later ones searching.
				UposServiceManager.getInstance().getUposApi().getMagCardReader().stopSearch();
				IccCardReader iccCardReader1 = UposServiceManager.getInstance().getUposApi().getIccCardReader(1);
				if (iccCardReader1 != null)
					iccCardReader1.stopSearch();
				IccCardReader iccCardReader2 = UposServiceManager.getInstance().getUposApi().getIccCardReader(2);
				if (iccCardReader2 != null)
					iccCardReader2.stopSearch();
				IccCardReader iccCardReader3 = UposServiceManager.getInstance().getUposApi().getIccCardReader(3);
				if (iccCardReader3 != null)
					iccCardReader3.stopSearch();
				IccCardReader iccCardReader7 = UposServiceManager.getInstance().getUposApi().getIccCardReader(7);
				if (iccCardReader7 != null)
					iccCardReader7.stopSearch();
				IccCardReader iccCardReader4 = UposServiceManager.getInstance().getUposApi().getIccCardReader(4);
				IccCardReader iccCardReader5 = UposServiceManager.getInstance().getUposApi().getIccCardReader(5);
				IccCardReader iccCardReader6 = UposServiceManager.getInstance().getUposApi().getIccCardReader(6);
				if (iccCardReader4 != null)
					iccCardReader4.stopSearch();
				if (iccCardReader5 != null)
					iccCardReader5.stopSearch();
				if (iccCardReader6 != null)
					iccCardReader6.stopSearch();
			}

		} catch (RemoteException e) {
			Log.d(TAG, "stopsearch with remote exception", e);
			throw new CallServiceException();
		}

	}

}
