/*
 * Holds the settings of one printer: name, printerBand, paper width, numeric ID, Bluetooth address
 * and printer type, each with a plain getter and setter that does no checks.
 */
package com.welnevia.wabutler.common.util.print;

public class PrinterList {
    private String printerName;
    private String printerBand;
    private String paperWidth;
    private int printerID;
    private String mBluetoothAddr;
    private int mPrinterType;

    /**
     * Defaults are an empty name and Bluetooth address, paper width "58" kept as a string, and
     * printer type 3; printerID starts at 0 and printerBand at null because they are not set here.
     */
    public PrinterList() {
        mBluetoothAddr = "";
        this.mPrinterType = 3;
        this.paperWidth = "58";
        this.printerName = "";
    }

    /*
    * printer name
    * */
    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPaperWidth(String paperWidth) {
        this.paperWidth = paperWidth;
    }

    public String getPaperWidth() {
        return paperWidth;
    }

    /*
    * printer ID
    * */
    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getPrinterID() {
        return printerID;
    }

    /*
    * printer Band
    * */
    public void setPrinterBand(String printerBand) {
        this.printerBand = printerBand;
    }

    public String getPrinterBand() {
        return printerBand;
    }

    /*
    * printer addr
    * */
    public void setBluetoothAddr(String adr) { mBluetoothAddr = adr; }

    public String getBluetoothAddr() {return mBluetoothAddr; }

    /**
     * The PortType argument is stored as the printer type, so both names refer to the same value.
     */
    public void setPrinterType(int PortType) { this.mPrinterType = PortType; }

    public int getPrinterType() { return mPrinterType; }
}
