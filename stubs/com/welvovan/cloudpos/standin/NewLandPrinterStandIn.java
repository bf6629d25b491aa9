// Stand-in for the NewLand terminal's printer: keeps the images, barcodes and QR codes queued, what
// a job put on paper, and the paper skipped. See NewLandDeviceStandIn.
package com.welvovan.cloudpos.standin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.welvovan.cloudpos.aidl.printer.AidlPrinter;
import com.welvovan.cloudpos.aidl.printer.AidlPrinterListener;
import com.welvovan.cloudpos.data.PrinterConstant;

import java.util.ArrayList;
import java.util.List;

public class NewLandPrinterStandIn extends AidlPrinter.Stub {

    /** One queued line: a bitmap copy, or the barcode or QR code text. */
    public static class Line {
        public final String kind;
        public final int align;
        public final Bitmap bitmap;
        public final String content;

        Line(String kind, int align, Bitmap bitmap, String content) {
            this.kind = kind;
            this.align = align;
            this.bitmap = bitmap;
            this.content = content;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final List<Line> queued = new ArrayList<Line>();
    public final List<Line> printed = new ArrayList<Line>();
    public int skippedLines;
    private boolean opened;
    private int state = PrinterConstant.PrinterState.PRINTER_STATE_NORMAL;

    /** A run takes the paper out (or puts it back) with this. */
    public synchronized void setState(int state) {
        this.state = state;
    }

    @Override
    public synchronized void open() {
        opened = true;
    }

    @Override
    public synchronized void printImage(int align, Bitmap bitmap) {
        queued.add(new Line("image", align, bitmap.copy(bitmap.getConfig(), false), null));
    }

    @Override
    public synchronized void printBarCode(int align, int width, int height, String content) {
        queued.add(new Line("barcode", align, null, content));
    }

    @Override
    public synchronized void printQrCode(int align, int size, String content) {
        queued.add(new Line("qrcode", align, null, content));
    }

    /** Prints the queue; the printer must be open and have paper. */
    @Override
    public synchronized void start(final AidlPrinterListener listener) {
        final int error = !opened ? -1 : (state != PrinterConstant.PrinterState.PRINTER_STATE_NORMAL ? state : 0);
        if (error == 0) {
            printed.addAll(queued);
        }
        queued.clear();
        MAIN.post(new Runnable() {
            public void run() {
                try {
                    if (error == 0) {
                        listener.onPrintFinish();
                    } else {
                        listener.onError(error);
                    }
                } catch (RemoteException e) {
                    // the client is gone
                }
            }
        });
    }

    @Override
    public synchronized void paperSkip(int lines) {
        skippedLines += lines;
    }

    @Override
    public synchronized int getPrinterState() {
        return state;
    }
}
