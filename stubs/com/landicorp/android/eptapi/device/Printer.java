/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal). It models the terminal's receipt printer: it prints only while an app is logged
 * in to the device service, keeps every printed line, and reports paper out when told to.
 */
package com.landicorp.android.eptapi.device;

import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 58 mm receipt printer, 384 dots wide. A print job is a Progress: doPrint fills the page through
 * the Printer it is given, then the page is printed and onFinish reports the status. Text is laid
 * out in columns of the current ASCII font width (a CJK char takes two columns).
 */
public class Printer {

    /** 打印成功 */
    public static final int ERROR_NONE = 0;
    /** 打印任务出错 */
    public static final int ERROR_FAIL = 1;
    /** 缺纸，不能打印 */
    public static final int ERROR_PAPERENDED = 240;
    /** 打印机处于忙状态 */
    public static final int ERROR_BUSY = 247;

    private static final int PAPER_DOTS = 384;
    private static final List<String> PRINTED = new ArrayList<String>();
    private static boolean paperOut;
    private static boolean busy;

    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    /**
     * Font of the following text. Sizes are glyph widths in dots (ASC 12, HZ 24) and scales
     * multiply them, so ASC_SC2x2 halves the columns per line.
     */
    public static class Format {
        public static final int ASC_DOT24x12 = 12;
        public static final int HZ_DOT24x24 = 24;
        public static final int ASC_SC1x1 = 1;
        public static final int ASC_SC2x2 = 2;
        public static final int HZ_SC1x1 = 1;
        public static final int HZ_SC2x2 = 2;

        private int ascSize = ASC_DOT24x12;
        private int ascScale = ASC_SC1x1;
        private int hzSize = HZ_DOT24x24;
        private int hzScale = HZ_SC1x1;

        public void setAscSize(int ascSize) {
            this.ascSize = ascSize;
        }

        public void setAscScale(int ascScale) {
            this.ascScale = ascScale;
        }

        /**
         * The CJK size and scale are stored but never read: layout always counts a CJK char as two
         * ASCII columns. On the terminal these settings change how the CJK glyphs are printed.
         */
        public void setHzSize(int hzSize) {
            this.hzSize = hzSize;
        }

        public void setHzScale(int hzScale) {
            this.hzScale = hzScale;
        }

        /** Columns per line: paper width over the scaled ASCII glyph width. */
        int columns() {
            return Math.max(1, PAPER_DOTS / (ascSize * ascScale));
        }
    }

    /**
     * One print job. start() runs doPrint on a worker thread and then reports on the main
     * thread: onFinish with the status, or onCrash if the device service went away meanwhile.
     */
    public abstract static class Progress {

        public abstract void doPrint(Printer printer) throws Exception;

        public abstract void onFinish(int errorCode);

        public abstract void onCrash();

        /**
         * @throws RequestException when no app is logged in to the device service
         */
        public void start() throws RequestException {
            if (!DeviceService.isLoggedIn()) {
                throw new RequestException("printer needs a device service login");
            }
            final Handler main = new Handler(Looper.getMainLooper());
            synchronized (PRINTED) {
                if (busy) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onFinish(ERROR_BUSY);
                        }
                    });
                    return;
                }
                busy = true;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int result = runJob();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (DeviceService.isLoggedIn()) {
                                onFinish(result);
                            } else {
                                onCrash();
                            }
                        }
                    });
                }
            }, "landi-printer").start();
        }

        private int runJob() {
            Printer printer = new Printer();
            try {
                doPrint(printer);
            } catch (Exception e) {
                synchronized (PRINTED) {
                    busy = false;
                }
                return ERROR_FAIL;
            }
            synchronized (PRINTED) {
                busy = false;
                if (paperOut) {
                    return ERROR_PAPERENDED;
                }
                PRINTED.addAll(printer.page);
                return ERROR_NONE;
            }
        }
    }

    private final List<String> page = new ArrayList<String>();
    private final Map<Integer, Integer> printFormats = new HashMap<Integer, Integer>();
    private Format format = new Format();
    private boolean autoTrunc = true;

    private Printer() {
    }

    /** True cuts text lines that are too long; false wraps them onto the next line. */
    public void setAutoTrunc(boolean autoTrunc) {
        this.autoTrunc = autoTrunc;
    }

    /** Sets one numbered printer option (for example a print density) for this job. */
    public void setPrintFormat(int type, int value) {
        // Options stored here never change the recorded page in this stub, whereas the terminal
        // applies them to the job.
        printFormats.put(type, value);
    }

    public void setFormat(Format format) {
        this.format = format == null ? new Format() : format;
    }

    /**
     * Prints text line by line ('\n' ends a line), each line aligned within the columns of the
     * current format.
     */
    public void printText(Alignment alignment, String text) {
        int columns = format.columns();
        String[] lines = text.split("\n", -1);
        int count = text.endsWith("\n") ? lines.length - 1 : lines.length;
        for (int i = 0; i < count; i++) {
            String rest = lines[i];
            do {
                int cut = fit(rest, columns);
                page.add(align(alignment, rest.substring(0, cut), columns));
                rest = autoTrunc ? "" : rest.substring(cut);
            } while (rest.length() > 0);
        }
    }

    /**
     * Only a description line is recorded for an image, a barcode or a QR code, where the terminal
     * prints the graphic itself.
     */
    public void printImageNew(Alignment alignment, byte[] image) {
        page.add("[image " + image.length + " bytes, " + alignment + "]");
    }

    public void printBarCode(Alignment alignment, String content) {
        page.add("[barcode " + content + ", " + alignment + "]");
    }

    public void printQrCode(Alignment alignment, QrCode qrCode, int height) {
        page.add("[qrcode " + qrCode.getContent() + ", level " + qrCode.getErrorLevel()
                + ", " + height + " dots, " + alignment + "]");
    }

    /** Everything printed so far, one entry per printed line, image or code. */
    public static List<String> getPrintedLines() {
        synchronized (PRINTED) {
            return Collections.unmodifiableList(new ArrayList<String>(PRINTED));
        }
    }

    /** Loads (false) or runs out of (true) paper; jobs finished without paper print nothing. */
    public static void setPaperOut(boolean out) {
        synchronized (PRINTED) {
            paperOut = out;
        }
    }

    /** Number of leading chars of text that fit in columns (at least one, so wrapping ends). */
    private static int fit(String text, int columns) {
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            used += text.charAt(i) < 128 ? 1 : 2;
            if (used > columns) {
                return Math.max(1, i);
            }
        }
        return text.length();
    }

    private static String align(Alignment alignment, String line, int columns) {
        int width = 0;
        for (int i = 0; i < line.length(); i++) {
            width += line.charAt(i) < 128 ? 1 : 2;
        }
        int space = Math.max(0, columns - width);
        int left = alignment == Alignment.RIGHT ? space : alignment == Alignment.CENTER ? space / 2 : 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < left; i++) {
            sb.append(' ');
        }
        return sb.append(line).toString();
    }
}
