/*
 * Static helpers for a calendar module. They turn month positions and day abbreviations into
 * display names, recolour drawable bitmaps, split and rebuild date strings, and map dates to and
 * from pager page indexes counted from 1970. They also read, write and delete a calendar settings
 * JSON file in internal storage, append log lines to external storage, clear preferences and
 * database rows, and request runtime permissions. Most methods catch any exception, log it and
 * return a default (0, "", null or false), so callers must treat those defaults as failure. The
 * page helpers work in pairs: getCurrent*Position gives today's index, and
 * getSelected*GregorianCalendar turns an index back into a calendar by shifting the current date
 * by the difference.
 */
package com.evravan.chainsyscalendar.utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.config.CSCalendarIConfiguration;
import com.evravan.chainsyscalendar.database.ApplicationInfoDAO;
import com.evravan.chainsyscalendar.database.CSCalendarDBHelper;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.DBHelper;
import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.database.SyncInfoDAO;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Holds only static methods and a log tag, so it keeps no state between calls.
 */
public class CSCalendarUtilityManager implements CSCalendarIConfiguration {
    /**
     * Every log line below uses the canonical class name as its tag.
     */
    private static String TAG = CSCalendarUtilityManager.class.getCanonicalName();


    /**
     * Splits on "-" and parses the first field, so "2024-05-10" gives 2024. Null input, empty
     * input or a non-numeric first field is logged and gives 0.
     */
    public static int getMonthValue(String value) {
        int data = 0;
        try {
            String yearMonth[] = value.split("-");
            data = Integer.valueOf(yearMonth[0]);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return data;
    }


    /**
     * The position is zero-based, with 0 for January and 11 for December. The result is the name,
     * two spaces and the year, so (4, 2023) gives "May  2023". Any position outside 0..11 gives
     * "".
     */
    public static String getMonthNameForTitle(int position, int yearValue) {
        String monthName = "";
        int month = position;
        int year = yearValue;
        try {
            if (month == 0) {
                monthName = "January" + "  " + year;
            } else if (month == 1) {
                monthName = "February" + "  " + year;
            } else if (month == 2) {
                monthName = "March" + "  " + year;
            } else if (month == 3) {
                monthName = "April" + "  " + year;
            } else if (month == 4) {
                monthName = "May" + "  " + year;
            } else if (month == 5) {
                monthName = "June" + "  " + year;
            } else if (month == 6) {
                monthName = "July" + "  " + year;
            } else if (month == 7) {
                monthName = "August" + "  " + year;
            } else if (month == 8) {
                monthName = "September" + "  " + year;
            } else if (month == 9) {
                monthName = "October" + "  " + year;
            } else if (month == 10) {
                monthName = "November" + "  " + year;
            } else if (month == 11) {
                monthName = "December" + "  " + year;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return monthName;
    }

    /**
     * Maps in two steps: first a three-letter abbreviation to a code 0..6 (Monday first), then the
     * code to the full name. Matching is case-sensitive, so "mon" leaves the code at -1 and
     * returns "".
     */
    public static String getWeekDaysName(String dayName) {

        String getDayName = "";
        int getDayCode = -1;
        try {

            // A switch on a null String throws NullPointerException. The catch below turns that
            // into an empty result.
            switch (dayName) {
                case "Mon":
                    getDayCode = 0;
                    break;
                case "Tue":
                    getDayCode = 1;
                    break;
                case "Wed":
                    getDayCode = 2;
                    break;
                case "Thu":
                    getDayCode = 3;
                    break;
                case "Fri":
                    getDayCode = 4;
                    break;
                case "Sat":
                    getDayCode = 5;
                    break;
                case "Sun":
                    getDayCode = 6;
                    break;
            }

            switch (getDayCode) {
                case 0:
                    getDayName = "Monday";
                    break;
                case 1:
                    getDayName = "Tuesday";
                    break;
                case 2:
                    getDayName = "Wednesday";
                    break;
                case 3:
                    getDayName = "Thursday";
                    break;
                case 4:
                    getDayName = "Friday";
                    break;
                case 5:
                    getDayName = "Saturday";
                    break;
                case 6:
                    getDayName = "Sunday";
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return getDayName;
    }

    /**
     * This method is used to change image color.
     *
     * @param context                 (Current Context)
     * @param drawablePath            (Drawable Image path)
     * @param isApplicationThemeColor (If the flag is true then change the application theme color
     *                                other wise change the image default color.)
     */
    public static Bitmap changeImageColor(Context context, int drawablePath, boolean isApplicationThemeColor) {
        Bitmap resultBitmap = null;
        try {
            Bitmap srcBitmap = createImageResourceToBitmap(context, drawablePath);
            int color = 0;
            if (isApplicationThemeColor) {
                //Change the image the application theme color.
                color = CSCalendarTheme.getColorForImage(context);
            } else {
                //Change the image color primary color light 800.
                color = context.getResources().getColor(R.color.primaryColorLight_800);
            }
            // The output bitmap copies the source size, so the source stays unchanged. If the
            // resource cannot be decoded, the source is null, getWidth throws, and the method
            // returns null.
            resultBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            // LightingColorFilter multiplies each RGB channel by the matching channel of color
            // over 255 and leaves alpha alone. White pixels become color, black stays black and
            // transparent areas stay transparent. The add value 1 reaches only the lowest (blue)
            // byte.
            ColorFilter filter = new LightingColorFilter(color, 1);
            paint.setColorFilter(filter);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return resultBitmap;
    }

    /**
     * This method is used to create image resource Bitmap.
     *
     * @param context      (Current Context)
     * @param drawablePath (Drawable Image path)
     */
    private static Bitmap createImageResourceToBitmap(Context context, int drawablePath) {
        Bitmap bitmap = null;
        try {
            // decodeResource returns null for a resource it cannot decode. Both recolouring
            // methods then fail on getWidth and return null.
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawablePath);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bitmap;
    }

    /**
     * This method is used to change checkbox image color.
     *
     * @param context                 (Current Context)
     * @param drawablePath            (Drawable Image path)
     * @param isApplicationThemeColor (If the flag is true then use the given application theme color
     *                                other wise use the selected bottom bar color.)
     * @param applicationThemeColor   (Color used when the flag is true)
     */
    public static Bitmap changeCheckBoxColor(Context context, int drawablePath, boolean isApplicationThemeColor, int applicationThemeColor) {
        Bitmap resultBitmap = null;
        try {
            Bitmap srcBitmap = createImageResourceToBitmap(context, drawablePath);
            int color = 0;
            if (isApplicationThemeColor) {
                //Change the image the application theme color.
                color = applicationThemeColor;
            } else {
                //Change the image color to the selected bottom bar color.
                color = CSCalendarTheme.getSelectedBottomBarColor(context);
            }
            // Same recolouring steps as changeImageColor; only the choice of color differs.
            resultBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            ColorFilter filter = new LightingColorFilter(color, 1);
            paint.setColorFilter(filter);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return resultBitmap;
    }

    /**
     * Joins the short, non-daylight display name and the zone id with a comma, for example
     * "IST,Asia/Kolkata". The display name follows the default locale.
     */
    public static String getDeviceTimeZone() {
        String deviceTimeZone = "";
        try {
            TimeZone tz = TimeZone.getDefault();
            String tzId = tz.getID();
            String tzDisplayName = tz.getDisplayName(false, TimeZone.SHORT);
            deviceTimeZone = tzDisplayName + "," + tzId;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return deviceTimeZone;
    }

    /**
     * Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". Bad or null input is logged
     * and gives 0, which is fully transparent black, not an error value.
     */
    public static int stringToIntColorConverter(String value) {
        int color = 0;
        try {
            color = Color.parseColor(value);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return color;
    }

    /**
     * Separate and get the day and month only of the given date.
     *
     * @param date (Date format YYYY-MM-DD)
     * @return (result format = MM-DD)
     */
    public static String getGivenDateSeparateMonthAndDay(String date) {
        String completeDateAndTime = "";
        try {
            String splitMonthAndYear[] = date.split("-");
            // "2024-03-15" gives "03-15". Input with fewer than three hyphen-separated parts
            // throws, and the method returns "".
            completeDateAndTime = splitMonthAndYear[1] + "-" + splitMonthAndYear[2];
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return completeDateAndTime;
    }

    /**
     * Separate and get the event year only.
     *
     * @param value (date format YYYY-MM-DD)
     * @return (yearly format YYYY)
     */
    private static String getEventYear(String value) {
        String eventYear = "";
        try {
            String completeDateAndTime[] = value.split("-");
            // Takes the text before the first hyphen. An empty input string splits to one empty
            // field, so "" passes straight through.
            eventYear = completeDateAndTime[0];
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventYear;
    }

    /**
     * Compare two dates and return the two date's difference.
     *
     * @param d1 (start date)
     * @param d2 (end date)
     */
    public static long dateDifference(Date d1, Date d2) {
        long dateCount = 0;
        try {
            long diff = d2.getTime() - d1.getTime();
            // Integer division truncates toward zero, so a 36-hour gap counts as 1 day and a
            // 23-hour daylight-saving day counts as 0. If d2 is before d1, the result is negative.
            dateCount = diff / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return dateCount;
    }

    /**
     * This method return the between given start date to end date.
     *
     * @param startDate (start date)
     * @param endDate   (end date)
     */
    public static List<Date> getDaysBetweenDates(java.sql.Date startDate, java.sql.Date endDate) {
        List<Date> dates = new ArrayList<Date>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startDate);
        // The start is included and the end is left out, so 2024-01-01 to 2024-01-04 gives the
        // 1st, 2nd and 3rd. Equal dates give an empty list. Each entry keeps the time of day of
        // startDate. Null arguments are not caught.
        while (calendar.getTime().before(endDate)) {
            Date result = new java.sql.Date(calendar.getTimeInMillis());
            dates.add(result);
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * get the current year from device.
     */
    private static String getCurrentYear() {
        String completeDateAndTime = "";
        try {
            //get device current date and time.
            Calendar calendar = Calendar.getInstance();
            long currentDate = calendar.getTimeInMillis();
            // The year is the first hyphen field of this string. If formatting fails, the string
            // stays "" and getEventYear returns "".
            completeDateAndTime = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD(currentDate);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        //get the current year.
        return getEventYear(completeDateAndTime);
    }

    /**
     * Keeps the month, day and time of the given instant but swaps its year for the current year.
     * For example, 2019-07-04 09:30:00 read in 2025 becomes the millis for 2025-07-04 09:30:00.
     * Any split that finds too few parts throws, and the method returns 0.
     */
    public static long yearlyEventDateCurrentYearModified(long currentDateTime) {
        long value = 0;
        try {
            String completeDateAndTime = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD_HH_mm_ss(currentDateTime);
            // Splits the formatted text into date and time on the space, then on hyphens and
            // colons. The formatter's output must keep exactly that shape.
            String[] splitDateAndTime = completeDateAndTime.split(" ");
            String date = splitDateAndTime[0];
            String time = splitDateAndTime[1];
            String[] splitDate = date.split("-");
            String[] splitTime = time.split(":");
            String month = splitDate[1];
            String day = splitDate[2];
            String hour = splitTime[0];
            String min = splitTime[1];
            String sec = splitTime[2];
            String modifiedDate = getCurrentYear() + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
            //convert String date format to long.
            value = CSCalendarUtilityDateFormatter.getStringToLongConverter(modifiedDate);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return value;
    }

    public static long changeYYYY_MM_DDFormatterToYYYY_MM_DD_HH_MM_SSFormatter(String changeDate) {
        long value = 0;
        try {
            SimpleDateFormat eventSdf = CSCalendarUtilityDateFormatter.getDBDateFormatter();
            Date eventDate = null;
            try {
                // A parse failure is only printed and leaves eventDate null. format(null) below
                // then throws a NullPointerException, and the outer catch returns 0.
                eventDate = eventSdf.parse(changeDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat calendarSdf = CSCalendarUtilityDateFormatter.getCalendarDBDateFormatter();
            //convert String date format to long.
            String calendarDate = calendarSdf.format(eventDate);
            value = CSCalendarUtilityDateFormatter.getStringToLongConverter(calendarDate);

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return value;
    }

    /**
     * True for null, "", "null" and "Null". "NULL" and whitespace-only strings return false.
     */
    public static boolean isNullString(String value) {
        boolean isNullValue = false;
        if (value == null || TextUtils.isEmpty(value) || TextUtils.equals("null", value) || TextUtils.equals("Null", value)) {
            isNullValue = true;
        }
        return isNullValue;
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". Bytes are decoded with the
     * platform default charset. After an IOException, the text read so far is returned, and the
     * finally block still closes the reader.
     */
    public static String getStringFromInputStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    public static String readEChainCalendarSettingJsonForInternalStorage(Context context) {
        String json = "";
        try {
            // Reads the config file straight from the app's files directory. A missing file is
            // logged and gives "".
            File f = new File(context.getFilesDir() + "/" + CSCalendarFragment.CALENDAR_CONFIG_JSON_FILE);
            FileInputStream is = new FileInputStream(f);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            // Lines are joined with no separator, which keeps JSON valid but drops line breaks.
            String line = bufferedReader.readLine();
            while (line != null) {
                sb.append(line);
                line = bufferedReader.readLine();
            }
            // use sb.toString() to get JSON string
            is.close();
            json = sb.toString();
        } catch (FileNotFoundException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return json;

    }

    public static String readAppContainerCalendarSettingJsonForInternalStorage(Context context) {
        String json = "";
        try {
            // Path is <filesDir>//Dyna_UI/<appId>/<config file>. java.io.File collapses the
            // doubled slash.
            String myPath = "/Dyna_UI/" + new CSCalendarPreferenceManager(context).getAppId() + "/" + CSCalendarFragment.CALENDAR_CONFIG_JSON_FILE;
            ContextWrapper cw = new ContextWrapper(context);
            File file = new File(cw.getFilesDir().getPath() + "/" + myPath);
            // The existence check means a missing file returns "" quietly, with no log entry.
            if (file.exists()) {
                FileInputStream is = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line = bufferedReader.readLine();
                while (line != null) {
                    sb.append(line);
                    line = bufferedReader.readLine();
                }
                // use sb.toString() to get JSON string
                is.close();
                json = sb.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return json;
    }



    /**
     * @param buildType ("json" deletes the app container copy, any other value the internal storage copy)
     */
    public static void deleteCalendarSettingJsonFile(Context context, String buildType) {
        try {
            File dir;
            // Picks the path that readAppContainerCalendarSettingJsonForInternalStorage reads for
            // "json", and the path that readEChainCalendarSettingJsonForInternalStorage reads
            // otherwise. A null buildType throws here and is logged at debug level without
            // deleting anything.
            if (buildType.equals("json")) {
                String myPath = "/Dyna_UI/" + new CSCalendarPreferenceManager(context).getAppId() + File.separator + CSCalendarFragment.CALENDAR_CONFIG_JSON_FILE;
                ContextWrapper cw = new ContextWrapper(context);
                dir = new File(cw.getFilesDir().getPath() + File.separator + myPath);
            } else {
                dir = new File(context.getFilesDir() + File.separator + CSCalendarFragment.CALENDAR_CONFIG_JSON_FILE);
            }

            // The boolean result of delete is ignored, so a failed delete goes unreported.
            if (dir.exists()) {
                dir.delete();
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    public static void writeJsonFile(Context context, String value) {
        try {
            File dir = new File(context.getFilesDir(), CSCalendarFragment.CALENDAR_CONFIG_JSON_FILE);
            // The old file is deleted before the value is checked. Passing null or "" therefore
            // removes the stored settings without writing new ones.
            if (dir.exists()) {
                dir.delete();
            }
            if (value != null && !"".equals(value)) {
                // FileWriter uses the platform default charset and creates the file again in the
                // same directory that readEChainCalendarSettingJsonForInternalStorage reads.
                FileWriter file = new FileWriter(dir);
                file.write(value);
                file.flush();
                file.close();
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }

    }

    public static int getDayViewPageCount() {
        int dayViewPageCount = 0;
        try {
            GregorianCalendar minimumRangeCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            String minimumRangeDate = "1970-01-01 00:00:00";
            // Both range ends go through the shared formatter. The two GregorianCalendar objects
            // only round-trip those millis.
            long minDateInMillis = CSCalendarUtilityDateFormatter.getStringToLongConverter(minimumRangeDate);
            minimumRangeCalendar.setTimeInMillis(minDateInMillis);
            GregorianCalendar maximumRangeCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            String maximumRangeDate = "2036-12-01 00:00:00";
            long maxDateInMillis = CSCalendarUtilityDateFormatter.getStringToLongConverter(maximumRangeDate);
            maximumRangeCalendar.setTimeInMillis(maxDateInMillis);
            long mStartTimeInMillis = minimumRangeCalendar.getTimeInMillis();
            long mEndTimeInMillis = maximumRangeCalendar.getTimeInMillis();
            // Whole days between 1970-01-01 and 2036-12-01. When both instants share one UTC
            // offset, this is 24107 days to 2036-01-01 plus 335 for January to November of leap
            // year 2036, so 24442.
            dayViewPageCount = (int) ((mEndTimeInMillis - mStartTimeInMillis) / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return dayViewPageCount;
    }

    public static int getMonthViewPageCount() {
        //Fixed number of month view pages.
        return 805;
    }

    public static int getWeekViewPageCount() {
        //Fixed number of week view pages.
        return 3484;
    }

    public static GregorianCalendar getSelectedMonthGregorianCalendar(int currentMonthPosition) {
        GregorianCalendar monthCalendar = null;
        try {
            monthCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            // Shifts the current date by (position minus current position) months. With current
            // position 653 and argument 651, this adds -2 months. The day and time come from now,
            // and Calendar.add clamps the day, so March 31 minus one month lands on the last day
            // of February.
            monthCalendar.add(Calendar.MONTH, -(CSCalendarUtilityManager.getCurrentMonthPosition() - currentMonthPosition));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return monthCalendar;
    }

    public static GregorianCalendar getSelectedWeekGregorianCalendar(int currentMonthPosition) {
        GregorianCalendar weekCalendar = null;
        try {
            weekCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            // Snaps to the Sunday of the current week before shifting. Every result is therefore a
            // Sunday, whatever the device locale's first weekday.
            weekCalendar.setFirstDayOfWeek(GregorianCalendar.SUNDAY);
            weekCalendar.set(Calendar.DAY_OF_WEEK, weekCalendar.getFirstDayOfWeek());
            // The parameter holds a week page index despite its name. The shift is in whole weeks
            // relative to getCurrentWeekPosition.
            weekCalendar.add(Calendar.WEEK_OF_YEAR, -(CSCalendarUtilityManager.getCurrentWeekPosition() - currentMonthPosition));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return weekCalendar;
    }

    public static GregorianCalendar getSelectedDayGregorianCalendar(int currentDayPosition) {
        GregorianCalendar dayCalendar = null;
        try {
            dayCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            // Shifts by whole days relative to getCurrentDayPosition. The time of day comes from
            // now.
            dayCalendar.add(Calendar.DAY_OF_YEAR, -(getCurrentDayPosition() - currentDayPosition));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return dayCalendar;
    }

    public static int getCurrentMonthPosition() {
        //current date
        GregorianCalendar currentCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        //Current year
        int currentYearValue = currentCalendar.get(Calendar.YEAR);
        //Current month
        int currentMonthValue = currentCalendar.get(Calendar.MONTH);
        // One-based count of months from January 1970, so January 1970 is 1 and May 2024 is (2024
        // - 1970) * 12 + 5 = 653. It uses the same formula as getMonthViewPagePosition, so the two
        // agree for the same month.
        int currentMonthPosition = (currentYearValue - 1970) * 12 + (currentMonthValue + 1);
        return currentMonthPosition;
    }

    public static int getCurrentWeekPosition() {
        int weekViewPagePosition = 0;
        try {
            //current date
            GregorianCalendar currentCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            // Uses the same Wednesday-based week formula as any selected date, so today's week and
            // a chosen week are indexed alike.
            weekViewPagePosition = getWeekViewPagePosition(currentCalendar);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return weekViewPagePosition;
    }

    public static int getCurrentDayPosition() {
        int dayViewPagePosition = 0;
        try {
            //current date
            GregorianCalendar currentCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            String minimumRangeDate = "1970-01-01 00:00:00";
            // Uses the private parser below, while getDayViewPagePosition uses the shared
            // formatter. Both must read the start date the same way for today's index to match a
            // selected day's index.
            long minDateInMillis = getStringToLongConverters(minimumRangeDate);
            //convert milliseconds to days.
            dayViewPagePosition = (int) ((currentCalendar.getTimeInMillis() - minDateInMillis) / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return dayViewPagePosition;
    }

    private static long getStringToLongConverters(String date) {
        long value = 0;
        // Parses in the device default time zone and locale. A parse failure leaves 0, the epoch
        // in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateTime = sdf.parse(date);
            value = dateTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getMonthViewPagePosition(GregorianCalendar mCalendar) {
        int monthViewPagePosition = 0;
        try {
            //Selected Calendar year
            int selectedCalendarYearValue = mCalendar.get(Calendar.YEAR);
            //Selected Calendar month
            int selectedCalendarMonthValue = mCalendar.get(Calendar.MONTH);
            // May 2024 gives 653, matching getCurrentMonthPosition.
            // getSelectedMonthGregorianCalendar relies on this for its offset.
            monthViewPagePosition = ((selectedCalendarYearValue - 1970) * 12 + (selectedCalendarMonthValue + 1));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return monthViewPagePosition;
    }

    public static int getWeekViewPagePosition(GregorianCalendar mCalendar) {
        int weekViewPagePosition = 0;
        try {
            //Minimum range
            GregorianCalendar minimumCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            minimumCalendar.setFirstDayOfWeek(GregorianCalendar.SUNDAY);
            // set(year, month, day) keeps the current time of day, so the start is 1970-01-01 at
            // the present clock time, not midnight.
            minimumCalendar.set(1970, 0, 1);

            //Selected calendar
            GregorianCalendar selectedCalendar = (GregorianCalendar) mCalendar.clone();
            // Moves the copy to the Wednesday of its own week, using the first weekday from
            // mCalendar's settings. The input calendar is left untouched.
            selectedCalendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);


            // Days from the start to that Wednesday, divided by 7 and truncated. 1970-01-01 is a
            // Thursday, so the Wednesday 1970-01-07 gives 6/7 and index 0, and 1970-01-14 gives
            // 13/7 and index 1.
            weekViewPagePosition = (int) (((selectedCalendar.getTimeInMillis() - minimumCalendar.getTimeInMillis()) / (float) (24 * 60 * 60 * 1000)) / (float) 7);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return weekViewPagePosition;
    }

    public static int getDayViewPagePosition(GregorianCalendar mCalendar) {
        int dayViewPagePosition = 0;
        try {
            String minimumRangeDate = "1970-01-01 00:00:00";
            long minDateInMillis = CSCalendarUtilityDateFormatter.getStringToLongConverter(minimumRangeDate);
            //convert milliseconds to days.
            dayViewPagePosition = (int) ((mCalendar.getTimeInMillis() - minDateInMillis) / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return dayViewPagePosition;
    }

    public static void deleteSharedPreference(Context context) {
        try {
            // Clears every key in the calendar preference file. apply writes the change to disk
            // asynchronously.
            SharedPreferences sharedPreferences = context.getSharedPreferences(CSCalendarPreferenceManager.PREF_NAME, 0); // 0 - for private mode
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear().apply();
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    public static GregorianCalendar changeWeekFirstDayToSunday() {
        GregorianCalendar minimumCalendar = null;
        try {
            // Locale.US weeks start on Sunday. Setting DAY_OF_WEEK to 1 (SUNDAY) moves to the
            // Sunday of the current week and keeps the time of day.
            minimumCalendar = (GregorianCalendar) GregorianCalendar.getInstance(Locale.US);
            minimumCalendar.set(Calendar.DAY_OF_WEEK, 1);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return minimumCalendar;
    }

    public static void clearCalendarModuleData(Context context) {
        try {
            // Tables are dropped before preferences are cleared. If the drop throws, the
            // preferences are left as they were.
            CSCalendarDBHelper.getInstance(context).deleteDBTables();
            deleteSharedPreference(context);
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    public static void generateNoteOnSDWriteLocation(String data) {
        // Logs go under CSCalendar/<dd-MMM-yyyy>/ on external storage, one folder per day. Month
        // abbreviations follow the default locale. Failures are only printed, never thrown.
        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSCalendar");
        if (!root.exists()) {
            root.mkdirs(); // this will create folder.
        }
        Calendar calendar = Calendar.getInstance();
        String todayDate = new SimpleDateFormat("dd-MMM-yyyy").format(calendar.getTime());


        File todayFolder = new File(root + "/" + todayDate);
        if (!todayFolder.exists()) {
            todayFolder.mkdirs(); // this will create folder.
        }
        String logDate = "CalendarLog" + new SimpleDateFormat("dd-MMM").format(calendar.getTime()) + ".txt";
        File logFile = new File(todayFolder, logDate); // file name

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        try {
            // for append in file contents
            FileOutputStream fos = new FileOutputStream(logFile, true);
            PrintWriter writer = new PrintWriter(fos);
            writer.println(data);
            writer.flush();
            writer.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }



    public static SQLiteDatabase getMasterSQLiteDataBase(Context context) {
        SQLiteDatabase masterDatabase = null;
        try {
            CSCalendarPreferenceManager manager = new CSCalendarPreferenceManager(context);
            String masterDataBaseName = manager.getMasterDataBaseName();
            int masterDataBaseVersion = manager.getMasterDataBaseVersion();
            // The database name and version come from preferences. Any failure is logged and
            // returns null.
            DBHelper masterDBHelper = new DBHelper(context, masterDataBaseName, masterDataBaseVersion);
            masterDatabase = masterDBHelper.getDatabase(true);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return masterDatabase;
    }

    public static void requestPermission(Activity activity, View view, String permission, int permissionId, String message) {

        // Does nothing when the permission is already granted. The request result arrives in the
        // activity's onRequestPermissionsResult with permissionId.
        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                if (message == null || "".equals(message)) {
                    // With no message to explain the need, the permission is requested at once
                    // even when a rationale is due.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{permission},
                            permissionId);
                } else {
                    // The snackbar stays until dismissed, and the request only starts when the
                    // user taps "Ok". The listener captures the method's parameters.
                    Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{permission},
                                    permissionId);
                        }
                    }).show();
                }


            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        permissionId);

                // permissionId is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        }
    }

    public static void deleteAppIdBaseCalendarAllTableRecords(String appId, Context context) {
        try {
            ApplicationInfoDAO applicationInfoDBHelper = new ApplicationInfoDAO(context);
            CalendarAssignmentDAO assignmentDBHelper = new CalendarAssignmentDAO(context);
            SyncInfoDAO syncInfoDBHelper = new SyncInfoDAO(context);
            CalendarDAO calendarDBHelper = new CalendarDAO(context);
            EventDAO eventDBHelper = new EventDAO(context);

            //ApplicationInfo table
            // The app's calendar names must be read before the assignment rows are removed below.
            // Without the list, the sync, calendar and event rows for this app could not be found.
            List<String> calendarIdList = assignmentDBHelper.getCalendarNameList(appId);
            // Application info and assignment rows are keyed by appId. The per-calendar rows in
            // the loop are keyed by calendar name or calendar row id.
            applicationInfoDBHelper.deleteParticularAppInfoTableRecord(appId);

            //Calendar Assignment table
            assignmentDBHelper.deleteParticularAssignmentTableRecord(appId);

            //sync info table
            //calendar table
            //event table
            for (int i = 0; i < calendarIdList.size(); i++) {
                // The row id must be read before the calendar row is deleted two lines below,
                // because the event delete also needs it. The catch sits outside the loop, so an
                // exception stops the loop and skips the remaining calendars.
                String calendarRowId = String.valueOf(calendarDBHelper.getCalendarId(calendarIdList.get(i)).getCalendarRowId());
                syncInfoDBHelper.deleteParticularSyncInfoTableRecord(calendarIdList.get(i));
                calendarDBHelper.deleteParticularCalendarTableRecord(calendarRowId);
                eventDBHelper.deleteParticularEventTableRecord(calendarRowId);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public static boolean isMandatoryFiledAvailabilityCheck(JSONObject data, String filedName) {
        boolean isAvailable = false;
        try {
            // has is true whenever the key exists, even if its value is JSON null. A null data
            // object is logged and gives false.
            isAvailable = data.has(filedName);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return isAvailable;
    }

    public static int convertBooleanToInt(boolean val) {
        // Stores a boolean as 1 or 0, the inverse of convertIntToBoolean.
        return val ? 1 : 0;
    }

    public static boolean convertIntToBoolean(int val) {
        // Only 1 counts as true, so 2 or -1 read as false.
        return val == 1;
    }

}
