/*
 * Pairs a printer's number with its settings kept as unparsed JSON text; whoever prints must parse
 * localPrintData to reach those settings.
 */
package com.welnevia.wabutler.common.attr_ht;

import java.io.Serializable;

/**
 * A printer set up for the shop on the server: its local id and its settings as a JSON text (printerBand, printerName, printerType, printerPaperWidth).
 */
public class OtherPhysicalPrinter implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other ids in this package, this one is an int, so it reads as 0 when never set.
     */
    private int localPrintId;
    private String localPrintData;

    public int getLocalPrintId() {
        return localPrintId;
    }

    public void setLocalPrintId(int localPrintId) {
        this.localPrintId = localPrintId;
    }

    public String getLocalPrintData() {
        return localPrintData;
    }

    public void setLocalPrintData(String localPrintData) {
        this.localPrintData = localPrintData;
    }
}
