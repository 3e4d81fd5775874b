/*
 * This is the Android counterpart of MXPrintManager. It keeps one busy flag per printer name,
 * drains each name's queued jobs on a background thread, and routes single jobs by name to the
 * self printer, the network printer or the USB printer. init creates the USB printer from a
 * Context, or from an Activity together with a callback that reports each USB printer's access
 * result, and then looks for attached devices. Names must be opened or restarted before startPrint
 * will print for them, and only one drain runs per name at a time.
 */
package com.drasatro.print;

import android.app.Activity;
import android.content.Context;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.frame.utils.MXUtilsNetwork;
import com.drasatro.print.core.MXBaseTranslator;
import com.drasatro.print.core.MXLabelConfig;
import com.drasatro.print.core.MXPrintWorker;
import com.drasatro.print.core.MXSelfPrinter;
import com.drasatro.print.data.MXPrintData;
import com.drasatro.print.printer.MXNetworkPrinter;
import com.drasatro.print.printer.MXUSBPrinter4Android;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MXPrintManager4Android {
    /**
     * Busy flag per accepted name; it stays null until one of the init methods runs.
     */
    static private Map<String, AtomicBoolean> printBooleanMap;
    private static MXPrintWorker myWorker;
    private static MXSelfPrinter selfPrinter;

    /**
     * Sets the worker that holds the queues, creates the USB printer for the context and checks
     * for devices already attached.
     */
    public static void init(MXPrintWorker worker, Context context) {
        printBooleanMap = new HashMap<>();
        myWorker = worker;
        MXUSBPrinter4Android.create(context);
        MXUSBPrinter4Android.getInstance().checkNewDevice();
    }

    /**
     * Reports the USB printers found by init: sucess(device name, product name) once a printer may
     * be used, failed(device name) when the user refuses access to it.
     */
    public interface OnPrinterOpenCallback {
        void sucess(String name, String productName);

        void failed(String name);
    }

    /**
     * Like init(MXPrintWorker, Context), reporting the USB printers to callback; a worker set by
     * an earlier init is kept.
     */
    public static void init(OnPrinterOpenCallback callback, Activity activity) {
        printBooleanMap = new HashMap<>();
        // Without an activity there is nothing to ask USB access from; network and self printing
        // still work.
        if (activity != null) {
            MXUSBPrinter4Android.create(activity, callback);
            MXUSBPrinter4Android.getInstance().checkNewDevice();
        }
    }

    public static boolean isAvailable() {
        return printBooleanMap != null;
    }

    public static void setSelfPrinter(MXSelfPrinter selfPrinter) {
        MXPrintManager4Android.selfPrinter = selfPrinter;
    }

    public static MXSelfPrinter getSelfPrinter() {
        return selfPrinter;
    }

    /**
     * Drops every name, so startPrint does nothing until names are opened again.
     */
    public static void clear() {
        printBooleanMap.clear();
    }

    /**
     * Adds or replaces a name with an idle flag; an empty name is ignored.
     */
    public static void open(String name) {
        if (!name.isEmpty()) {
            printBooleanMap.put(name, new AtomicBoolean(false));
        }
    }

    /**
     * Replaces all names with the listed ones, each getting a new idle flag.
     */
    public static void open(List<String> nameList) {
        printBooleanMap.clear();

        for (String name : nameList) {
            if (!name.isEmpty()) {
                printBooleanMap.put(name, new AtomicBoolean(false));
            }
        }
    }

    public static void remove(String name) {
        synchronized (printBooleanMap) {
            printBooleanMap.remove(name);
        }
    }

    /**
     * Keeps the flags of names still listed, adds new names as idle and drops unlisted ones. The
     * keys go through an array so that removing entries does not break iteration over keySet.
     */
    public static void restart(List<String> nameList) {
        synchronized (printBooleanMap) {
            for (String name : nameList) {
                if (!name.isEmpty()) {
                    if (!printBooleanMap.containsKey(name)) {
                        printBooleanMap.put(name, new AtomicBoolean(false));
                    }
                }
            }

            String[] keys = new String[printBooleanMap.size()];
            printBooleanMap.keySet().toArray(keys);
            for (String key : keys) {
                if (!nameList.contains(key)) {
                    printBooleanMap.remove(key);
                }
            }
        }
    }

    /**
     * A null, empty or unopened name finds no flag, since open never stores an empty name, so
     * nothing happens. Doing getAndSet under the flag's lock lets only the first caller start a
     * drain.
     */
    public static void startPrint(String name) {
        AtomicBoolean isPrinting = printBooleanMap.get(name);
        if (isPrinting != null) {
            boolean busy;
            synchronized (isPrinting) {
                busy = isPrinting.getAndSet(true);
            }
            if (!busy) {
                printCache(name);
            }
        }
    }

    /**
     * Prints the queued jobs for the name until the worker returns none. When the queue runs dry,
     * the flag is looked up again from the map rather than passed in.
     */
    private static void printCache(final String name) {
        MXThreadManager.executeCached(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    MXPrintData printData = myWorker.nextPrintCacheData(name);
                    if (printData == null) {
                        // A missing flag means the name was removed or the map was cleared, so the
                        // thread simply ends.
                        AtomicBoolean atomicBoolean = printBooleanMap.get(name);
                        if (atomicBoolean == null) {
                            break;
                        }
                        // Takes a second look at the queue under the flag's lock, the same lock
                        // startPrint takes. A job queued after the first look is therefore either
                        // printed here or starts a new drain once the flag is cleared.
                        synchronized (atomicBoolean) {
                            printData = myWorker.nextPrintCacheData(name);
                            if (printData == null) {
                                atomicBoolean.set(false);
                                break;
                            }
                        }
                    }

                    // The worker prints the job and receives its result along with the attachment,
                    // and the translator is cleared before the next job.
                    boolean result = myWorker.printData(name, printData);
                    myWorker.onPrintResult(result, printData.getAttachment());
                    printData.getTranslator().clear();
                }
            }
        });
    }

    /**
     * A blank name goes to the self printer, returning false if none is set; an IP address goes to
     * the network printer; any other name is treated as a USB device name. Any exception,
     * including a result that is not a byte array, gives false.
     */
    public static boolean printData(String printerName, MXBaseTranslator translator) {
        try {
            if (printerName == null || printerName.trim().isEmpty()) {
                if (selfPrinter == null) {
                    return false;
                }
                return selfPrinter.selfPrint(translator);
            }

            if (MXUtilsNetwork.isIp(printerName)) {
                return MXNetworkPrinter.getInstance().newSend2Printer(
                        printerName, (byte[]) translator.getResult());
            } else {
                return MXUSBPrinter4Android.getInstance().send2Printer(
                        printerName, (byte[]) translator.getResult());
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same routing for raw bytes, printing the stack trace of any failure and returning
     * false.
     */
    public static boolean printData(String printerName, byte[] bytes) {
        try {
            if (printerName == null || printerName.trim().isEmpty()) {
                if (selfPrinter == null) {
                    return false;
                }
                return selfPrinter.selfPrint(bytes);
            }

            if (MXUtilsNetwork.isIp(printerName)) {
                return MXNetworkPrinter.getInstance().newSend2Printer(printerName, bytes);
            } else {
                return MXUSBPrinter4Android.getInstance().send2Printer(printerName, bytes);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks again for attached USB printers through the instance that init created.
     */
    public static void checkNewDevice(){
        MXUSBPrinter4Android.getInstance().checkNewDevice();

    }

    /**
     * Builds the same SIZE, GAP, DIRECTION and REFERENCE lines from the config, encodes them as
     * GBK and sends them to printerName through printData(String, byte[]). For example, width 50
     * and height 30 give "SIZE 50 mm,30 mm".
     */
    public static void loadConfig(MXLabelConfig mxLabelConfig,String printerName) {
        StringBuilder tscBuilder = new StringBuilder();

        tscBuilder.append("SIZE ");
        tscBuilder.append(mxLabelConfig.getWidth());
        tscBuilder.append(" mm,");
        tscBuilder.append(mxLabelConfig.getHeight());
        tscBuilder.append(" mm \n");

        tscBuilder.append("GAP ");
        tscBuilder.append(mxLabelConfig.getGap());
        tscBuilder.append(" mm,0 mm \n");

        tscBuilder.append("DIRECTION ");
        tscBuilder.append(mxLabelConfig.getDirection());
        tscBuilder.append(" \n");

        tscBuilder.append("REFERENCE ");
        tscBuilder.append(mxLabelConfig.getReferenceX());
        tscBuilder.append(",");
        tscBuilder.append(mxLabelConfig.getReferenceY());
        tscBuilder.append(" \n");

        tscBuilder.indexOf("CLS \n", 0);

        try {
            MXPrintManager4Android.printData(printerName, tscBuilder.toString().getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
