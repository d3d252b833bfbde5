package com.rennetra.support.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formatter {

    /**
     * prefix + "_" + the current date and time + extension, e.g. "Rennetra_20240131_154502.png".
     */
    public static String getCalenderDateInString(String prefix, String extension) {
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return prefix + "_" + date + extension;
    }
}
