/*
 * Keeps one shared instance that holds a name-to-service map of installed printers. The map is
 * filled only by checkNewDevice, so isPrinterConnect and send2Printer find nothing until that has
 * run. Access to the map is synchronized; the print call itself runs outside the lock.
 */
package com.drasatro.print.printer;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;

/**
 * Sends raw printer bytes to printers installed in the desktop operating system (driver
 * printers), found by their name through the Java print services.
 */
public class MXDriverPrinter {

    private static MXDriverPrinter instance;

    /**
     * Empty until checkNewDevice runs; a later service with the same name replaces the earlier
     * one.
     */
    private final Map<String, PrintService> services = new LinkedHashMap<>();

    private MXDriverPrinter() {
    }

    /**
     * Makes the shared instance; a second call keeps the first one.
     */
    public static synchronized MXDriverPrinter create() {
        if (instance == null) {
            instance = new MXDriverPrinter();
        }
        return instance;
    }

    /**
     * The shared instance; null until create has run.
     */
    public static MXDriverPrinter getInstance() {
        return instance;
    }

    /**
     * Reads the installed printers again, so printers added since the last look can be used.
     */
    public synchronized void checkNewDevice() {
        // Cleared first, so printers removed since the last look disappear too.
        services.clear();
        // Null flavor and attributes ask for every installed print service.
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            services.put(service.getName(), service);
        }
    }

    /**
     * True when a printer of that name is installed and accepting jobs.
     */
    public synchronized boolean isPrinterConnect(String name) {
        PrintService service = services.get(name);
        if (service == null) {
            return false;
        }
        PrinterIsAcceptingJobs accepting = service.getAttribute(PrinterIsAcceptingJobs.class);
        // A service that does not report this attribute counts as connected.
        return accepting == null || accepting == PrinterIsAcceptingJobs.ACCEPTING_JOBS;
    }

    /**
     * Hands the bytes to the named printer's driver as a raw job.
     *
     * @return false when no printer has that name or the job is refused
     */
    public boolean send2Printer(String name, byte[] bytes) {
        PrintService service;
        // Only the lookup holds the lock, so a slow print job does not block checkNewDevice or
        // other lookups.
        synchronized (this) {
            service = services.get(name);
        }
        if (service == null || bytes == null) {
            return false;
        }
        DocPrintJob job = service.createPrintJob();
        // AUTOSENSE passes the bytes through and lets the service decide their format.
        Doc doc = new SimpleDoc(bytes, DocFlavor.BYTE_ARRAY.AUTOSENSE, null);
        try {
            job.print(doc, null);
            // True means the job was handed to the print system, not that paper came out.
            return true;
        } catch (PrintException e) {
            e.printStackTrace();
            return false;
        }
    }
}
