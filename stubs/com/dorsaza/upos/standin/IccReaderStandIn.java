// Stand-in for one card reader of the POS terminal (contact slot, PSAM seat or contactless field):
// a search is answered when a card the run inserts is of a type searched for. See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.reader.icc.IccCardReaderStub;
import com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener;

import java.util.Arrays;

public class IccReaderStandIn extends IccCardReaderStub {

    public final int slot;
    public final Bundle options = new Bundle();
    StandInCard card;
    private OnSearchIccCardListener pending;
    private String[] pendingTypes;

    IccReaderStandIn(int slot) {
        this.slot = slot;
    }

    public synchronized void insert(StandInCard card) {
        this.card = card;
        answerPending();
    }

    public synchronized void remove() {
        card = null;
    }

    public StandInCard getCard() {
        return card;
    }

    /**
     * The timeout is ignored in this stub: a search stays open until a card of a searched type is
     * inserted or stopSearch is called, unlike a hardware reader, whose search ends when the
     * timeout runs out.
     */
    @Override
    public synchronized void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) {
        pending = listener;
        pendingTypes = cardTypes;
        answerPending();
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

    @Override
    public synchronized boolean isCardExists() {
        return card != null;
    }

    private void answerPending() {
        if (pending == null || card == null) {
            return;
        }
        if (pendingTypes != null && pendingTypes.length > 0 && !Arrays.asList(pendingTypes).contains(card.type)) {
            return;
        }
        final OnSearchIccCardListener listener = pending;
        final Bundle info = new Bundle();
        info.putString("CardType", card.type);
        if (card.sn != null) {
            info.putByteArray("m1_sn", card.sn);
        }
        pending = null;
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
