/*
 * Stand-in for the Landi scan SDK class of the same name (the vendor library and its native
 * decoder are not available off the terminal).
 */
package com.landicorp.android.scan.decode;

/**
 * One decoded barcode: its text and its symbology code.
 */
public class Result {

    private final String mBarcodeText;
    private final int codeType;

    public Result(String barcodeText, int codeType) {
        this.mBarcodeText = barcodeText;
        this.codeType = codeType;
    }

    public String getmBarcodeText() {
        return mBarcodeText;
    }

    public int getCodeType() {
        return codeType;
    }
}
