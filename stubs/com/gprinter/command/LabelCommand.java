/*
 * Stand-in for the GPrinter SDK's LabelCommand, reduced to what the app uses: FOOT, the cash
 * drawer kick pin (connector pin 2 or pin 5) that EscCommand.addGeneratePlus pulses.
 */
package com.gprinter.command;

public class LabelCommand {
    public enum FOOT {
        F2(0), F5(1);

        final byte value;

        FOOT(int value) {
            this.value = (byte) value;
        }
    }
}
