/*
 * Stand-in for the WeiPos (Wang POS) SDK dot-matrix (lattice) printer. No device is present on the
 * JVM; the printer is only handed out by an initialised WeiposImpl.
 */
package cn.weipass.pos.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects text, codes and pictures into a job; submitPrint prints the job. Printed content is
 * kept as lines of text, with codes and pictures as bracketed markers.
 */
public class LatticePrinter implements IPrint {

    /** Event code of a printed job. */
    public static final int EVENT_OK = 0;
    /** Event code of a job refused for lack of paper. */
    public static final int EVENT_PAPER_OUT = 1;

    public enum FontFamily {
        SONG, HEI
    }

    public enum FontSize {
        SMALL, MEDIUM, LARGE, EXTRALARGE
    }

    public enum FontStyle {
        NORMAL, BOLD
    }

    private final List<String> job = new ArrayList<>();
    private final List<String> printed = new ArrayList<>();
    private OnEventListener listener;
    private boolean paperOut;

    public LatticePrinter() {
    }

    @Override
    public synchronized void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    /** Adds text; each "\n" ends a line. */
    public synchronized void printText(String text, FontFamily family, FontSize size, FontStyle style) {
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // the piece after the last "\n" is empty when the text ends with one
            if (i < lines.length - 1 || !lines[i].isEmpty()) {
                job.add(lines[i]);
            }
        }
    }

    /** Adds a picture given as encoded image bytes. */
    public synchronized void printImage(byte[] image, Gravity gravity) {
        job.add("[IMAGE " + image.length + " bytes]");
    }

    public synchronized void printQrCode(String content, int size, Gravity gravity) {
        job.add("[QR:" + content + "]");
    }

    /** Prints the collected job and reports the outcome to the event listener. */
    public void submitPrint() {
        OnEventListener l;
        int code;
        synchronized (this) {
            code = paperOut ? EVENT_PAPER_OUT : EVENT_OK;
            if (code == EVENT_OK) {
                printed.addAll(job);
            }
            job.clear();
            l = listener;
        }
        if (l != null) {
            l.onEvent(code, code == EVENT_OK ? "打印完成" : "打印机缺纸");
        }
    }

    public synchronized List<String> getPrinted() {
        return new ArrayList<>(printed);
    }

    public synchronized void setPaperOut(boolean paperOut) {
        this.paperOut = paperOut;
    }
}
