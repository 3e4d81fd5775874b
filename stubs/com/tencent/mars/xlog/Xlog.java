/*
 * Stand-in for the Tencent Mars xlog writer. The library is not served by any registry; this
 * holds only what the cashier app uses. It writes plain text, without the native library's
 * compression or encryption.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends every record to android.util.Log and, while an appender is open, to the day's file
 * "<namePrefix>_yyyyMMdd.xlog" in the log folder. With the console log open records are also
 * printed to standard output.
 */
public class Xlog implements Log.LogImp {

    /** Levels run from 0 (verbose) to 4 (error); LEVEL_NONE turns the appender off. */
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_NONE = 6;

    /** Appender mode: every record is written at once; mode 0 buffers records until a flush. */
    public static final int AppednerModeSync = 1;

    private static final Object LOCK = new Object();
    private static int level = LEVEL_NONE;
    private static int mode;
    private static String logDir;
    private static String namePrefix;
    private static final StringBuilder BUFFER = new StringBuilder();
    private static boolean consoleLogOpen = true;

    /**
     * Opens the appender. Records below level are dropped; cacheDir, cacheDays and pubKey are
     * accepted and not used, as records go straight to logDir.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
                                    int cacheDays, String pubKey) {
        synchronized (LOCK) {
            Xlog.level = level;
            Xlog.mode = mode;
            Xlog.logDir = logDir;
            Xlog.namePrefix = namePrefix;
            new File(logDir).mkdirs();
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        synchronized (LOCK) {
            consoleLogOpen = isOpen;
        }
    }

    @Override
    public void logE(String tag, String msg) {
        android.util.Log.e(tag, msg);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String line = "[E][" + time + "][" + tag + "] " + msg + "\n";
        synchronized (LOCK) {
            if (consoleLogOpen) {
                System.out.print(line);
            }
            if (logDir != null && LEVEL_ERROR >= level) {
                BUFFER.append(line);
                if (mode == AppednerModeSync) {
                    write();
                }
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (LOCK) {
            write();
        }
    }

    @Override
    public void appenderClose() {
        synchronized (LOCK) {
            write();
            logDir = null;
        }
    }

    /** Appends the buffered records to the day's file; called with LOCK held. */
    private static void write() {
        if (logDir == null || BUFFER.length() == 0) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(logDir, namePrefix + "_" + day + ".xlog");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(BUFFER.toString());
            BUFFER.setLength(0);
        } catch (IOException e) {
            android.util.Log.e("Xlog", "cannot write " + file, e);
        }
    }
}
