/*
 * Maps a printer name to one of the status constants by asking the network printer for an IP name
 * and the driver printer otherwise.
 */
package com.drasatro.print;

import com.drasatro.frame.utils.MXUtilsNetwork;
import com.drasatro.print.printer.MXDriverPrinter;
import com.drasatro.print.printer.MXNetworkPrinter;

public class MXPrinter {

    public static final int PRINTER_ITYPE_IP = 1;
    public static final int PRINTER_ITYPE_USB = 2;

    public static final int PRINTER_STATUS_NORMAL = 0;
    public static final int PRINTER_STATUS_OFF_LINE = 1;
    public static final int PRINTER_STATUS_EMPTY_PAPER = 2;

    /**
     * An IP printer that returns no status bytes counts as offline, and one whose third byte is
     * 0x0C counts as out of paper. Names starting with "MXCP" count as normal without any check;
     * any other name is normal only if the driver reports it connected.
     */
    public static int getPrinterStatus(String name) {
        if (MXUtilsNetwork.isIp(name)) {
            byte[] sg = MXNetworkPrinter.getInstance().getPrinterStatus(name);
            if (null == sg) {
                return PRINTER_STATUS_OFF_LINE;
            }
            if (sg != null && sg[2] == 0x0C) {
                return PRINTER_STATUS_EMPTY_PAPER;
            }
            return PRINTER_STATUS_NORMAL;
        } else {
            if (name.startsWith("MXCP")) {
                return PRINTER_STATUS_NORMAL;
            }
            boolean isConnect = MXDriverPrinter.getInstance().isPrinterConnect(name);
            return isConnect ? PRINTER_STATUS_NORMAL : PRINTER_STATUS_OFF_LINE;
        }
    }
}
