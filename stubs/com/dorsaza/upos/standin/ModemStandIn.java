// Stand-in for the POS terminal's modem: a dial to a number connects, and the line keeps what is
// sent and receives what the run hands it. See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.modem.ModemDriverStub;
import com.dorsaza.upos.uapi.device.modem.OnDialListener;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

public class ModemStandIn extends ModemDriverStub {

    public final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final LinkedList<Byte> incoming = new LinkedList<Byte>();
    private boolean inited;
    private String dialed;

    public synchronized void feed(byte[] data) {
        for (byte b : data) {
            incoming.add(b);
        }
    }

    public synchronized String getDialed() {
        return dialed;
    }

    @Override
    public synchronized int init(Bundle options) {
        inited = true;
        return 0;
    }

    /** Dials the number, with the outside line first when one is needed. */
    @Override
    public void connect(Bundle dialParams, OnDialListener listener) throws RemoteException {
        int ret;
        synchronized (this) {
            String number = dialParams == null ? null : dialParams.getString("phone_number1");
            if (!inited || number == null || number.isEmpty()) {
                ret = -1;
            } else {
                dialed = (dialParams.getBoolean("need_out_line") ? dialParams.getString("out_line_number") + "," : "") + number;
                ret = 0;
            }
        }
        // This stub places no call. The result is reported at once, on the caller's thread, from
        // the dial parameters alone, unlike a real modem, which can answer only after the line has
        // been dialled.
        listener.onConnectResult(ret);
    }

    @Override
    public synchronized boolean isConnected() {
        return dialed != null;
    }

    @Override
    public synchronized int disconnect() {
        dialed = null;
        return 0;
    }

    @Override
    public synchronized void clrBuffer() {
        incoming.clear();
    }

    @Override
    public synchronized int send(byte[] data) {
        if (dialed == null) {
            return -1;
        }
        sent.write(data, 0, data.length);
        return data.length;
    }

    @Override
    public synchronized int recv(byte[] buffer) {
        if (dialed == null) {
            return -1;
        }
        int count = 0;
        while (count < buffer.length && !incoming.isEmpty()) {
            buffer[count++] = incoming.poll();
        }
        return count;
    }
}
