package com.peldador.downloader.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** The local day of the time in milliseconds, as yyyy-MM-dd (one label per day). */
    public static String getCurrentDate(long timeMillis) {
        // Made per call, as a SimpleDateFormat must not be shared across threads; the default time
        // zone picks the day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
