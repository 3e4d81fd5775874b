/*
 * Keeps one busy flag per printer name and drains each name's queued jobs on a background thread,
 * so that jobs for one name print one at a time. init sets up the flag map and the driver printer,
 * and one form of it also sets the worker that holds the queues. Names must be opened or restarted
 * before startPrint will print for them. The printData overloads route a single job by name: a
 * blank name goes to the self printer, an IP address goes to the network printer, and any other
 * name goes to the driver printer.
 */
package com.drasatro.print;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.frame.utils.MXUtilsNetwork;
import com.drasatro.print.core.MXBaseTranslator;
import com.drasatro.print.core.MXLabelConfig;
import com.drasatro.print.core.MXPrintWorker;
import com.drasatro.print.core.MXSelfPrinter;
import com.drasatro.print.data.MXPrintData;
import com.drasatro.print.printer.MXDriverPrinter;
import com.drasatro.print.printer.MXNetworkPrinter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MXPrintManager {

    /**
     * Busy flag per accepted printer name, true while a drain thread owns that name; it stays null
     * until init runs, and every other method here depends on it.
     */
    static private Map<String, AtomicBoolean> printBooleanMap;
    /**
     * Holds the per-name print queues and does the actual printing; only init(MXPrintWorker) sets
     * it, and init() leaves any earlier value in place.
     */
    private static MXPrintWorker myWorker;
    private static MXSelfPrinter selfPrinter;

    public static void init(MXPrintWorker worker) {
        printBooleanMap = new HashMap<>();
        myWorker = worker;
        MXDriverPrinter.create();
        MXDriverPrinter.getInstance().checkNewDevice();
    }

    public static void init() {
        printBooleanMap = new HashMap<>();
        MXDriverPrinter.create();
        MXDriverPrinter.getInstance().checkNewDevice();
    }

    public static boolean isAvailable() {
        return printBooleanMap != null;
    }

    public static void setSelfPrinter(MXSelfPrinter selfPrinter) {
        MXPrintManager.selfPrinter = selfPrinter;
    }

    public static MXSelfPrinter getSelfPrinter() {
        return selfPrinter;
    }

    /**
     * Drops every name, after which startPrint finds no flag and does nothing until names are
     * opened again.
     */
    public static void clear() {
        printBooleanMap.clear();
    }

    public static void open(String name) {
        if (!name.isEmpty()) {
            synchronized (printBooleanMap) {
                printBooleanMap.put(name, new AtomicBoolean(false));
            }
        }
    }

    /**
     * Replaces the whole set of names, giving every listed name a new idle flag, even one that was
     * already open.
     */
    public static void open(List<String> nameList) {
        synchronized (printBooleanMap) {
            printBooleanMap.clear();
            for (String name : nameList) {
                if (!name.isEmpty()) {
                    printBooleanMap.put(name, new AtomicBoolean(false));
                }
            }
        }
    }

    public static void remove(String name) {
        synchronized (printBooleanMap) {
            printBooleanMap.remove(name);
        }
    }

    /**
     * Makes the open names match nameList while keeping the existing flag of any name already
     * open, so a drain in progress stays marked busy. Example: with {A, B} open and a list of [B,
     * C], B keeps its old flag, C is added idle and A is removed.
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

            // The keys are copied to an array first because removing entries while iterating
            // keySet directly would throw ConcurrentModificationException.
            String[] keys = new String[printBooleanMap.size()];
            printBooleanMap.keySet().toArray(keys);
            for (String key : keys) {
                if (!nameList.contains(key)) {
                    printBooleanMap.remove(key);
                }
            }
        }
    }

    public static void startPrint(String name) {
        if (!name.isEmpty()) {
            AtomicBoolean isPrinting = printBooleanMap.get(name);
            if (isPrinting != null) {
                boolean busy;
                synchronized (isPrinting) {
                    // getAndSet runs under the same lock the drain holds for its last look at the
                    // queue, so only the first caller sees false and starts a drain. Later callers
                    // see true and leave their job to the running drain.
                    busy = isPrinting.getAndSet(true);
                }
                if (!busy) {
                    printCache(name, isPrinting);
                }
            }
        }
    }

    /**
     * Runs on a cached pool thread and prints the queued jobs for the name until none are left.
     * The flag it receives is the one startPrint set, so that same object is cleared even if the
     * name has since been removed or reopened.
     */
    private static void printCache(final String name, final AtomicBoolean atomicBoolean) {
        MXThreadManager.executeCached(new Runnable() {
            @Override
            public void run() {
                boolean drained = false;
                try {
                    while (true) {
                        MXPrintData printData = myWorker.nextPrintCacheData(name);
                        if (printData == null) {
                            // The queue is looked at again under the flag's lock, which startPrint
                            // takes too, so a job queued meanwhile is printed here or starts a new
                            // drain.
                            synchronized (atomicBoolean) {
                                printData = myWorker.nextPrintCacheData(name);
                                if (printData == null) {
                                    atomicBoolean.set(false);
                                    drained = true;
                                    break;
                                }
                            }
                        }
                        // Each job is printed, reported with its attachment, and then its
                        // translator is cleared before the next job is taken.
                        final boolean result = myWorker.printData(name, printData);
                        myWorker.onPrintResult(result, printData.getAttachment());
                        printData.getTranslator().clear();
                    }
                } finally {
                    // If printing threw, the flag is still reset so that a later startPrint can
                    // begin a new drain; the exception itself is not caught here.
                    if (!drained) {
                        atomicBoolean.set(false);
                    }
                }
            }
        });
    }

    /**
     * Returns false for a blank name when no self printer is set. The translator's result is cast
     * to a byte array; any other type throws ClassCastException, which, like any failure while
     * sending, is caught, printed and turned into false.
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
                return MXDriverPrinter.getInstance().send2Printer(
                        printerName, (byte[]) translator.getResult());
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same routing as the two-argument form, but mmswitch is passed on only to the
     * network printer; the driver printer path ignores it.
     */
    public static boolean printData(String printerName, MXBaseTranslator translator, boolean mmswitch) {
        try {
            if (printerName == null || printerName.trim().isEmpty()) {
                if (selfPrinter == null) {
                    return false;
                }
                return selfPrinter.selfPrint(translator);
            }

            if (MXUtilsNetwork.isIp(printerName)) {
                return MXNetworkPrinter.getInstance().newSend2Printer(
                        printerName, (byte[]) translator.getResult(), mmswitch);
            } else {
                return MXDriverPrinter.getInstance().send2Printer(
                        printerName, (byte[]) translator.getResult());
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same routing for raw bytes; a failure returns false without printing a stack trace.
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
                return MXDriverPrinter.getInstance().send2Printer(printerName, bytes);
            }

        } catch (Exception e) {
            return false;
        }
    }

    public static void checkNewDevice() {
        MXDriverPrinter mxDriverPrinter = MXDriverPrinter.getInstance();
        mxDriverPrinter.checkNewDevice();

    }

    /**
     * Builds label setup commands from the config, one per line: size, gap, direction and
     * reference point. With width 40, height 30 and gap 2, the first lines are "SIZE 40 mm,30 mm"
     * and "GAP 2 mm,0 mm". The text is encoded as GBK and sent through printData(String, byte[]).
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
            MXPrintManager.printData(printerName, tscBuilder.toString().getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
