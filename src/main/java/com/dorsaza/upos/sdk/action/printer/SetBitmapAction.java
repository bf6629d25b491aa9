/*
 * Queues a bitmap for printing by passing it to the remote printer's appendImage and keeps the
 * service's return value as the action result. A RemoteException is logged and rethrown as
 * CallServiceException, without the original exception attached.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.lang.ref.WeakReference;

public class SetBitmapAction extends Action {
    private static final String TAG = "SetBitmapAction";
    private Bitmap bitmap;

    public SetBitmapAction(Bitmap bitmap) {
        // The weak reference is read back at once, so the field still holds a strong reference to
        // the same bitmap for as long as the action lives.
        WeakReference<Bitmap> ref = new WeakReference<Bitmap>(bitmap);
        this.bitmap = ref.get();
    }

    @Override
    public void execute(String remoteHandler) throws CallServiceException {
        try {
            this.mRet = UposServiceManager.getInstance().getUposApi().getPrinter().appendImage(this.bitmap);
        } catch (RemoteException e) {
            Log.e("SetBitmapAction", "appendImage with remote exception", e);
            throw new CallServiceException();
        }
    }
}
