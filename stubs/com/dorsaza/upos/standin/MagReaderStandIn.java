// Stand-in for the POS terminal's magnetic stripe reader: a search is answered with the tracks of
// the card the run swipes. See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.reader.mag.MagCardInfoEntity;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReaderStub;
import com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener;

public class MagReaderStandIn extends MagCardReaderStub {

    public final Bundle options = new Bundle();
    /** The parameters of the last searchCardWithParams. */
    public Bundle searchParams;
    private OnSearchMagCardListener pending;
    private MagCardInfoEntity swiped;

    /**
     * Swipes a card. A track that is null was not read and is reported as not checked (2); a track
     * with characters other than digits and '=' (track 2, 3) fails its check (1).
     */
    public synchronized void swipe(String tk1, String tk2, String tk3) {
        MagCardInfoEntity info = new MagCardInfoEntity();
        info.setTk1(tk1);
        info.setTk1ValidResult(tk1 == null ? 2 : 0);
        info.setTk2(tk2);
        info.setTk2ValidResult(check(tk2));
        info.setTk3(tk3);
        info.setTk3ValidResult(check(tk3));
        swiped = info;
        answerPending();
    }

    private static int check(String track) {
        if (track == null) {
            return 2;
        }
        return track.matches("[0-9=]+") ? 0 : 1;
    }

    @Override
    public synchronized void searchCard(OnSearchMagCardListener listener, int timeout) {
        pending = listener;
        answerPending();
    }

    @Override
    public synchronized void searchCardWithParams(OnSearchMagCardListener listener, int timeout, Bundle params) {
        searchParams = params;
        searchCard(listener, timeout);
    }

    @Override
    public synchronized void stopSearch() {
        pending = null;
    }

    @Override
    public synchronized boolean setOptions(Bundle options) {
        this.options.putAll(options);
        return true;
    }

    private void answerPending() {
        if (pending == null || swiped == null) {
            return;
        }
        final OnSearchMagCardListener listener = pending;
        final MagCardInfoEntity info = swiped;
        pending = null;
        swiped = null;
        UposDeviceStandIn.post(new Runnable() {
            public void run() {
                try {
                    listener.onSearchResult(0, info);
                } catch (RemoteException e) {
                    // the client is gone
                }
            }
        });
    }
}
