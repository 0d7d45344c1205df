/*
 * Turns the theme code stored through the preference manager into resolved color ints for the
 * bottom bar, for images and for light calendar backgrounds. Each method reads the code afresh on
 * every call, so a changed preference takes effect on the next call with no cache to clear. Two
 * methods map codes 0 to 14 onto named color resources with a switch, while the image color
 * indexes an integer array resource. On any exception, each method logs the stack trace and
 * returns 0, which as an ARGB int is fully transparent.
 */
package com.evravan.chainsyscalendar.utility;

import android.content.Context;
import android.util.Log;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;

/**
 * Holds no state apart from the log tag, and every lookup goes through a static method that takes
 * a context.
 */
public class CSCalendarTheme{
    /**
     * Log tag for the stack traces written by each catch block.
     */
    private static String TAG = "com.evravan.chainsyscalendar.utility.CSCalendarTheme";

    /**
     * This is the global method to get selected theme color for the bottom bar
     *
     * @param context is used for current activity context
     */
    public static int getSelectedBottomBarColor(Context context){
        // Stays 0 if reading the preference or the resource throws, so callers get a transparent
        // color rather than an exception.
        int tempAppBgColor = 0;
        try{
            CSCalendarPreferenceManager csCalendarPreferenceManager = new CSCalendarPreferenceManager(context);
            // Codes 0 and 6, and any code outside 0 to 14, all give primaryColor. For example,
            // code 3 gives primaryColorPurple and code 42 falls to the default.
            switch(csCalendarPreferenceManager.getAppThemeCode()){
                case 0:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColor);
                    break;
                case 1:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorRed);
                    break;
                case 2:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorPink);
                    break;
                case 3:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorPurple);
                    break;
                case 4:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorDeepPurple);
                    break;
                case 5:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorIndigo);
                    break;
                case 6:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColor);
                    break;
                case 7:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorLightBlue);
                    break;
                case 8:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorCyan);
                    break;
                case 9:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorTeal);
                    break;
                case 10:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorGreen);
                    break;
                case 11:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorLightGreen);
                    break;
                case 12:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorYellow);
                    break;
                case 13:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorDeepOrange);
                    break;
                case 14:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorBlueGrey);
                    break;
                default:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColor);
                    break;
            }
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Returned as a resolved ARGB int, not as a resource id.
        return tempAppBgColor;
    }

    /**
     * This is the global method to get selected theme color for images
     *
     * @param context is used for current activity context
     */
    public static int getColorForImage(Context context){
        int tempAppBgColor = 0;
        try{
            CSCalendarPreferenceManager csCalendarPreferenceManager = new CSCalendarPreferenceManager(context);
            // Read once and used both for the zero test and as the array index.
            int theme = csCalendarPreferenceManager.getAppThemeCode();
            // Code 0 is served from its own color resource and never touches the array.
            if(theme == 0){
                tempAppBgColor = context.getResources().getColor(R.color.primaryColorLight_800);
            }else{
                // Array position equals theme code, so code 9 returns element 9. Element 0 is not
                // used by this method because code 0 is handled above.
                int[] colorCodesForImage = context.getResources().getIntArray(R.array.colorCodesForImage);
                // A negative code, or one at or past the array length, throws
                // ArrayIndexOutOfBoundsException. The catch below turns that into a 0 result,
                // whereas the switch methods fall back to a default color.
                tempAppBgColor = colorCodesForImage[theme];
            }
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return tempAppBgColor;
    }

    /**
     * This is the global method to get the light variant of the selected theme color
     *
     * @param context is used for current activity context
     */
    public static int getSelectedCalendarLightColor(Context context){
        // Same 0 result as the other methods when anything in the try block throws.
        int tempAppBgColor = 0;
        try{
            CSCalendarPreferenceManager csCalendarPreferenceManager = new CSCalendarPreferenceManager(context);
            // Follows the bottom bar switch but picks each palette's Light_50 resource. Codes 0
            // and 6 and any unknown code all give primaryColorLight_50, and for example code 10
            // gives primaryColorGreenLight_50.
            switch(csCalendarPreferenceManager.getAppThemeCode()){
                case 0:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorLight_50);
                    break;
                case 1:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorRedLight_50);
                    break;
                case 2:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorPinkLight_50);
                    break;
                case 3:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorPurpleLight_50);
                    break;
                case 4:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorDeepPurpleLight_50);
                    break;
                case 5:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorIndigoLight_50);
                    break;
                case 6:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorLight_50);
                    break;
                case 7:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorLightBlueLight_50);
                    break;
                case 8:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorCyanLight_50);
                    break;
                case 9:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorTealLight_50);
                    break;
                case 10:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorGreenLight_50);
                    break;
                case 11:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorLightGreenLight_50);
                    break;
                case 12:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorYellowLight_50);
                    break;
                case 13:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorDeepOrangeLight_50);
                    break;
                case 14:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorBlueGreyLight_50);
                    break;
                default:
                    tempAppBgColor = context.getResources().getColor(R.color.primaryColorLight_50);
                    break;
            }
        }catch(Exception e){
            // Logs the full stack trace under this class's tag and leaves the result at 0.
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Callers should treat 0 as the failure value, since no listed resource lookup was reached
        // in that case.
        return tempAppBgColor;
    }


}
