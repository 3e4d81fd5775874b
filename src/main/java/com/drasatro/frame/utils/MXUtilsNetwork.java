/*
 * Checks text against a strict IPv4 pattern, ignoring leading and trailing spaces.
 */
package com.drasatro.frame.utils;

import java.util.regex.Pattern;

/**
 * Network helpers; the print managers use isIp to tell a network printer from a named one.
 */
public class MXUtilsNetwork {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * True when the text is a dotted IPv4 address such as "192.168.1.100".
     */
    public static boolean isIp(String text) {
        return text != null && IPV4.matcher(text.trim()).matches();
    }
}
