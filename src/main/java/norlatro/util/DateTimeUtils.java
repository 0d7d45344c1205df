/*
 * Converts between epoch milliseconds and formatted date strings using the patterns below. Each
 * call builds a new SimpleDateFormat in the device's default locale and time zone. Failures are
 * written to the exception log and to Logcat and turned into a sentinel return value instead of an
 * exception.
 */
package norlatro.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtils
{
    private final static String TAG = DateTimeUtils.class.getSimpleName();

    public static final String DD_MMM_YYYY_HH_MM_SS_12 = "dd-MMM-yyyy hh:mm:ss a";
    public static final String DD_MMM_YYYY_HH_MM_SS_24 = "dd-MMM-yyyy HH:mm:ss";
    public static final String DD_MM_YYYY_HH_MM_SS_12 = "dd-MM-yyyy hh:mm:ss a";
    public static final String DD_MM_YYYY_HH_MM_SS_24 = "dd-MM-yyyy HH:mm:ss";
    public static final String DD_MMM_YYYY = "dd-MMM-yyyy";
    public static final String DD_MM_YYYY = "dd-MM-yyyy";

    public static String getString(long dateTime, String dateFormat)
    {
        // Stays "None" if the pattern is invalid or formatting throws.
        String result = "None";
        try
        {
            result = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(dateTime);
        }
        catch (Exception e)
        {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    public static long getMillis(String dateTime, String dateFormat)
    {
        // A result of 0 means the text did not match the pattern, the pattern was invalid or the
        // text was null.
        long result = 0;
        try
        {
            result = new SimpleDateFormat(dateFormat, Locale.getDefault()).parse(dateTime).getTime();
        }
        catch (Exception e)
        {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }
}
