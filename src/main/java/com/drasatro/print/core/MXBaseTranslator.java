package com.drasatro.print.core;

/**
 * What every printer translator offers to the print engine and the print managers: the built
 * output, a reset between jobs, whether it speaks a label language, and the cash drawer.
 */
public interface MXBaseTranslator {

    /**
     * Opens the cash drawer attached to the printer.
     */
    void openCashbox();

    /**
     * True for label printers (TSC commands laid out by coordinates), false for receipt printers
     * (line commands).
     */
    boolean isLabel();

    /**
     * The output built so far; byte[] for translators that produce printer commands.
     */
    Object getResult();

    /**
     * Drops the output so the translator can serve the next job.
     */
    void clear();
}
