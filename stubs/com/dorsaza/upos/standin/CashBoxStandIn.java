// Stand-in for the POS terminal's cash box driver: counts the times the box was opened.
// See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriverStub;
import com.dorsaza.upos.uapi.device.cashbox.OnCashBoxListener;

public class CashBoxStandIn extends CashBoxDriverStub {

    private int openCount;

    public synchronized int getOpenCount() {
        return openCount;
    }

    @Override
    public synchronized void openCashBox(final OnCashBoxListener listener) {
        openCount++;
        UposDeviceStandIn.post(new Runnable() {
            public void run() {
                try {
                    listener.onOpenResult(0);
                } catch (RemoteException e) {
                    // the client is gone
                }
            }
        });
    }
}
