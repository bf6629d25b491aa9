// Stand-in for one serial port of the POS terminal: keeps the bytes sent, and receives the bytes
// the run hands it as coming from the far end. See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import com.dorsaza.upos.uapi.device.serialport.SerialPortStub;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

public class SerialPortStandIn extends SerialPortStub {

    public final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final LinkedList<Byte> incoming = new LinkedList<Byte>();
    private String params;

    /** Bytes arriving from the device on the other end of the line. */
    public synchronized void feed(byte[] data) {
        for (byte b : data) {
            incoming.add(b);
        }
        notifyAll();
    }

    public synchronized String getParams() {
        return params;
    }

    @Override
    public synchronized int connect(String params) {
        if (params == null || !params.matches("\\d+(,.*)?")) {
            return -1;
        }
        this.params = params;
        return 0;
    }

    @Override
    public synchronized int disconnect() {
        if (params == null) {
            return -1;
        }
        params = null;
        return 0;
    }

    @Override
    public synchronized void clrBuffer() {
        incoming.clear();
    }

    @Override
    public synchronized int send(byte[] data, int length) {
        if (params == null || data == null || length < 0 || length > data.length) {
            return -1;
        }
        sent.write(data, 0, length);
        return length;
    }

    /** Waits up to timeout ms for the first byte, then returns what has arrived, at most length. */
    @Override
    public synchronized int recv(byte[] buffer, int length, long timeout) {
        if (params == null || buffer == null) {
            return -1;
        }
        long end = System.currentTimeMillis() + timeout;
        while (incoming.isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return 0;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return 0;
            }
        }
        int count = 0;
        while (count < Math.min(length, buffer.length) && !incoming.isEmpty()) {
            buffer[count++] = incoming.poll();
        }
        return count;
    }
}
