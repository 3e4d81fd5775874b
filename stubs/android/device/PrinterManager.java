/*
 * Stand-in for the built-in printer API of Urovo (UBX) terminals, which their firmware adds to the
 * android.device package. Not served by any registry; this holds only the calls the cashier app
 * makes. All instances share the one printer, as on the terminal.
 */
package android.device;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Page-mode printer: items are drawn at pixel positions on a page, printPage prints the page.
 * Printed pages are kept as lines "y: text", pictures as "y: [IMAGE wxh at x]", ordered by y.
 */
public class PrinterManager {

    /** printPage result: printed. */
    public static final int PRNSTS_OK = 0;
    /** printPage result: out of paper. */
    public static final int PRNSTS_OUT_OF_PAPER = -1;
    /** printPage result: no page set up. */
    public static final int PRNSTS_NO_PAGE = -2;

    private static final List<List<String>> PRINTED = new ArrayList<>();
    private static boolean paperOut;

    private List<Item> page;
    private int pageWidth;

    private static final class Item {
        final int y;
        final String text;

        Item(int y, String text) {
            this.y = y;
            this.text = text;
        }
    }

    /** Starts a page width pixels wide; height -1 lets the page grow with its content. */
    public synchronized int setupPage(int width, int height) {
        page = new ArrayList<>();
        pageWidth = width;
        return 0;
    }

    /** Drops everything drawn on the page. */
    public synchronized int clearPage() {
        if (page != null) {
            page.clear();
        }
        return 0;
    }

    /**
     * Draws text at (x, y) in a box width by height (-1 for open) with the given font name and
     * size; bold, italic and rotation are accepted as style flags. Returns the text's height.
     */
    public synchronized int drawTextEx(String text, int x, int y, int width, int height, String fontName,
                                       int fontSize, int rotate, int style, int format) {
        if (page == null) {
            return PRNSTS_NO_PAGE;
        }
        page.add(new Item(y, text));
        return fontSize;
    }

    public synchronized int drawBitmap(Bitmap bitmap, int x, int y) {
        if (page == null) {
            return PRNSTS_NO_PAGE;
        }
        if (x + bitmap.getWidth() > pageWidth) {
            return -3;
        }
        page.add(new Item(y, "[IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + x + "]"));
        return 0;
    }

    /** Prints the page; rotate is accepted and not used. The page stays for another print. */
    public synchronized int printPage(int rotate) {
        if (page == null) {
            return PRNSTS_NO_PAGE;
        }
        synchronized (PRINTED) {
            if (paperOut) {
                return PRNSTS_OUT_OF_PAPER;
            }
            List<Item> sorted = new ArrayList<>(page);
            Collections.sort(sorted, (a, b) -> Integer.compare(a.y, b.y));
            List<String> lines = new ArrayList<>();
            for (Item item : sorted) {
                lines.add(item.y + ": " + item.text);
            }
            PRINTED.add(lines);
        }
        return PRNSTS_OK;
    }

    /** Pages printed so far by any instance. */
    public static List<List<String>> getPrintedPages() {
        synchronized (PRINTED) {
            return new ArrayList<>(PRINTED);
        }
    }

    public static void setPaperOut(boolean out) {
        synchronized (PRINTED) {
            paperOut = out;
        }
    }
}
