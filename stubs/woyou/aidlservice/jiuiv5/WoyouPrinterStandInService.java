/*
 * Stand-in for the Sunmi built-in printer service (app woyou.aidlservice.jiuiv5, action
 * "woyou.aidlservice.jiuiv5.IWoyouService"); the printer is a device this build has not got. The
 * bound IWoyouService prints onto a text "paper" a run reads with getPaper(): text as sent, columns
 * padded to their widths and aligned, "[QR-Code] data" and "[barcode] data" lines for codes; raw
 * bytes are kept apart (getRawData); alignment and font size are taken and not drawn. In buffer
 * mode (enterPrinterBuffer) nothing reaches the paper until commitPrinterBuffer. Each call reports
 * success through its callback.
 */
package woyou.aidlservice.jiuiv5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;

public class WoyouPrinterStandInService extends Service {
    private final Printer printer = new Printer();

    @Override
    public IBinder onBind(Intent intent) {
        return printer;
    }

    /** The bound printer service. */
    public static class Printer extends IWoyouService.Stub {
        private final StringBuilder paper = new StringBuilder();
        private final StringBuilder buffer = new StringBuilder();
        private final ByteArrayOutputStream raw = new ByteArrayOutputStream();
        private boolean buffering;

        @Override
        public synchronized void enterPrinterBuffer(boolean clean) {
            buffering = true;
            if (clean) {
                buffer.setLength(0);
            }
        }

        @Override
        public synchronized void commitPrinterBuffer() {
            paper.append(buffer);
            buffer.setLength(0);
        }

        @Override
        public synchronized void printText(String text, ICallback callback) throws RemoteException {
            print(text);
            done(callback);
        }

        @Override
        public synchronized void printOriginalText(String text, ICallback callback) throws RemoteException {
            print(text);
            done(callback);
        }

        @Override
        public synchronized void printColumnsText(String[] texts, int[] widths, int[] aligns, ICallback callback)
                throws RemoteException {
            if (texts.length != widths.length || texts.length != aligns.length) {
                fail(callback, "columns, widths and aligns differ in length");
                return;
            }
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < texts.length; i++) {
                row.append(pad(texts[i], widths[i], aligns[i]));
            }
            print(row.append('\n').toString());
            done(callback);
        }

        @Override
        public synchronized void setAlignment(int alignment, ICallback callback) throws RemoteException {
            // Alignment is dropped here, unlike the Sunmi service, where it applies to the text
            // printed after it.
            done(callback);
        }

        @Override
        public synchronized void setFontSize(float fontSize, ICallback callback) throws RemoteException {
            // The font size is dropped too; on a Sunmi printer it changes the size of text printed
            // later.
            done(callback);
        }

        @Override
        public synchronized void lineWrap(int lines, ICallback callback) throws RemoteException {
            for (int i = 0; i < lines; i++) {
                print("\n");
            }
            done(callback);
        }

        @Override
        public synchronized void printBarCode(String data, int symbology, int height, int width, int textPosition,
                ICallback callback) throws RemoteException {
            // A real Sunmi printer draws the barcode; this writes its data as a text line.
            print("[barcode] " + data + "\n");
            done(callback);
        }

        @Override
        public synchronized void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback)
                throws RemoteException {
            // Likewise the QR code is only written as a text line, not drawn.
            print("[QR-Code] " + data + "\n");
            done(callback);
        }

        @Override
        public synchronized void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
            // Raw bytes, commands to a Sunmi printer, are only stored here, never put on the
            // paper.
            raw.write(data, 0, data.length);
            done(callback);
        }

        /** Everything printed so far. */
        public synchronized String getPaper() {
            return paper.toString();
        }

        /** The raw bytes sent so far. */
        public synchronized byte[] getRawData() {
            return raw.toByteArray();
        }

        private void print(String text) {
            (buffering ? buffer : paper).append(text);
        }

        private static String pad(String text, int width, int align) {
            int space = width - text.length();
            if (space <= 0) {
                return text;
            }
            int before = align == 2 ? space : align == 1 ? space / 2 : 0;
            StringBuilder cell = new StringBuilder();
            for (int i = 0; i < before; i++) {
                cell.append(' ');
            }
            cell.append(text);
            for (int i = before + text.length(); i < width; i++) {
                cell.append(' ');
            }
            return cell.toString();
        }

        private static void done(ICallback callback) throws RemoteException {
            if (callback != null) {
                callback.onRunResult(true);
            }
        }

        private static void fail(ICallback callback, String error) throws RemoteException {
            if (callback != null) {
                callback.onRaiseException(-1, error);
            }
        }
    }
}
