/*
 * Wraps UUID.randomUUID for text identifiers, with or without dashes.
 */
package com.drasatro.frame.utils;

import java.util.UUID;

/**
 * Random UUID strings for message ids, pool names and serial numbers.
 */
public class MXUtilsUuid {

    /**
     * A random UUID in its usual form with dashes, e.g. "3f2b...-...".
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * A random UUID as 32 hex characters without dashes.
     */
    public static String getUUIDNoLine() {
        // The usual form has 36 characters; dropping its 4 dashes leaves 32.
        return getUUID().replace("-", "");
    }
}
