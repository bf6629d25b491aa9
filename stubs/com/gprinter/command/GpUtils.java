/*
 * Stand-in for the GPrinter SDK's GpUtils: turns a command buffer into a byte array.
 */
package com.gprinter.command;

import java.util.Vector;

public class GpUtils {

    public static byte[] ByteTo_byte(Vector<Byte> bytes) {
        byte[] out = new byte[bytes.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = bytes.get(i);
        }
        return out;
    }
}
