/*
 * Converts date strings from day-first layouts to year-month-day and formats epoch milliseconds
 * for display. The literal text "null" passes through unchanged, while a string that fails to
 * parse comes back as a real null.
 */
package com.evravan.appContainer.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatter {

    /**
     * Locale.US keeps month abbreviations English, so "05-Jan-2020" becomes "2020-01-05" on any
     * device.
     */
    public static String format_dd_MMM_yyyy_To_yyyy_MM_dd(String oldDate) {
        SimpleDateFormat fromSdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        SimpleDateFormat toSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String newDate = "null";

        try {

            // Compared as text because callers may send the word null; a null reference is not
            // stopped here.
            if (!"null".equals(oldDate)) {
                newDate = String.valueOf(toSdf.format(fromSdf.parse(oldDate)));
            }

        } catch (ParseException e) {
            newDate = null;
            e.printStackTrace();
        }

        return newDate;
    }

    /**
     * Numeric months: "05-01-2020" becomes "2020-01-05". Parsing is lenient by default, so
     * "32-01-2020" rolls over to "2020-02-01".
     */
    public static String format_dd_MM_yyyy_To_yyyy_MM_dd(String oldDate) {
        SimpleDateFormat fromSdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat toSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String newDate = "null";

        try {

            if (!"null".equals(oldDate)) {
                newDate = String.valueOf(toSdf.format(fromSdf.parse(oldDate)));
            }

        } catch (ParseException e) {
            newDate = null;
            e.printStackTrace();
        }

        return newDate;
    }

    /**
     * Uses the device time zone and a 12-hour clock with an AM/PM marker; any failure yields null.
     */
    public static String getDateFormatterForDD_MMM_YYYY_HH_mm_ss(long timeInMillis) {
        String dateTimeFormat = null;
        try {

            CharSequence timeFormat = DateFormat.format("dd-MMM-yyyy hh:mm:ss a",
                    timeInMillis);
            dateTimeFormat = String.valueOf(timeFormat);

        } catch (Exception e) {
            dateTimeFormat = null;
            e.printStackTrace();
        }
        return dateTimeFormat;

    }

}
