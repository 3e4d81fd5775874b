/*
 * Stand-in for the UMS UPOS SDK class of the same name (the SDK and the UMS device service are
 * only on UMS terminals). The device service is absent unless
 * BaseSystemManager.setServiceInstalled(true) says otherwise (a test does this).
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.system.BaseSystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The terminal's printer: a print script is set, then printed. It keeps every printed script,
 * and reports paper out when told to. Status codes: 0 ready, -1004 busy, -1005 out of paper.
 */
public class PrinterManager {

    /** Outcome of startPrint, given before startPrint returns. */
    public interface OnPrintListener {
        void onPrintResult(int ret);
    }

    private static final int STATUS_OK = 0;
    private static final int STATUS_PAPER_OUT = -1005;

    private static final List<String> PRINTED = new ArrayList<String>();
    private static volatile boolean paperOut;

    private boolean initialised;
    private String script;

    public void initPrinter() throws SdkException, CallServiceException {
        BaseSystemManager.getInstance().requireSession();
        initialised = true;
    }

    /**
     * Sets the script printed by the next startPrint, for paper width dots wide.
     *
     * @throws SdkException when the printer is not initialised, the script is null or the width
     *                      is not a positive number
     */
    public void setPrnScript(String script, String width) throws SdkException, CallServiceException {
        BaseSystemManager.getInstance().requireSession();
        if (!initialised) {
            throw new SdkException("printer is not initialised");
        }
        if (script == null) {
            throw new SdkException("print script is null");
        }
        int dots;
        try {
            dots = Integer.parseInt(width);
        } catch (NumberFormatException e) {
            dots = 0;
        }
        if (dots <= 0) {
            throw new SdkException("illegal paper width: " + width);
        }
        this.script = script;
    }

    public int getStatus() throws SdkException, CallServiceException {
        BaseSystemManager.getInstance().requireSession();
        return paperOut ? STATUS_PAPER_OUT : STATUS_OK;
    }

    /**
     * Prints the script set last; without paper nothing is printed and the script is kept.
     *
     * @throws SdkException when no script is set
     */
    public void startPrint(OnPrintListener listener) throws SdkException, CallServiceException {
        BaseSystemManager.getInstance().requireSession();
        if (script == null) {
            throw new SdkException("no print script set");
        }
        if (paperOut) {
            listener.onPrintResult(STATUS_PAPER_OUT);
            return;
        }
        synchronized (PRINTED) {
            PRINTED.add(script);
        }
        script = null;
        listener.onPrintResult(STATUS_OK);
    }

    /** Every script printed so far, oldest first. */
    public static List<String> getPrintedScripts() {
        synchronized (PRINTED) {
            return Collections.unmodifiableList(new ArrayList<String>(PRINTED));
        }
    }

    /** Runs out of (true) or loads (false) paper. */
    public static void setPaperOut(boolean out) {
        paperOut = out;
    }
}
