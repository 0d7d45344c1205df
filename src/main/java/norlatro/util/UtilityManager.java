/*
 * Static helpers for the route-tracking screens, grouped by concern. Logging goes to the
 * "NorlaTro" tag or to suffixed tags. Date, duration, distance and speed formatting mostly
 * delegates to DateTimeUtils patterns. The rest covers colour and theme lookups, bitmap tinting
 * and EXIF rotation, keyboard, connectivity and permission handling, JSON category lookups over
 * the saved preference, and resetting the route totals in PrefManager. The methods keep no state
 * between calls, so any of them can be called in any order.
 */
package norlatro.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.RouteDTO;
import norlatro.pref.PrefManager;
import norlatro.service.RequestLocationService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the maps part: logging, date/time and distance formatting, colours,
 * keyboard, permissions, files and preference resets.
 */
public class UtilityManager {
    private static final String TAG = "NorlaTro";

    public static void writeExceptionLog(String message) {
        Log.e(TAG, message);
    }

    public static void writeLog(String message) {
        Log.d(TAG, message);
    }

    /**
     * The suffixed tags "NorlaTroMoveStop" and "NorlaTroActivity" let logcat filter moving/stop
     * timing and activity lifecycle messages apart from the general log.
     */
    public static void writeLogForMoveStopTime(String message) {
        Log.d(TAG + "MoveStop", message);
    }

    public static void writeLogForActivity(String message) {
        Log.d(TAG + "Activity", message);
    }

    /**
     * Current time in the same pattern getDateTime uses, so the result can be parsed back by
     * getDateInMillis.
     */
    public static String millisToDateTimeConversion() {
        return DateTimeUtils.getString(getCurrentTimes(), DateTimeUtils.DD_MMM_YYYY_HH_MM_SS_12);
    }

    public static long getCurrentTimes() {
        return System.currentTimeMillis();
    }

    public static long convertMillisToSeconds(long millis) {
        return TimeUnit.MILLISECONDS.toSeconds(millis);
    }

    /** A duration in millis as hh:mm:ss. */
    public static String gethhmmss(long millis) {
        // Hours are not wrapped at 24, e.g. 3725000 ms gives 3725 s and "01:02:05", while 90000 s
        // gives "25:00:00"; sub-second remainders are dropped by the truncating conversion.
        long seconds = convertMillisToSeconds(millis);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static String getDate(long millis) {
        return DateTimeUtils.getString(millis, DateTimeUtils.DD_MMM_YYYY);
    }

    public static String getTime(long millis) {
        return DateTimeUtils.getString(millis, "hh:mm:ss a");
    }

    public static String getSnip(long millis) {
        return getDate(millis) + "  " + getTime(millis);
    }

    public static String getDateTime(long millis) {
        return DateTimeUtils.getString(millis, DateTimeUtils.DD_MMM_YYYY_HH_MM_SS_12);
    }

    /** Inverse of getDateTime. */
    public static long getDateInMillis(String dateTime) {
        try {
            // Parses with the pattern getDateTime formats with; any failure, including null or
            // text in another pattern, is logged and yields 0 rather than throwing.
            return new SimpleDateFormat(DateTimeUtils.DD_MMM_YYYY_HH_MM_SS_12, Locale.getDefault()).parse(dateTime).getTime();
        } catch (Exception e) {
            writeExceptionLog(Log.getStackTraceString(e));
            return 0;
        }
    }

    public static String getMillisToDateTimeFormat(long millis) {
        return DateTimeUtils.getString(millis, "dd-MMM-yyyy hh:mm a");
    }

    public static String getFormattedDate(long millis) {
        return DateTimeUtils.getString(millis, "EEE, dd MMM yyyy");
    }

    public static String getFormattedTime(long millis) {
        return DateTimeUtils.getString(millis, "hh:mm a");
    }

    public static String getDateTimeWithoutSeconds(long millis) {
        return DateTimeUtils.getString(millis, "dd-MMM-yyyy HH:mm");
    }

    public static String getRouteDateTimeString(long from, long to) {
        // Three-line form for narrow views, e.g. "01-Jan-2020 09:15 AM", "to" and the end time on
        // separate lines; getRouteName below gives the same parts on one line.
        return getMillisToDateTimeFormat(from) + "\nto\n" + getMillisToDateTimeFormat(to);
    }

    public static String getRouteName(long from, long to) {
        return getMillisToDateTimeFormat(from) + " To " + getMillisToDateTimeFormat(to);
    }

    /** A duration in seconds as "1 hr 5 min 20 sec". */
    public static String getTotalDuration(long seconds) {
        // Example: 3920 s gives 1 hr, 5 min, 20 sec; 3600 s gives "1 hr" because zero parts are
        // skipped and trim drops the trailing space.
        long hours = seconds / 3600, minutes = (seconds % 3600) / 60, secs = seconds % 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) builder.append(hours).append(" hr ");
        if (minutes > 0) builder.append(minutes).append(" min ");
        // Seconds are forced in when nothing else was written, so 0 gives "0 sec" instead of an
        // empty string.
        if (secs > 0 || builder.length() == 0) builder.append(secs).append(" sec");
        return builder.toString().trim();
    }

    /** Name given to a route started by hand; the user may rename it in the route dialog. */
    public static String getDefaultRoute() {
        return "Route " + getMillisToDateTimeFormat(getCurrentTimes());
    }

    public static String getCurrentDateForDD_MM_YYYY_Format() {
        return DateTimeUtils.getString(getCurrentTimes(), DateTimeUtils.DD_MM_YYYY);
    }

    public static DateFormat routeIdentificationDateTimeFormat() {
        // A new instance per call, because SimpleDateFormat keeps mutable state and must not be
        // shared between threads.
        return new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.getDefault());
    }

    /** Metres as kilometres, e.g. 1530 gives "1.53 km". */
    public static String totalDistanceAverage(long metres) {
        // DecimalFormat uses the default locale's symbols, so some locales print "1,53 km".
        return new DecimalFormat("0.00").format(metres / 1000.0) + " km";
    }

    /** A speed in metres per second as km/h text. */
    public static String getAverageSpeed(float metresPerSecond) {
        // Always formats km/h (unit 0), e.g. 10 m/s gives 36.0 and "36.0".
        return new DecimalFormat("0.0").format(convertSpeed(metresPerSecond, 0));
    }

    /** Average speed in metres per second of a distance in metres over a time in seconds. */
    public static float getAverageSpeed(long distance, long seconds) {
        // Example: 1530 m in 300 s gives 5.1 m/s; a zero or negative time returns 0 instead of
        // dividing by zero.
        return seconds > 0 ? (float) distance / seconds : 0f;
    }

    /** Metres per second to km/h (unit 0) or mph (unit 1). */
    public static float convertSpeed(float metresPerSecond, int unit) {
        // Factor 3.6 is 3600 s / 1000 m; 2.2369363 is 3600 s / 1609.344 m per mile. Any unit other
        // than 0 is treated as mph.
        return unit == 0 ? metresPerSecond * 3.6f : metresPerSecond * 2.2369363f;
    }

    public static double getLocationDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        // With a one-element array distanceBetween fills only the distance in metres; getBearing
        // passes two elements so the initial bearing in degrees is written to index 1.
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    public static float getBearing(LatLng from, LatLng to) {
        float[] results = new float[2];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[1];
    }

    public static void setFontIcon(Context context, TextView textView, char icon, String assetFont) {
        // The typeface is loaded from the assets path on every call; the icon is a glyph of that
        // font shown as a single character.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), assetFont));
        textView.setText(String.valueOf(icon));
    }

    /** Phones stay in portrait; tablets follow the sensor. */
    public static void setOrientation(Activity activity) {
        // R.bool.is_tablet is a resource value, so the choice follows the device's resource
        // qualifiers.
        activity.setRequestedOrientation(activity.getResources().getBoolean(R.bool.is_tablet)
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void startTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    public static void stopTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static int fetchPrimaryColor(Context context, int themeStyle) {
        return fetchThemeColor(context, themeStyle, androidx.appcompat.R.attr.colorPrimary);
    }

    public static int fetchPrimaryDarkColor(Context context, int themeStyle) {
        return fetchThemeColor(context, themeStyle, androidx.appcompat.R.attr.colorPrimaryDark);
    }

    /** Reads a colour attribute of the given theme, or of the context's own theme when it is 0. */
    private static int fetchThemeColor(Context context, int themeStyle, int attr) {
        // Wrapping the context applies the style without changing the caller's own theme.
        Context themed = themeStyle == 0 ? context : new ContextThemeWrapper(context, themeStyle);
        TypedArray typedArray = themed.obtainStyledAttributes(new int[]{attr});
        // Dark grey is the fallback when the theme does not define the attribute.
        int color = typedArray.getColor(0, Color.DKGRAY);
        // Recycling returns the pooled TypedArray; it must happen after the colour is read.
        typedArray.recycle();
        return color;
    }

    public static boolean isColorDark(int color) {
        // Perceived brightness with the 0.299/0.587/0.114 weights, scaled to 0..1. Pure red gives
        // 0.299, so it counts as dark; yellow (255,255,0) gives 0.886, so it counts as light.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    public static void changeBackgroundColor(View view, int color) {
        Drawable background = view.getBackground();
        if (background != null) {
            // mutate gives this view its own drawable state, so other views sharing the same
            // background resource are not tinted too; SRC_ATOP keeps the drawable's shape and
            // transparency.
            background.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        } else {
            view.setBackgroundColor(color);
        }
    }

    public static int getColorAlpha(int color, int alpha) {
        // alpha is 0 (transparent) to 255 (opaque); the RGB channels of color are kept and its own
        // alpha is replaced.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** A copy of the bitmap painted in the given colour, keeping its shape. */
    public static Bitmap changeBitmapColor(Bitmap source, int color) {
        // ARGB_8888 keeps the transparent pixels of the source.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha and replaces its colour, so an icon keeps its outline in
        // the new colour.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static Drawable getColorDrawable(Context context, String colorCode) {
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // other text.
        return new ColorDrawable(Color.parseColor(colorCode));
    }

    public static String setColor(Context context, int index) {
        // index must lie within R.array.colorCode, else the array access throws.
        return context.getResources().getStringArray(R.array.colorCode)[index];
    }

    public static int getColorCurrentPosition(Context context, String colorCode) {
        String[] codes = context.getResources().getStringArray(R.array.colorCode);
        for (int i = 0; i < codes.length; i++) {
            // Codes match case-insensitively; an unknown code falls through to 0, the same
            // position as the first colour.
            if (codes[i].equalsIgnoreCase(colorCode)) return i;
        }
        return 0;
    }

    public static void setRouteNameTextView(TextView textView, String routeName) {
        textView.setText(routeName);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token; a missing input service is skipped silently.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideKeyboardFrom(Context context, EditText editText) {
        hideKeyboard(context, editText);
    }

    public static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static String getApplicationPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getApplicationIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static boolean hasNetworkConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the route recorder service is running. */
    public static boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by the fully qualified class name of RequestLocationService among every running
        // service visible to this app.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RequestLocationService.class.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    /** Asks for the missing permissions, first explaining why on the anchor when Android advises it. */
    public static void requestPermissions(final Activity activity, View anchor, final String[] permissions, final int requestCode, String rationale) {
        boolean missing = false, explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                missing = true;
                // A rationale is shown if any missing permission calls for one; granted
                // permissions are ignored in this check.
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        // Nothing happens when every permission is already granted.
        if (!missing) return;
        if (explain && anchor != null) {
            // The indefinite snackbar stays until the user taps OK, and only then is the system
            // dialog requested. Without an anchor the request is made at once.
            Snackbar.make(anchor, rationale, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
            }).show();
        } else {
            // All given permissions are passed, including ones already granted.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /** Tells the user on the anchor which permissions were denied. */
    public static void handlePermissionResult(View anchor, int[] grantResults, String[] permissions) {
        StringBuilder denied = new StringBuilder();
        // grantResults and permissions are read at the same index, so permissions must be at least
        // as long as grantResults. An empty result, as when the request is interrupted, shows
        // nothing.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // Keeps only the part after the last dot, e.g. "android.permission.CAMERA" becomes
                // "CAMERA".
                denied.append(permissions[i].substring(permissions[i].lastIndexOf('.') + 1)).append(' ');
            }
        }
        if (denied.length() > 0) {
            writeLog("Permission denied: " + denied);
            if (anchor != null) Snackbar.make(anchor, "Permission denied: " + denied, Snackbar.LENGTH_LONG).show();
        }
    }

    /** Stores an upright copy of the image (rotated as its EXIF says) in the app's files and returns its path. */
    public static String changeOrientation(String path, Context context) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are turned; every other EXIF value, including flips,
            // gives 0 degrees, and the image is still re-encoded.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File dir = new File(context.getFilesDir(), "bookmark_images");
            dir.mkdirs();
            // The millisecond prefix keeps repeated imports of the same file name from overwriting
            // each other.
            File file = new File(dir, getCurrentTimes() + "_" + new File(path).getName());
            FileOutputStream out = new FileOutputStream(file);
            // Re-encoded as JPEG at quality 90 whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            writeExceptionLog(Log.getStackTraceString(e));
            // On any failure the original path is returned, so the caller always gets a usable
            // path.
            return path;
        }
    }

    public static void deleteImageFromFilePath(String path) {
        if (path != null) new File(path).delete();
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            // Children are removed first because File.delete fails on a directory that is not
            // empty; for a plain file listFiles returns null and only the file itself is deleted.
            for (File child : children) delete(child);
        }
        file.delete();
    }

    public static boolean getBoolean(int value) {
        // Only 1 maps to true, e.g. 2 gives false; getBinary is the inverse for 0/1 flags.
        return value == 1;
    }

    public static int getBinary(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * The sub categories of a report bookmark category: the array held by the category's entry in
     * the saved {"ReportBookmarkCategories":[{"Name":..., ...:[{"Name":...}]}]} preference.
     */
    public static JSONArray getSubCategoryAgainstCategory(String category, PrefManager prefManager) {
        try {
            JSONArray categories = new JSONObject(prefManager.getCategory()).getJSONArray("ReportBookmarkCategories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject categoryObject = categories.getJSONObject(i);
                // Names match exactly and case-sensitively; a matching entry without any array
                // member lets the search continue to later entries.
                if (!category.equals(categoryObject.optString("Name"))) continue;
                Iterator<String> keys = categoryObject.keys();
                while (keys.hasNext()) {
                    // The first array-valued member the key iterator yields is taken as the sub
                    // category list, whatever its key is.
                    JSONArray subCategories = categoryObject.optJSONArray(keys.next());
                    if (subCategories != null) return subCategories;
                }
            }
        } catch (Exception e) {
            writeExceptionLog(Log.getStackTraceString(e));
        }
        // A missing category, a missing preference or malformed JSON all give an empty array,
        // never null.
        return new JSONArray();
    }

    public static HashMap<String, ArrayList<BookmarkDTO>> getReportBookmarkListCategoryWiseInMap(ArrayList<BookmarkDTO> bookmarks) {
        // LinkedHashMap keeps groups in order of first appearance, e.g. categories A, B, A give
        // {A: [1st, 3rd], B: [2nd]}; a null category becomes its own key.
        HashMap<String, ArrayList<BookmarkDTO>> map = new LinkedHashMap<>();
        for (BookmarkDTO bookmark : bookmarks) {
            ArrayList<BookmarkDTO> list = map.get(bookmark.getCategory());
            if (list == null) {
                list = new ArrayList<>();
                map.put(bookmark.getCategory(), list);
            }
            list.add(bookmark);
        }
        return map;
    }

    public static int updateRoutePathColor(long routeId, String color, RouteDBHelper routeDBHelper) {
        // Only the id and path colour are set on the DTO; the value returned is whatever the
        // helper's update returns.
        RouteDTO routeDTO = new RouteDTO();
        routeDTO.setRouteID(routeId);
        routeDTO.setRoutePathColor(color);
        return routeDBHelper.updateRouteDrawPathColor(routeDTO);
    }

    /** Resets the running totals of a route (status, times, distance, event ids); the current route id stays. */
    public static void deAllocatePreferenceValues(Context context) {
        PrefManager prefManager = new PrefManager(context);
        prefManager.setMonitorStatus(0);
        prefManager.setMovingTime(0);
        prefManager.setStopTime(0);
        prefManager.setLastTime(0);
        prefManager.setTotalDistanceTravelled(0);
        // Event ids are reset to -1 while counters and statuses go to 0.
        prefManager.setEventID(-1);
        prefManager.setPreviousEventID(-1);
        prefManager.setStopEventStatus(0);
        prefManager.setStopEventID(-1);
    }
}
