/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.utils;

/**
 * Builds the cache keys of device wrappers. The package name always comes first, so all wrappers
 * of one app can be found by matchPackageName.
 */
public final class DeviceKeys {

    private static final String SEPARATOR = "/";

    private DeviceKeys() {
    }

    /**
     * Joins the parts with "/", e.g. createKey("com.a", "WIFI") gives "com.a/WIFI".
     */
    public static String createKey(String... parts) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                key.append(SEPARATOR);
            }
            key.append(parts[i]);
        }
        return key.toString();
    }

    public static boolean matchPackageName(String key, String packageName) {
        return key != null && packageName != null && key.startsWith(packageName + SEPARATOR);
    }
}
