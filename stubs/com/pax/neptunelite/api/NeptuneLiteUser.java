/*
 * Stand-in for the PAX NeptuneLite entry point. The device SDK is not served by any registry; this
 * holds only what the cashier app uses. The terminal is present only when the NeptuneLite service
 * package NEPTUNE_PACKAGE is installed.
 */
package com.pax.neptunelite.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the terminal's device layer.
 */
public class NeptuneLiteUser {

    public static final String NEPTUNE_PACKAGE = "com.pax.ipp.neptune";

    private static final NeptuneLiteUser INSTANCE = new NeptuneLiteUser();

    private Dal dal;

    private NeptuneLiteUser() {
    }

    public static NeptuneLiteUser getInstance() {
        return INSTANCE;
    }

    /**
     * The device layer; throws when the NeptuneLite service is not installed.
     */
    public synchronized IDAL getDal(Context context) throws Exception {
        try {
            context.getPackageManager().getPackageInfo(NEPTUNE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new Exception("未安装NeptuneLite服务", e);
        }
        if (dal == null) {
            dal = new Dal();
        }
        return dal;
    }

    /** The terminal's device layer, holding one printer. */
    public static class Dal implements IDAL {
        private final Printer printer = new Printer();

        @Override
        public Printer getPrinter() {
            return printer;
        }
    }

    /**
     * Printer that keeps what it printed as lines of text, pictures as bracketed markers.
     */
    public static class Printer implements IPrinter {
        /** Status and error code: out of paper. */
        public static final int PAPER_OUT = 2;

        private final List<String> buffer = new ArrayList<>();
        private final List<String> printed = new ArrayList<>();
        private boolean paperOut;
        private EFontTypeAscii asciiFont = EFontTypeAscii.FONT_16_24;
        private EFontTypeExtCode extFont = EFontTypeExtCode.FONT_24_24;

        public synchronized List<String> getPrinted() {
            return new ArrayList<>(printed);
        }

        public synchronized void setPaperOut(boolean paperOut) {
            this.paperOut = paperOut;
        }

        public synchronized EFontTypeAscii getAsciiFont() {
            return asciiFont;
        }

        public synchronized EFontTypeExtCode getExtFont() {
            return extFont;
        }

        @Override
        public synchronized void init() {
            buffer.clear();
            asciiFont = EFontTypeAscii.FONT_16_24;
            extFont = EFontTypeExtCode.FONT_24_24;
        }

        @Override
        public void spaceSet(byte wordSpace, byte lineSpace) throws PrinterDevException {
            // Only negative gaps are rejected; the gaps are neither kept nor applied, so the
            // recorded lines are the same whatever spacing is set, unlike the PAX printer.
            if (wordSpace < 0 || lineSpace < 0) {
                throw new PrinterDevException(1, "间距不能为负");
            }
        }

        @Override
        public synchronized void fontSet(EFontTypeAscii asciiFontType, EFontTypeExtCode cFontType) {
            asciiFont = asciiFontType;
            extFont = cFontType;
        }

        @Override
        public synchronized void printStr(String str, String charset) {
            // The charset is ignored and the text is kept as Java strings split at newlines, not
            // encoded; a trailing newline adds no empty line, so "a\nb\n" records "a" and "b".
            String[] lines = str.split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                if (i < lines.length - 1 || !lines[i].isEmpty()) {
                    buffer.add(lines[i]);
                }
            }
        }

        @Override
        public synchronized void printBitmap(Bitmap bitmap) {
            buffer.add("[IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        }

        /** Moves the buffer onto paper; out of paper it fails and the buffer stays. */
        @Override
        public synchronized int start() throws PrinterDevException {
            if (paperOut) {
                throw new PrinterDevException(PAPER_OUT, "打印机缺纸");
            }
            printed.addAll(buffer);
            buffer.clear();
            return 0;
        }
    }
}
