package com.evravan.chainsyscalendar.utility;

import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The parsers below catch only ParseException, and their fallbacks differ. The getTime* methods
 * return the current time, getStringToLongConverter returns 0, the change* methods and get_YYYY
 * return "", and get_YYYY_MM_DD_Format returns null. Unless a Locale is given, patterns use the
 * device's default locale and time zone.
 */
public class CSCalendarUtilityDateFormatter{
    private static String TAG = "com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter";

    /**
     * This is the method used to get the date format (Year ) and return as timeStamp
     */
    public static long getTimeForYear(String dateStr){
        // A bare year parses to midnight on the first day of that year in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        // Holds the current time until setTime succeeds, so an unparseable string returns now
        // rather than an error value.
        Calendar cal = GregorianCalendar.getInstance();
        try{
            cal.setTime(sdf.parse(dateStr));
        }catch(ParseException e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return cal.getTimeInMillis();
    }

    /**
     * This is the method used to get the date format (yyyy-MM-dd) and return as timeStamp
     */
    public static long getTime(String dateStr){
        // Parsing is lenient by default, so an out-of-range month or day rolls into the next
        // period instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = GregorianCalendar.getInstance();
        try{
            cal.setTime(sdf.parse(dateStr));
        }catch(ParseException e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return cal.getTimeInMillis();
    }


    /**
     * This is the method used to get the date format (yyyy-MM-dd HH:mm:ss) and return as timeStamp
     */
    public static long getTimeForEventDate(String dateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = GregorianCalendar.getInstance();
        try{
            cal.setTime(sdf.parse(dateStr));
        }catch(ParseException e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return cal.getTimeInMillis();
    }

    /**
     * This is the method used to get the date format (yyyy-MM-dd HH:mm:ss) and return as timeStamp, 0 for an empty string
     */
    public static long getTimeForSyncDate(String dateStr){
        // Checked first so an empty sync date yields 0 instead of the current time. A null string
        // throws NullPointerException here.
        if(dateStr.equals("")){
            return 0;
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar cal = GregorianCalendar.getInstance();
            try{
                cal.setTime(sdf.parse(dateStr));
            }catch(ParseException e){
                Log.e(TAG, Log.getStackTraceString(e));
            }
            return cal.getTimeInMillis();
        }

    }

    /**
     * This is the method used to get the date format (String to Long)
     */
    public static long getStringToLongConverter(String dateStr){
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stays 0 when parsing fails, unlike getTimeForEventDate, which returns the current time
        // for the same input.
        long d = 0;
        try{
            Date myDate = f.parse(dateStr);
            d = myDate.getTime();
        }catch(ParseException e){
            e.printStackTrace();
        }

        return d;
    }

    /**
     * This is the method used to get the time of day in hours, minutes as fraction of an hour
     */
    public static double getHoursAndMinutes(long time){
        double timeInHoursAndMinutes = 0.0;
        try{
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTimeInMillis(time);

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            // 60.0 forces floating division; integer division would drop the minutes. Example:
            // 14:45 gives 45 / 60.0 + 14 = 14.75. Seconds and milliseconds are ignored.
            timeInHoursAndMinutes = minutes / 60.0 + hour;
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return timeInHoursAndMinutes;
    }

    /**
     * This is the method used to get the date format (YYYY-MM-DD) and show the format
     */
    public static String getDateFormatterForYYYY_MM_DD(long currentStartOfTheDate){
        String currentDate = null;
        try{
            String dateFormat = "yyyy-MM-dd";
            // android.text.format.DateFormat renders in the default time zone and locale. null is
            // left only when formatting throws.
            currentDate = (String) DateFormat.format(dateFormat, currentStartOfTheDate);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return currentDate;
    }

    /**
     * This is the method used to get the date format (YYYY-MM-DD HH:MM:SS) and show the format
     */
    public static String getDateFormatterForYYYY_MM_DD_HH_mm_ss(long currentStartOfTheDate){
        String currentDate = null;
        try{
            String dateFormat = "yyyy-MM-dd HH:mm:ss";
            currentDate = (String) DateFormat.format(dateFormat, currentStartOfTheDate);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return currentDate;
    }

    /**
     * This is the method used to get the date format (HH:mm) and show the format
     */
    public static String getDateFormatterFor_HH_mm(long currentStartOfTheDate){
        String currentDate = null;
        try{
            String dateFormat = "HH:mm";
            currentDate = (String) DateFormat.format(dateFormat, currentStartOfTheDate);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return currentDate;
    }

    /**
     * This is the method used to get the date format (MM-DD) and show the format
     */
    public static String getDateFormatterForMM_DD(long currentStartOfTheDate){
        String currentDate = null;
        try{
            String dateFormat = "MM-dd";
            currentDate = (String) DateFormat.format(dateFormat, currentStartOfTheDate);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return currentDate;
    }

    /**
     * This is the method used to get the date format (DD MMM YYYY) and show the format
     */
    public static String getDateFormatterForDD_MMM_YYYY(long currentStartOfTheDate){
        String currentDate = null;
        try{
            String dateFormat = "dd MMM yyyy";
            currentDate = (String) DateFormat.format(dateFormat, currentStartOfTheDate);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return currentDate;
    }

    /**
     * This is the method used to get the date format (MMM yyyy) and show the format
     */
    public static String getDateFormatterForMMMYYYY(long currentStartOfTheDate){
        String currentDate = null;
        try{
            String dateFormat = "MMM yyyy";
            currentDate = (String) DateFormat.format(dateFormat, currentStartOfTheDate);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return currentDate;
    }

    /**
     * This is the method used to get the date format (E-DD) and show the format
     */
    public static String getDateFormatterForE_DD(long startDate){
        String stringDate = null;
        try{
            // E gives the abbreviated day name in the default locale, so the text varies with the
            // device language.
            String dateFormat = "E-dd";
            stringDate = (String) DateFormat.format(dateFormat, startDate);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return stringDate;
    }

    /**
     * This is the method used to get the date format (DD) and show the format
     */
    public static String getDateFormatterForDD(long startDate){
        String stringDate = null;
        try{
            String dateFormat = "dd";
            stringDate = (String) DateFormat.format(dateFormat, startDate);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return stringDate;
    }

    /**
     * This is the method used to get the date format (E-DD) and show
     */
    public static String dayViewCurrentDateDaysSetFormatter(long currentStartOfTheDate){
        String currentDate = null;
        try{
            String dateFormat = "E-dd";
            currentDate = (String) DateFormat.format(dateFormat, currentStartOfTheDate);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return currentDate;
    }

    /**
     * This is the method used to get the date formatter (yyyy-MM-dd)
     */
    public static SimpleDateFormat getDBDateFormatter(){
        SimpleDateFormat simpleDateFormat = null;
        try{
            String dateFormat = "yyyy-MM-dd";
            // Locale.US keeps ASCII digits and a fixed output whatever the device locale. Each
            // call builds a new instance. SimpleDateFormat is not thread-safe, so a returned one
            // should not be shared across threads without synchronization.
            simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return simpleDateFormat;
    }

    /**
     * This is the method used to get the date formatter (yyyy-MM-dd HH:mm:ss)
     */
    public static SimpleDateFormat getCalendarDBDateFormatter(){
        SimpleDateFormat simpleDateFormat = null;
        try{
            String dateFormat = "yyyy-MM-dd HH:mm:ss";
            simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return simpleDateFormat;
    }

    /**
     * This is the method used to get the date format (YYYY) and show the format
     */
    public static String getDateFormatterForYYYY(long currentStartOfTheDate){
        String currentDate = null;
        try{
            String dateFormat = "yyyy";
            currentDate = (String) DateFormat.format(dateFormat, currentStartOfTheDate);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return currentDate;
    }

    /**
     * This is the method used to change the date format (yyyy-MM-dd to MMM d, yyyy)
     */
    public static String changeYYYY_dd_MM(String dateStr){
        String datereturn = "";
        try{
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date2 = null;
            try{
                date2 = format2.parse(dateStr);
            }catch(ParseException e){
                e.printStackTrace();
            }
            // When parsing failed, date2 is null and format throws. The outer catch logs it and ""
            // is returned.
            datereturn = new SimpleDateFormat("MMM d, yyyy").format(date2);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return datereturn;
    }

    /**
     * This is the method used to change the date format (MMM d, yyyy to yyyy-MM-dd)
     */
    public static String changeMMM_d_yyyy(String dateStr){
        String monthStr = "";
        try{
            // Month abbreviations are matched in the default locale, so text written under another
            // locale fails to parse. getCurrentDateForScheduleView writes this pattern with the
            // same default locale.
            SimpleDateFormat format2 = new SimpleDateFormat("MMM d, yyyy");
            Date date2 = null;
            try{
                date2 = format2.parse(dateStr);
            }catch(ParseException e){
                e.printStackTrace();
            }
            monthStr = new SimpleDateFormat("yyyy-MM-dd").format(date2);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return monthStr;
    }

    /**
     * This is the method used to get the current date in the format (YYYY-MM-DD)
     */
    public static String getCurrentDate(){
        String formattedDate = "";
        try{
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            formattedDate = df.format(c.getTime());
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return formattedDate;
    }

    /**
     * This is the method used to get the current date in the format (MMM d, yyyy) used for schedule view
     */
    public static String getCurrentDateForScheduleView(){
        String formattedDate = "";
        try{
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("MMM d, yyyy");
            formattedDate = df.format(c.getTime());
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return formattedDate;
    }

    /**
     * This is the method used to change the date format (yyyy-MM-dd to dd , E)
     */
    public static String changeFormatterMMM_d_yyyyTodd_E(String dateStr){
        String datereturn = "";
        try{
            // Input is parsed as yyyy-MM-dd, not as MMM d, yyyy.
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date2 = null;
            try{
                date2 = format2.parse(dateStr);
            }catch(ParseException e){
                e.printStackTrace();
            }
            datereturn = new SimpleDateFormat("dd , E").format(date2);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return datereturn;
    }

    /**
     * This is the method used to get the date format (dd-MMM-yyyy hh:mm:ss a)
     */
    public static String getDateFormatterForDD_MMM_YYYY_HH_mm_ss(long timeStamp){
        String currentDate = null;
        try{
            // hh is the 12-hour clock, so the a marker is what tells morning from afternoon.
            String dateFormat = "dd-MMM-yyyy hh:mm:ss a";
            currentDate = (String) DateFormat.format(dateFormat, timeStamp);
        }catch(Exception e){
            e.printStackTrace();
        }
        return currentDate;
    }

    /**
     * This is the method used to get the date format (MM) and show the format
     */
    public static String getDateFormatterForMM(long monthStamp){
        String month = null;
        try{
            String dateFormat = "MM";
            month = (String) DateFormat.format(dateFormat, monthStamp);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return month;
    }

    /**
     * This is the method used to get the year (yyyy) from a date in the format (yyyy-MM-dd)
     */
    public static String get_YYYY(String dateStr){
        String monthStr = "";
        try{
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date2 = null;
            try{
                date2 = format2.parse(dateStr);
            }catch(ParseException e){
                e.printStackTrace();
            }
            monthStr = new SimpleDateFormat("yyyy").format(date2);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return monthStr;
    }

    /**
     * This is the method used to get the date format (YYYY-MM-DD)
     */
    public static Date get_YYYY_MM_DD_Format(String givenDate){
        // Returns null when the string cannot be parsed.
        Date date2 = null;
        try{
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            try{
                date2 = format2.parse(givenDate);
            }catch(ParseException e){
                e.printStackTrace();
            }
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return date2;
    }

    /**
     * This is the method used to change the date format (yyyy-MM-dd to dd)
     */
    public static String changeYYYY_dd_MM_to_dd(String dateStr){
        String monthStr = "";
        try{
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date2 = null;
            try{
                date2 = format2.parse(dateStr);
            }catch(ParseException e){
                e.printStackTrace();
            }
            monthStr = new SimpleDateFormat("dd").format(date2);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return monthStr;
    }

    /**
     * This is the method used to get the date format (MMM dd)
     */
    public static String getDateFormatterForMMM_DD(long timeStamp){
        String currentDate = null;
        try{
            String dateFormat = "MMM dd";
            currentDate = (String) DateFormat.format(dateFormat, timeStamp);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return currentDate;
    }

    /**
     * This is the method used to format a timestamp as (yyyy-MM-dd HH:mm:ss Z) in UTC
     */
    public static String jsonTypeEndDateParsing(long fromDateTime){
        String toDateTime = null;
        try{
            Date dt = new Date(fromDateTime);
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            // UTC is set before formatting, so Z always prints +0000 and the output does not
            // depend on the device's time zone.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            toDateTime = sdf.format(dt);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return toDateTime;
    }

    /**
     * This is the method used to get the date format (yyyy-MM-dd HH:mm:ss)
     */
    public static String recordUpdateTimeFormatter(long timeStamp){
        String dateformat;
        try{
            dateformat = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", timeStamp);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
            // null tells callers that formatting failed.
            dateformat = null;
        }
        return dateformat;
    }

}
