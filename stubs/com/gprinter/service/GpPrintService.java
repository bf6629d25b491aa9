/*
 * Stand-in for the GPrinter SDK's print service, which drives GP Bluetooth receipt printers. The
 * printers are devices this build has not got: the bound GpService keeps, per printer id, the port
 * opened and every ESC/POS byte it was sent (read back with getSent), and answers a status query
 * with "ready" (status 0) in the "action.device.real.status" broadcast the SDK sends.
 */
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class GpPrintService extends Service {
    private static final String ACTION_REAL_STATUS = "action.device.real.status";
    private static final String EXTRA_REQUEST_CODE = "printer.request_code";
    private static final String EXTRA_REAL_STATUS = "action.printer.real.status";
    private static final String EXTRA_PRINTER_ID = "printer.id";
    /** getPrinterConnectStatus values. */
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTED = 3;

    private final Printers printers = new Printers();

    @Override
    public IBinder onBind(Intent intent) {
        return printers;
    }

    /** The bound service: the printers' ports and what each was sent. */
    public class Printers extends GpService.Stub {
        private final Map<Integer, String> openPorts = new HashMap<Integer, String>();
        private final Map<Integer, ByteArrayOutputStream> sent = new HashMap<Integer, ByteArrayOutputStream>();

        @Override
        public synchronized int openPort(int printerId, int portType, String address, int portNumber) {
            // portType and portNumber are ignored and no printer is contacted, unlike the SDK's
            // service, which opens a connection of that type to the device.
            openPorts.put(printerId, address);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public synchronized void closePort(int printerId) {
            openPorts.remove(printerId);
        }

        @Override
        public synchronized int getPrinterConnectStatus(int printerId) {
            return openPorts.containsKey(printerId) ? STATE_CONNECTED : STATE_NONE;
        }

        @Override
        public synchronized int queryPrinterStatus(int printerId, int timeout, int requestCode) {
            if (!openPorts.containsKey(printerId)) {
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
            Intent status = new Intent(ACTION_REAL_STATUS);
            status.putExtra(EXTRA_REQUEST_CODE, requestCode);
            status.putExtra(EXTRA_PRINTER_ID, printerId);
            // timeout is ignored, and the status is always 0, whatever the printer would report.
            status.putExtra(EXTRA_REAL_STATUS, 0);
            sendBroadcast(status);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public synchronized int sendEscCommand(int printerId, String base64) {
            if (!openPorts.containsKey(printerId)) {
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
            byte[] bytes;
            try {
                bytes = Base64.decode(base64, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
            ByteArrayOutputStream out = sent.get(printerId);
            if (out == null) {
                out = new ByteArrayOutputStream();
                sent.put(printerId, out);
            }
            out.write(bytes, 0, bytes.length);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        /** Every ESC/POS byte sent to the printer so far, in order (empty if none). */
        public synchronized byte[] getSent(int printerId) {
            // getSent is not on GpService, so a caller needs the Printers type to reach it.
            ByteArrayOutputStream out = sent.get(printerId);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }
}
