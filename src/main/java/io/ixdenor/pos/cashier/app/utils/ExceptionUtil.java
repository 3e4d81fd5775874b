/*
 * Logs a message and throwable at SEVERE through a java.util.logging logger named after this
 * class.
 */
package io.ixdenor.pos.cashier.app.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ExceptionUtil {
    private static final Logger logger = Logger.getLogger(ExceptionUtil.class.getName());

    public static void doException(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }
}
