/*
 * Stand-in for the PAX printer interface. The device SDK is not served by any registry; this
 * holds only the calls the cashier app makes.
 */
package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;

/**
 * The terminal's printer: content is buffered by the print calls and put on paper by start.
 */
public interface IPrinter {

    /** Clears the buffer and resets fonts and spacing. */
    void init() throws PrinterDevException;

    /** Sets the gap between characters and between lines, in dots. */
    void spaceSet(byte wordSpace, byte lineSpace) throws PrinterDevException;

    void fontSet(EFontTypeAscii asciiFontType, EFontTypeExtCode cFontType) throws PrinterDevException;

    /** Buffers text; charset null means the printer's default (GBK). */
    void printStr(String str, String charset) throws PrinterDevException;

    void printBitmap(Bitmap bitmap) throws PrinterDevException;

    /** Prints the buffer and returns the printer status, 0 when it printed. */
    int start() throws PrinterDevException;
}
