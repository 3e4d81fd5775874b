/*
 * Stand-in for the HDX face-pay terminal's device utility. The device SDK is not served by any
 * registry; this holds only what the cashier app uses. The built-in printer is present only when
 * its serial port file exists.
 */
package hdx;

import java.io.File;

/**
 * Serial port and power control of the built-in printer.
 */
public class HdxUtil {

    /** Serial port the built-in printer is wired to. */
    public static final String PRINTER_PORT = "/dev/ttyS1";

    private static boolean printerPowered;

    private HdxUtil() {
    }

    public static String GetPrinterPort() {
        return PRINTER_PORT;
    }

    /**
     * Switches the printer on (1) or off (0); returns 0 when done and -1 when there is no printer
     * on the port or the value is neither.
     */
    public static synchronized int SetPrinterPower(int on) {
        if ((on != 0 && on != 1) || !new File(PRINTER_PORT).exists()) {
            return -1;
        }
        printerPowered = on == 1;
        return 0;
    }

    public static synchronized boolean isPrinterPowered() {
        return printerPowered;
    }
}
