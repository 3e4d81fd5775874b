/*
 * Holds shared settings in public static fields that stay null until assigned.
 */
package io.ixdenor.pos.cashier.app;

public class IxdenorConfig {

    public static String URL;
    public static String HTTP;
    public static String UPDATE;
    public static Boolean isRelease;

}
