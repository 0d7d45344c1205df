/*
 * Static Android helpers shared across the app: runtime permission requests and their result
 * messages, date and time parsing and formatting, device, network and display queries, bitmap
 * tinting, small files in the app's internal storage, and action bar, status bar and icon-font
 * tweaks. Many methods catch every exception, log it under TAG and return a fallback such as null,
 * 0, false or an empty string, so a failure shows up only as that value. The only state the class
 * holds is TAG; getDeviceId instead reads the context kept in AppSingleton, which must be
 * initialized before it is called. The date helpers compose: getDateTimeInMillis parses text to
 * epoch milliseconds, getFormattedDateTime renders them, and convertDateFormat chains the two.
 */
package com.evravan.appContainer.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.NetUsageDAO;
import com.evravan.appContainer.dto.NetUsageDTO;
import com.evravan.appContainer.main.AppSingleton;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The unchecked suppression covers the raw List and the String[] cast in requestPermissions; every
 * member is static, so the class is used without creating instances.
 */
@SuppressWarnings({"UseSparseArrays", "unchecked"})
public class Utility {

	// Log tag used by every Log.e call in this class; it is public and not final, so reassigning
	// it changes the tag of all later logs.
	public static String TAG = "Utility";

    // Errors from DecompressZip are logged and swallowed, and the method returns normally either
    // way, so a caller must inspect the destination to learn whether anything was extracted.
    public static void unzipFile(File file, File destination) {
        try {
            String zipFile = file.getPath();
            String unzipLocation = destination.getPath() + File.separator;

            DecompressZip decompressZip = new DecompressZip(zipFile, unzipLocation);
            decompressZip.unzip();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // Reads app_config.json from the app's internal files directory and returns its lines joined
    // with no separators, which keeps JSON parseable because line breaks there are only
    // whitespace. A missing file ends in the outer catch and yields an empty string; a read error
    // partway through returns whatever lines were read before it.
    public static String readAppConfigJson(Context context) {

        StringBuilder sb = new StringBuilder();
        try {

            FileInputStream is = null;
            DataInputStream in = null;
            BufferedReader br = null;
            String strLine;

            // The leading slash does not make this absolute: File(parent, child) resolves the
            // child under getFilesDir().
            File appConfigJson = new File(context.getFilesDir(), "/app_config.json");

            try {

                is = new FileInputStream(appConfigJson);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Needed because the FileNotFoundException above is only printed, which leaves is null
            // when the file does not exist.
            if (is != null) {
                in = new DataInputStream(is);
                br = new BufferedReader(new InputStreamReader(in));
                try {
                    while ((strLine = br.readLine()) != null) {
                        sb.append(strLine);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return sb.toString();
    }

    // Requests one runtime permission only when it is not already granted; an already granted
    // permission makes this a no-op, so no result callback follows. When the system says a
    // rationale should be shown and permissionPrivacy has text, the request waits behind an
    // indefinite Snackbar whose Ok action fires it; in every other case it is made at once. The
    // answer reaches the activity's onRequestPermissionsResult under permissionRequestCode.
    public static void requestPermission(final Activity activity, View view, final String permissionName, final int permissionRequestCode, String permissionPrivacy) {
        if (ContextCompat.checkSelfPermission(activity, permissionName)
                != PackageManager.PERMISSION_GRANTED) {

            boolean shouldShowRequestPermissionRationaleTemp;
            shouldShowRequestPermissionRationaleTemp = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permissionName);

            if (shouldShowRequestPermissionRationaleTemp) {
                // A null or empty rationale falls back to requesting directly, so an empty
                // Snackbar is never shown.
                if (permissionPrivacy != null && !"".equals(permissionPrivacy)) {
                    Snackbar.make(view, permissionPrivacy,
                            Snackbar.LENGTH_INDEFINITE).setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View mView) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{permissionName},
                                    permissionRequestCode);
                        }
                    }).show();
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{permissionName},
                            permissionRequestCode);
                }
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{permissionName},
                        permissionRequestCode);
            }
        }
    }

    // Splits a permission result into granted and denied short names, each followed by a space,
    // and shows a Snackbar summary. For example, android.permission.CAMERA granted and
    // android.permission.RECORD_AUDIO denied gives "CAMERA permission is granted, Require
    // RECORD_AUDIO permission also to proceed.". grantResults must have at least as many entries
    // as permissions; a null or empty permissions array shows nothing.
    public static void handlePermissionResult(View view, int[] grantResults, String[] permissions) {
        String requiredPermissionInString = "";
        String permission = "";
        String permissionGranted = "";
        for (int permissionIndex = 0; permissions != null && permissions.length > permissionIndex; permissionIndex++) {
            permission = permissions[permissionIndex];
            // Keeps the text after the last dot, so android.permission.CAMERA becomes CAMERA; a
            // name without a dot stays whole because lastIndexOf gives -1 and substring starts at
            // 0.
            permission = permission.substring(permission.lastIndexOf(".") + 1).trim();
            if (grantResults[permissionIndex] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted += permission + " ";
            } else {
                requiredPermissionInString += permission + " ";
            }
        }
        // A mixed result and an all-denied result stay on screen until CLOSE is tapped, while an
        // all-granted result disappears after the long duration.
        if (!"".equals(permissionGranted) && !"".equals(requiredPermissionInString)) {
            Snackbar.make(view, permissionGranted
                            + "permission is granted, Require "
                            + requiredPermissionInString + "permission also to proceed.",
                    Snackbar.LENGTH_INDEFINITE).setAction("CLOSE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            }).show();
        } else if (!"".equals(permissionGranted)) {
            Snackbar.make(view, "Permission is granted, now you can proceed.", Snackbar.LENGTH_LONG).show();
        } else if (!"".equals(requiredPermissionInString)) {
            Snackbar.make(view, "Require permissions to proceed: " + requiredPermissionInString, Snackbar.LENGTH_INDEFINITE).setAction("CLOSE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    // Returns the manifest versionName, or "0" when the package lookup fails.
    public static String getAppVersionName(Context context) {
        String getVersionName = "0";
        try {
            getVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return getVersionName;
    }

    // Reports only whether the device declares the camera feature, not whether the camera is free
    // or permitted.
    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    // Parses with the US locale, so month and AM/PM names in the text must be English, and
    // interprets the result in the device's default time zone. Any parse failure returns 0, which
    // callers cannot tell apart from the epoch instant itself.
    public static long getDateTimeInMillis(String getSelectedDate, String selectedFormat) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(selectedFormat, Locale.US);
            Date date = sdf.parse(getSelectedDate);
            return date.getTime();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return 0;
    }

    // Round-trips through epoch milliseconds, so fields the target pattern has but the input
    // lacks, such as HH:mm on a date-only input, render as midnight values. An unparseable input
    // becomes 0 and is rendered as the epoch instant instead of failing.
    public static String convertDateFormat(String date, String currentDataFormat, String toDateFormat) {
        return getFormattedDateTime(getDateTimeInMillis(date, currentDataFormat), toDateFormat);
    }

    // Formats with Android's DateFormat as a 12-hour time with day, abbreviated month name,
    // four-digit year and AM/PM marker; month and marker text follow the device locale. Returns
    // null only if formatting throws.
    public static String longToDateTimeConversion(long milliSeconds) {
        try {
            String DATE_FORMAT = "dd-MMM-yyyy hh:mm:ss a";
            return DateFormat.format(DATE_FORMAT, new Date(milliSeconds)).toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    // Same as above with a caller-supplied pattern in Android DateFormat syntax; null on failure.
    public static String getFormattedDateTime(long milliSeconds, String inputDateFormat) {
        try {
            return DateFormat.format(inputDateFormat, new Date(milliSeconds)).toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    // trim is called on value directly, so the argument must be non-null; a whitespace-only string
    // counts as empty.
    public static boolean isStringIsEmpty(String value) {
        return "".equals(value.trim());
    }

    // Uses the older NetworkInfo API: true only when an active network exists and reports
    // connected; a missing ConnectivityManager or any other exception gives false.
    public static boolean hasNetworkConnectivity(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return (activeNetwork != null && activeNetwork.isConnected());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    // Decodes the drawable resource, trims one pixel from the right and bottom edges, and redraws
    // it on a new ARGB_8888 bitmap through a LightingColorFilter that multiplies each pixel's RGB
    // by the teal color resource and adds the second argument; alpha is kept, so transparent areas
    // stay transparent. A failed decode makes getWidth throw, and an image one pixel wide or tall
    // makes the crop throw; both are caught and null is returned.
    public static Bitmap changeImageColor(Context context, int image, boolean isSelectedOption) {
        Bitmap Bl = null;
        try {
            Bitmap selectedImage = createImageResourceToBitmap(context, image);
            // Resources.getColor(int) without a theme resolves the color resource directly to an
            // ARGB int.
            int mColor = context.getResources().getColor(R.color.teal_action_color_700);
            Bitmap cropped = Bitmap.createBitmap(selectedImage, 0, 0,
                    selectedImage.getWidth() - 1, selectedImage.getHeight() - 1);
            Bl = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
            Paint p = new Paint();
            LightingColorFilter lightingColorFilter = new LightingColorFilter(mColor, 1);
            p.setColorFilter(lightingColorFilter);
            Canvas c = new Canvas(Bl);
            c.drawBitmap(cropped, 0, 0, p);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return Bl;
    }

    // May return null, which both tinting helpers leave to their own catch blocks.
    public static Bitmap createImageResourceToBitmap(Context context, int image_resource_id) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), image_resource_id);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    // Collects only the permissions not yet granted and requests them together under one request
    // code. The rationale flag turns true once any listed permission, granted or not, reports that
    // a rationale should be shown. With nothing to request, including a null or empty list, the
    // method does nothing.
    public static void requestPermissions(final Activity activity, final View view, final String[] permissionNameList, final int permissionRequestCode, String permissionPrivacy) {
        List<String> permissionNotGrantedList = new ArrayList<>();
        boolean shouldShowRequestPermissionRationaleTemp = false;
        for (int i = 0; permissionNameList != null && permissionNameList.length > i; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissionNameList[i])
                    != PackageManager.PERMISSION_GRANTED) {
                permissionNotGrantedList.add(permissionNameList[i]);
            }
            // One true rationale answer is enough to pick the Snackbar path, so later permissions
            // are not queried once the flag is set.
            if (shouldShowRequestPermissionRationaleTemp)
                continue;
            shouldShowRequestPermissionRationaleTemp = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permissionNameList[i]);
        }
        if (permissionNotGrantedList.size() > 0) {
            // Captured in a final local so the Snackbar's click listener can read it later; its
            // raw type is why toArray's result is cast to String[].
            final List tempPermissionNotList = permissionNotGrantedList;
            if (shouldShowRequestPermissionRationaleTemp) {
                if (permissionPrivacy != null && !"".equals(permissionPrivacy)) {
                    Snackbar.make(view, permissionPrivacy,
                            Snackbar.LENGTH_INDEFINITE).setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View mView) {
                            ActivityCompat.requestPermissions(activity, (String[]) tempPermissionNotList.toArray(new String[tempPermissionNotList.size()]),
                                    permissionRequestCode);
                        }
                    }).show();
                } else {
                    ActivityCompat.requestPermissions(activity, (String[]) tempPermissionNotList.toArray(new String[tempPermissionNotList.size()]),
                            permissionRequestCode);
                }
            } else {
                ActivityCompat.requestPermissions(activity, (String[]) tempPermissionNotList.toArray(new String[tempPermissionNotList.size()]),
                        permissionRequestCode);
            }
        }
    }

    // Builds a mailto URI to the feedback_mail_to string resource with Uri-encoded subject and
    // body, so spaces, ampersands and line breaks survive as query values. ACTION_SENDTO with a
    // mailto URI is answered only by mail-handling apps; when none is installed the start failure
    // is logged and nothing is shown.
    public static void sendMailToAdministrator(Context context, String subject, String body) {
        try {
            String mailUri = "mailto:" + context.getString(R.string.feedback_mail_to) + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(mailUri));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * This method is use to make mail content data
     */
    public static String makeMailBodyContent() {
        // Produces three lines, OS name, API level and device model, that can be passed as the
        // body to sendMailToAdministrator; an empty string is returned on failure.
        String Mail_body = "";
        try {
            String device_os = "OS name :Android ";
            String device_os_with_version = device_os + "\nOS version :" + Utility.getOSVersionNumber();
            Mail_body = device_os_with_version + "\n" + "Device model :" + Utility.getDeviceModel();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return Mail_body;
    }


    /**
     * This method is use to get the os SDK version number
     */
    public static String getOSVersionNumber() {
        // This is the numeric API level, such as 30, not the release name.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * This method is use to get device model name
     */
    @SuppressWarnings("WeakerAccess")
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Formats the given milliseconds as days and hours:minutes:seconds
     */
    @SuppressLint("NewApi")
    public static String calculateDaysHoursMinutesInMills(long mills) {

        // TimeUnit gives the unit lengths 86,400,000, 3,600,000, 60,000 and 1,000 milliseconds.
        long millisInDay = 0;
        long millisInHours = 0;
        long millisInMinutes = 0;
        long millisInSeconds = 0;
        try {
            millisInDay = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
            millisInHours = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);
            millisInMinutes = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
            millisInSeconds = TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS);

            // Each unit is taken off in turn and its amount subtracted, so later units see only
            // the remainder. For example 90,061,000 ms gives 1 day, leaving 3,661,000 for 1 hour,
            // 61,000 for 1 minute and 1,000 for 1 second, returned as "1 day(s) 1:1:1"; fields are
            // not zero-padded.
            Long days = mills / millisInDay;

            mills -= millisInDay * days;

            long hours = mills / millisInHours;
            mills -= (millisInHours) * hours;
            long minutes = mills / millisInMinutes;
            mills -= (millisInMinutes) * minutes;
            long seconds = mills / millisInSeconds;
            return days + " day(s) " + hours + ":" + minutes + ":" + seconds;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return "";
    }

    // Returns the whole number of days in mills, truncated toward zero by integer division:
    // 172,800,000 gives 2 and 100,000,000 gives 1. Negative input is not clamped, so -90,000,000
    // gives -1.
    public static long getRemainingGracePeriodInDays(long mills) {

        long millisInDay = 0;
        long millisInHours = 0;
        long millisInMinutes = 0;
        long millisInSeconds = 0;

        try {
            millisInDay = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
            millisInHours = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);
            millisInMinutes = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
            millisInSeconds = TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS);

            Long days = mills / millisInDay;

            if (Long.signum(days) > 0) {
                mills -= millisInDay * days;
            }

            long hours = mills / millisInHours;

            mills -= (millisInHours) * hours;

            long minutes = mills / millisInMinutes;

            mills -= (millisInMinutes) * minutes;

            long seconds = mills / millisInSeconds;

            return days;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return 0;
    }


    /**
     * Returns whether automatic date and time is enabled
     */
    @SuppressLint({"QueryPermissionsNeeded", "NewApi"})
    public static boolean isAutoTimeEnabled(Context mContext) {
        // AUTO_TIME lives in Settings.Global from API 17 on and in Settings.System before that; a
        // setting that is absent defaults to 0 and counts as disabled.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return (android.provider.Settings.Global.getInt(
                    mContext.getContentResolver(),
                    Settings.Global.AUTO_TIME, 0) > 0);
        } else {
            return (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.AUTO_TIME, 0) > 0);
        }
    }

    /**
     * get Current date and time
     */
    public static String getCurrentDateAndTime() {
        SimpleDateFormat sdf;
        // Uses the default locale and time zone, a two-digit year, and 24-hour hours followed by
        // an AM/PM marker.
        sdf = new SimpleDateFormat("dd-MM-yy HH:mm a");
        return sdf.format(new Date());
    }

    // A new GregorianCalendar starts at the current instant, so this gives the current epoch
    // milliseconds; 0 on failure.
    public static long getCurrentTimeAndMillis() {
        try {
            GregorianCalendar gc = new GregorianCalendar();

            return gc.getTimeInMillis();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return 0L;
    }

    // Phones are locked to portrait based on the is_tablet boolean resource; when it is true the
    // activity's orientation is left as is, and a missing resource is logged with nothing changed.
    public static void setOrientation(Activity activity) {
        try {
            boolean isTablet = activity.getResources().getBoolean(R.bool.is_tablet);
            if (!isTablet) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // Reads its context from AppSingleton.appSingleton, so that singleton and its mContext must
    // exist first. On any failure the exception messages are passed to Alert.showAlertDialog and
    // an empty string is returned.
    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        String deviceId = "";
        try {
            // On API 26 and later, the secure Android ID is used. On older
            // versions the telephony ID is used, with the literal "android_id" when it is null.
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 ANDROID_ID is scoped to the app-signing key, user and device, so
                // different apps on one device see different values.
                deviceId = Settings.Secure.getString(AppSingleton.appSingleton.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager TelephonyMgr = (TelephonyManager) AppSingleton.appSingleton.mContext.
                        getSystemService(Context.TELEPHONY_SERVICE);
                // TelephonyManager.getDeviceId needs READ_PHONE_STATE; the lint warning is
                // suppressed, so a missing grant surfaces as a SecurityException in the catch
                // below.
                deviceId = TelephonyMgr.getDeviceId();
                if (deviceId == null) {
                    deviceId = "android_id";
                }
            }
        } catch (Exception ex) {
            Alert.showAlertDialog(AppSingleton.appSingleton.mContext, ex.getMessage() + ex.getLocalizedMessage());
            deviceId = "";
        }
        return deviceId;
    }

    // Walks interfaces and their addresses in the order the system lists them and returns the host
    // address of the first non-loopback one, which may be IPv4 or IPv6. Null when none exists or
    // listing throws SocketException.
    public static String getLocalIpAddress() {
        String ipAddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipAddress = inetAddress.getHostAddress();
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }

    // Opens loginResponse.json in append mode, so each call adds the new response after what
    // earlier calls wrote instead of replacing it; nothing here truncates the file.
    public static void writeLoginResponseInFileDirectory(Context context, String loginResponse) {
        try {
            File getFileDirectory = context.getFilesDir();
            File loginResponseFile = new File(getFileDirectory.getAbsolutePath() + "/loginResponse.json");

            if (!loginResponseFile.exists()) {
                loginResponseFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(loginResponseFile, true);
            try {
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                // Data to write in file
                osw.write(loginResponse);

                osw.flush();
                // The finally block closes fos even when writing throws; after a normal close of
                // the writer, which also closes fos, that second close has no further effect.
                osw.close();
            } finally {
                fos.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    // Creates a fresh NetUsageDAO per call; any database error is logged and dropped, so the
    // caller cannot tell whether the record was stored.
    public static void insertNetUsageDBValues(NetUsageDTO mNetUsageDTO, Context context) {
        try {
            new NetUsageDAO(context).insertNetUsageValues(mNetUsageDTO);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // List form of the same insert, handing the whole list to the DAO in one call.
    public static void insertNetUsageListValues(ArrayList<NetUsageDTO> mNetUsageDTO, Context context) {
        try {
            new NetUsageDAO(context).insertNetUsageListValues(mNetUsageDTO);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // Zero-padded, 24-hour date-time whose text order matches time order;
    // getNetUsageDbDateFormatterForFetch gives the first ten characters of the same layout.
    public static String getNetUsageDbDateFormatter(long milliSec) {
        try {
            String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
            return DateFormat.format(DATE_FORMAT, milliSec).toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    // Classifies only the active network: Wi-Fi and WiMAX report "Wifi", any other active type,
    // such as cellular or Ethernet, reports "Mobile data", and no active network or an error
    // returns an empty string.
    public static String getNetworkType(Context context) {
        String networkType = "";
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) {
                    networkType = "Wifi";
                } else {
                    networkType = "Mobile data";
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return networkType;
    }

    // Maps a zero-based month as in Calendar.MONTH, so 0 gives "Jan" and 11 gives "Dec"; any value
    // outside 0 to 11 returns an empty string.
    public static String getMonthName(int month) {
        String monthName = "";
        if (month == 0) {
            monthName = "Jan";
        } else if (month == 1) {
            monthName = "Feb";

        } else if (month == 2) {
            monthName = "Mar";
        } else if (month == 3) {
            monthName = "Apr";
        } else if (month == 4) {
            monthName = "May";
        } else if (month == 5) {
            monthName = "Jun";

        } else if (month == 6) {
            monthName = "Jul";
        } else if (month == 7) {
            monthName = "Aug";
        } else if (month == 8) {
            monthName = "Sep";
        } else if (month == 9) {
            monthName = "Oct";
        } else if (month == 10) {
            monthName = "Nov";
        } else if (month == 11) {
            monthName = "Dec";
        }

        return monthName;
    }

    // Same crop-and-tint steps as changeImageColor but with a caller-supplied color, which must
    // already be an ARGB value rather than a color resource id; null on failure.
    public static Bitmap changeImageColorForButton(Context context, int image, int mColor) {
        Bitmap Bl = null;
        try {
            Bitmap selectedImage = createImageResourceToBitmap(context, image);
            Bitmap cropped = Bitmap.createBitmap(selectedImage, 0, 0, selectedImage.getWidth() - 1, selectedImage.getHeight() - 1);
            Bl = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
            Paint p = new Paint();
            LightingColorFilter lightingColorFilter;
            lightingColorFilter = new LightingColorFilter(mColor, 1);
            p.setColorFilter(lightingColorFilter);
            Canvas c = new Canvas(Bl);
            c.drawBitmap(cropped, 0, 0, p);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return Bl;
    }

    // Abbreviated month name and four-digit year in the device locale; null on failure.
    public static String getNetUsageMonthDisplayPickerFormatter(long milliSec) {
        try {
            String DATE_FORMAT = "MMM yyyy";
            return DateFormat.format(DATE_FORMAT, milliSec).toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    // Abbreviated month name, day and year joined by hyphens in the device locale; null on
    // failure.
    public static String getNetUsageDatePickerFormatter(long milliSec) {
        try {
            String DATE_FORMAT = "MMM-dd-yyyy";
            return DateFormat.format(DATE_FORMAT, milliSec).toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    // Date-only part of the layout used by getNetUsageDbDateFormatter; null on failure.
    public static String getNetUsageDbDateFormatterForFetch(long milliSec) {
        try {
            String DATE_FORMAT = "yyyy-MM-dd";
            return DateFormat.format(DATE_FORMAT, milliSec).toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    // Returns a new Calendar for today at 00:00:00.000 in the default time zone; each call builds
    // a fresh instance, so callers may change it freely.
    public static Calendar getCurrentDayCalendar() {
        Calendar currentDayCalendar = Calendar.getInstance();
        currentDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentDayCalendar.set(Calendar.MINUTE, 0);
        currentDayCalendar.set(Calendar.SECOND, 0);
        currentDayCalendar.set(Calendar.MILLISECOND, 0);
        return currentDayCalendar;
    }

    // From API 24 a content URI is built through FileProvider with the fixed authority, because
    // passing file URIs to other apps throws there; the file must lie under a path the provider
    // exposes, otherwise getUriForFile throws and null is returned. Older versions get a plain
    // file URI.
    public static Uri convertExtStoragePathToUri(Context context, File file) {
        Uri uri = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                        context,
                        "com.evravan.appContainer.provider",
                        file);
            } else {
                uri = Uri.fromFile(file);
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return uri;
    }

    // Picks the largest 1024-based unit not exceeding the size through the truncated ratio
    // log10(size)/log10(1024), then formats with at most one decimal and digit grouping. For
    // example 500 gives "500 B", 1536 gives "1.5 KB" and 5,000,000 gives "4.8 MB". Zero or
    // negative sizes return "0.0 B".
    public static String getFileSize(double size) {
        if (size <= 0) return "0.0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    // Chooses a radius by density bucket: xhigh, 400, xxhigh, 560 and xxxhigh give 45; high gives
    // 30; medium and tv give 25; low gives 20. Densities not listed, such as 280 or 420 dpi, match
    // no case and return 0.
    public static int getCircleRadiusForDeviceBase(Context context) {
        try {
            int RADIUS_CIRCLE = 0;
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_560:
                case DisplayMetrics.DENSITY_XXXHIGH:
                case DisplayMetrics.DENSITY_400:
                case DisplayMetrics.DENSITY_XXHIGH:
                case DisplayMetrics.DENSITY_XHIGH:
                    RADIUS_CIRCLE = 45;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    RADIUS_CIRCLE = 30;
                    break;
                case DisplayMetrics.DENSITY_TV:
                case DisplayMetrics.DENSITY_MEDIUM:
                    RADIUS_CIRCLE = 25;
                    break;
                case DisplayMetrics.DENSITY_LOW:
                    RADIUS_CIRCLE = 20;
                    break;
            }

            return RADIUS_CIRCLE;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return 0;
    }

    // Does nothing when the activity has no action bar; show toggles the home button and the up
    // arrow together.
    public static void setActionBarOptions(ActionBar actionBar, String title, boolean show) {
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setHomeButtonEnabled(show);
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    // The flag that lets the window draw the system bar background is added on every version, but
    // the colorPrimary status-bar color is set and translucency cleared only on API 23 and later,
    // where Context.getColor(int) exists. On devices without the reflected LayoutParams class the
    // lookup throws and is silently ignored.
    public static void changeStatusBarColor(Activity context) {
        try {
            Window window = context.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(context.getColor(R.color.colorPrimary));
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // MIUI only: switch the status bar to dark mode
                try {
                    Class clazz = context.getWindow().getClass();
                    @SuppressLint("PrivateApi") Class layoutParams =
                            Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    // This works only when the field is static, because Field.getInt ignores the
                    // target object for static fields.
                    int darkModeFlag = field.getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    extraFlagField.invoke(context.getWindow(), darkModeFlag, darkModeFlag);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // Loads icomoon.ttf from assets on every call and shows the given character in that typeface,
    // so only characters mapped in that font render as icons. A missing asset makes
    // createFromAsset throw; that is logged and the view is left unchanged.
    public static void setFontIcon(Activity activity, TextView textView, char code) {
        try {
            Typeface fontFace = Typeface.createFromAsset(activity.getAssets(), "fonts/icomoon.ttf");
            textView.setTypeface(fontFace);
            textView.setText(String.valueOf(code));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // Wraps the same font glyph in a FontIconDrawable sized for the action bar and colored opaque
    // black before setting it as the menu item's icon.
    public static void setMenuItemFontIcon(Activity activity, MenuItem menuItem, char code) {
        try {
            Typeface fontFace = Typeface.createFromAsset(activity.getAssets(), "fonts/icomoon.ttf");
            FontIconDrawable drawable = new FontIconDrawable(activity, String.valueOf(code), fontFace).actionBarSize();
            drawable.color(0xFF000000);
            menuItem.setIcon(drawable);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // Posts to the UI thread so it can be started from any thread. The view spins a full turn
    // about its centre each second, slowing toward the end of each turn, and repeats until
    // stopRotateTextView clears it.
    public static void startRotateTextView(Activity activity, final TextView textView) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setInterpolator(new DecelerateInterpolator());
                    rotate.setRepeatCount(Animation.INFINITE);
                    rotate.setFillAfter(true);
                    rotate.setDuration(1000);
                    textView.startAnimation(rotate);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // Clearing the animation ends the endless rotation started by startRotateTextView; a null view
    // is caught and logged.
    public static void stopRotateTextView(TextView textView) {
        try {
            textView.clearAnimation();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // Looks for Dyna_UI/<packageName>/appicon.png under the app's files directory and returns it
    // as a file URI string. Returns null when the file does not exist and an empty string when an
    // exception occurs, so callers must treat both as no icon. The doubled slash from joining with
    // the leading slash is collapsed by File.
    public static String getIconFilePath(Activity activity, String packageName) {
        String iconPath = null;
        try {
            String iconRelativePath = "/Dyna_UI/" + packageName + "/appicon.png";
            ContextWrapper cw = new ContextWrapper(activity);
            File iconPathFile = new File(cw.getFilesDir().getPath() + "/" + iconRelativePath);
            if (iconPathFile.exists()) {
                iconPath = iconPathFile.toURI().toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            iconPath = "";
        }
        return iconPath;
    }

    // Fills a new DisplayMetrics from the default display; null if the window service is
    // unavailable or the lookup throws.
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displaymetrics = null;
        try {
            WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (mWindowManager != null) {

                Display mDisplay = mWindowManager.getDefaultDisplay();
                displaymetrics = new DisplayMetrics();

                mDisplay.getMetrics(displaymetrics);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return displaymetrics;
    }

    // A JSONObject is wrapped in a new one-element array, a JSONArray is returned as the same
    // instance, and anything else, including null, yields a new empty array; changes to the result
    // of an array input therefore also change the input.
    public static JSONArray makeObjToArray(Object object) {
        JSONArray jsonArray = new JSONArray();
        if (object instanceof JSONObject) {
            jsonArray.put(object);
        } else if (object instanceof JSONArray) {
            jsonArray = (JSONArray) object;
        }
        return jsonArray;
    }

    public static String getFCMToken() {
        return "";
    }
}
