package com.hj.devices.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a date the H5 pages send: epoch milliseconds, or "yyyy-MM-dd[ HH:mm[:ss]]" with '-' or
 * '/' between the date parts.
 */
public final class DateUtils {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"
    };

    private DateUtils() {
    }

    /** The date, or null when the text is empty or in no known form. */
    public static Date parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String s = text.trim();
        if (s.matches("\\d{10,}")) {
            return new Date(Long.parseLong(s));
        }
        s = s.replace('/', '-').replace('T', ' ');
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(s);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
