/*
 * Stand-in for the GPrinter SDK's GpCom: the result codes of the print service, as ordinals.
 */
package com.gprinter.command;

public class GpCom {
    /**
     * Only two codes are defined; the GPrinter SDK's ERROR_CODE has more.
     */
    public enum ERROR_CODE {
        SUCCESS, FAILED
    }
}
