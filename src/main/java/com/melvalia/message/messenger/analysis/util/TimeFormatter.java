/*
 * Formats epoch milliseconds as month-day and 24-hour time in the default time zone, such as
 * "03-07 14:05:09".
 */
package com.melvalia.message.messenger.analysis.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {
    public static final TimeFormatter INSTANCE = new TimeFormatter();

    private TimeFormatter() {
    }

    public final String formatTime(long timeInMillis) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(new Date(timeInMillis));
    }
}
