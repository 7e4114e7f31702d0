/*
 * Stand-in for the Gizwits device SDK (com.gizwits.gizwifisdk), which no registry serves.
 * Date formatting helper of the SDK.
 */
package com.gizwits.gizwifisdk.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Local time of a moment given in ms since the epoch, as yyyy-MM-dd HH:mm:ss. */
    public static String getDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
