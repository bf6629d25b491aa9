/*
 * Feeds the printer paper by turning a FeedCount into the amount and the unit code that the
 * service's feedPaper call takes.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.FeedCount;

/**
 * Feeds the paper by the given count in its unit.
 */
public class FeedPaperAction extends Action {
    private static final String TAG = "FeedPaperAction";
    private FeedCount feedCount;

    public FeedPaperAction(FeedCount feedCount) {
        this.feedCount = feedCount;
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            // The unit enum is converted with toInt here; a null feedCount or unit throws
            // NullPointerException, which is not caught.
            UposServiceManager.getInstance().getUposApi().getPrinter().feedPaper(feedCount.getNum(), feedCount.getUnit().toInt());
        } catch (RemoteException e) {
            Log.e(TAG, "printer feedpaper with remote exception", e);
            // Only the remote failure is wrapped; the cause stays in the log.
            throw new CallServiceException();
        }
    }
}
