/*
 * Stand-in for the GPrinter SDK's EscCommand: builds a receipt printer command buffer of standard
 * ESC/POS bytes. Text is encoded in GBK, the character set of Chinese receipt printers.
 */
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    private static final byte ESC = 0x1B;
    private static final byte FS = 0x1C;
    private static final byte GS = 0x1D;
    private static final Charset TEXT = Charset.forName("GBK");

    public enum JUSTIFICATION {
        LEFT, CENTER, RIGHT
    }

    /** Where the human-readable text of a bar code goes (the ordinal is the ESC/POS value). */
    public enum HRI_POSITION {
        NO_PRINT, ABOVE, BELOW, ABOVE_AND_BELOW
    }

    public enum WIDTH_ZOOM {
        MUL_1, MUL_2
    }

    public enum HEIGHT_ZOOM {
        MUL_1, MUL_2
    }

    public enum ENABLE {
        OFF, ON
    }

    private final Vector<Byte> command = new Vector<Byte>();

    public EscCommand() {
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(byte... bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(ESC, (byte) '@');
    }

    public void addText(String text) {
        add(text.getBytes(TEXT));
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add((byte) 0x0A);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte lines) {
        add(ESC, (byte) 'd', lines);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(ESC, (byte) 'a', (byte) justification.ordinal());
    }

    /** GS ! n: width factor in the high nibble, height factor in the low one. */
    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        add(GS, (byte) '!', (byte) (width.ordinal() << 4 | height.ordinal()));
    }

    /** ESC $ nL nH: dots from the start of the line. */
    public void addSetAbsolutePrintPosition(short dots) {
        add(ESC, (byte) '$', (byte) (dots & 0xFF), (byte) (dots >> 8 & 0xFF));
    }

    /** FS W n */
    public void addSetQuadrupleModeForKanji(ENABLE enable) {
        add(FS, (byte) 'W', (byte) enable.ordinal());
    }

    /** GS h n */
    public void addSetBarcodeHeight(byte dots) {
        add(GS, (byte) 'h', dots);
    }

    /** GS w n */
    public void addSetBarcodeWidth(byte width) {
        add(GS, (byte) 'w', width);
    }

    /** GS H n */
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION position) {
        add(GS, (byte) 'H', (byte) position.ordinal());
    }

    /** Code 128 data in code set B: the set is chosen by the "{B" prefix. */
    public String genCodeB(String content) {
        return "{B" + content;
    }

    /** GS k 73 n d1..dn */
    public void addCODE128(String data) {
        byte[] bytes = data.getBytes(TEXT);
        add(GS, (byte) 'k', (byte) 73, (byte) bytes.length);
        add(bytes);
    }

    /** GS ( k, function 169: error correction level 48..51 (L, M, Q, H). */
    public void addSelectErrorCorrectionLevelForQRCode(byte level) {
        add(GS, (byte) '(', (byte) 'k', (byte) 3, (byte) 0, (byte) 49, (byte) 69, level);
    }

    /** GS ( k, function 167: module size in dots. */
    public void addSelectSizeOfModuleForQRCode(byte dots) {
        add(GS, (byte) '(', (byte) 'k', (byte) 3, (byte) 0, (byte) 49, (byte) 67, dots);
    }

    /** GS ( k, function 180: stores the data in the symbol storage area. */
    public void addStoreQRCodeData(String content) {
        byte[] bytes = content.getBytes(TEXT);
        int length = bytes.length + 3;
        add(GS, (byte) '(', (byte) 'k', (byte) (length & 0xFF), (byte) (length >> 8 & 0xFF), (byte) 49, (byte) 80, (byte) 48);
        add(bytes);
    }

    /** GS ( k, function 181: prints the stored symbol. */
    public void addPrintQRCode() {
        add(GS, (byte) '(', (byte) 'k', (byte) 3, (byte) 0, (byte) 49, (byte) 81, (byte) 48);
    }

    /** GS V 1: partial cut. */
    public void addCutPaper() {
        add(GS, (byte) 'V', (byte) 1);
    }

    /** ESC B n t: beeps n times, each t x 50 ms. */
    public void addSound(byte times, byte duration) {
        add(ESC, (byte) 'B', times, duration);
    }

    /** ESC p m t1 t2: a pulse on a cash drawer pin, on for t1 x 2 ms and off for t2 x 2 ms. */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte onTime, byte offTime) {
        add(ESC, (byte) 'p', foot.value, onTime, offTime);
    }
}
