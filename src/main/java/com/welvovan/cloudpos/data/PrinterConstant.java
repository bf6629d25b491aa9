/*
 * Holds integer codes for print alignment (left 0, center 1, right 2) and for printer state,
 * grouped in nested classes.
 */
package com.welvovan.cloudpos.data;

/**
 * Constants of the NewLand printer: line alignment and printer state.
 */
public class PrinterConstant {

    public static class Align {
        public static final int ALIGN_LEFT = 0;
        public static final int ALIGN_CENTER = 1;
        public static final int ALIGN_RIGHT = 2;
    }

    public static class PrinterState {
        public static final int PRINTER_STATE_NORMAL = 0;
        public static final int PRINTER_STATE_NOPAPER = 2;
    }
}
