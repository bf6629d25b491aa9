// Stand-in for the POS terminal's printer: keeps every line it is sent, and what a print job,
// a paper feed or a cut put on paper, in order. See UposDeviceStandIn.
package com.dorsaza.upos.standin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.PrinterStub;

import java.util.ArrayList;
import java.util.List;

public class PrinterStandIn extends PrinterStub {

    public enum Kind { TEXT, SCRIPT, TEMPLATE, IMAGE, FEED, CUT }

    /** One thing sent to the printer; text holds the text, script or template, num the feed. */
    public static class Sent {
        public final Kind kind;
        public final String text;
        public final Bitmap bitmap;
        public final int num;

        Sent(Kind kind, String text, Bitmap bitmap, int num) {
            this.kind = kind;
            this.text = text;
            this.bitmap = bitmap;
            this.num = num;
        }
    }

    /** Lines buffered since initPrinter; startPrint moves them to printed. */
    public final List<Sent> buffer = new ArrayList<Sent>();
    public final List<Sent> printed = new ArrayList<Sent>();
    public final Bundle config = new Bundle();

    @Override
    public synchronized int initPrinter() {
        buffer.clear();
        return 0;
    }

    @Override
    public synchronized void setConfig(Bundle config) {
        this.config.putAll(config);
    }

    /** The SDK's caller may recycle the bitmap after printing, so a copy is kept. */
    @Override
    public synchronized int appendImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        buffer.add(new Sent(Kind.IMAGE, null, bitmap.copy(bitmap.getConfig(), false), 0));
        return 0;
    }

    @Override
    public synchronized int appendPrnStr(String text, int fontSize, boolean bold) {
        buffer.add(new Sent(Kind.TEXT, text, null, fontSize));
        return 0;
    }

    @Override
    public synchronized int appendScript(String scriptData, String scriptName) {
        buffer.add(new Sent(Kind.SCRIPT, scriptData, null, 0));
        return 0;
    }

    @Override
    public synchronized int setPrnTplText(String text) {
        buffer.add(new Sent(Kind.TEMPLATE, text, null, 0));
        return 0;
    }

    /** An empty buffer is a failed job; otherwise the lines go on paper and the result is 0. */
    @Override
    public synchronized void startPrint(final OnPrintListener listener) {
        final int result = buffer.isEmpty() ? -1 : 0;
        printed.addAll(buffer);
        buffer.clear();
        if (config.getBoolean("is_cutpaper", false) && result == 0) {
            printed.add(new Sent(Kind.CUT, null, null, 0));
        }
        UposDeviceStandIn.post(new Runnable() {
            public void run() {
                try {
                    listener.onPrintResult(result);
                } catch (RemoteException e) {
                    // the client is gone
                }
            }
        });
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public synchronized void feedPaper(int num, int unit) {
        printed.add(new Sent(Kind.FEED, null, null, num));
    }

    @Override
    public synchronized void cutPaper() {
        printed.add(new Sent(Kind.CUT, null, null, 0));
    }
}
