/*
 * Capitalises the first character for building accessor names.
 */
package com.drasatro.frame.utils;

/**
 * String helpers used by the reflection code to build accessor names.
 */
public class MXUtilsString {

    /**
     * Upper-cases the first character, e.g. "name" becomes "Name"; null and "" come back as given.
     */
    public static String upperCaseFirst(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        // Only the first character changes: "userName" gives "UserName".
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
