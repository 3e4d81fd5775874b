/*
 * Formats and parses time in milliseconds using the default locale and time zone. A new
 * SimpleDateFormat is made on each call, since that class is not safe to share between threads.
 * The one-argument parser tries a fixed list of patterns and accepts the first one that consumes
 * the whole text.
 */
package com.drasatro.frame.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text in the patterns the screens use, in the device's time zone.
 */
public class MXUtilsDateTime {

    /**
     * Patterns tried by string2LongDate(String), longest first so the full text is used.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日",
            "yyyyMMddHHmmss", "yyyyMMdd"
    };

    /**
     * Formats milliseconds since the epoch, e.g. date2String(t, "yyyy-MM-dd HH:mm:ss").
     */
    public static String date2String(long time, String pattern) {
        // Uses the default time zone, so the same instant can read differently on devices set to
        // different zones.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * The current time in the pattern, e.g. getCurrentDate("yyyy-MM-dd") gives today's date.
     */
    public static String getCurrentDate(String pattern) {
        return date2String(System.currentTimeMillis(), pattern);
    }

    /**
     * Parses text in the pattern to milliseconds since the epoch; 0 when it does not match.
     */
    public static long string2LongDate(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        try {
            // This variant is lenient and parse(String) reads only a leading match, so trailing
            // text is ignored and a month of 13 rolls into the next year.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Parses text in whichever common pattern matches it whole ("yyyy-MM-dd", "yyyy年MM月dd日",
     * with or without a time); a date alone gives the start of that day. 0 when none matches.
     */
    public static long string2LongDate(String text) {
        if (text == null) {
            return 0;
        }
        String value = text.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict parsing rejects a month of 13 or a day of 32 instead of rolling them over.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            // The index check stops "yyyy-MM-dd" from accepting text that still has a time after
            // it; the longest pattern gets the first chance.
            if (date != null && position.getIndex() == value.length()) {
                return date.getTime();
            }
        }
        return 0;
    }
}
