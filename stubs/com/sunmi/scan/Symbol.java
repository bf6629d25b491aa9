/*
 * Stand-in for the Sunmi scan SDK's Symbol: one decoded code, with the symbology named as the app
 * compares it ("QR-Code", "EAN-13", "CODE-128", ...) and the decoded text.
 */
package com.sunmi.scan;

public class Symbol {
    private final String symbolName;
    private final String result;

    Symbol(String symbolName, String result) {
        this.symbolName = symbolName;
        this.result = result;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public String getResult() {
        return result;
    }
}
