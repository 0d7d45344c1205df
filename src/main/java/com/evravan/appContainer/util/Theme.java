package com.evravan.appContainer.util;

import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.R;

/**
 * Class used to get application colors used in the app
 */
public class Theme {

    private static String TAG = Theme.class.getName();

    /**
     * Helps get color int value for transparent effect
     * @param context
     * @return transparent color effect
     */
    public static int getColorForClickEffectForTransparent(Context context){
        // Returns 0 if the lookup fails. As a color int, 0 is fully transparent, so the failure
        // shows no visible error.
        int colorValue = 0;
        try{
            // The single-argument getColor ignores the current theme.
            colorValue = context.getResources().getColor(R.color.transparent);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return colorValue;
    }

    /**
     * Helps get color int value for 100% primary color used in the app
     * @param context
     * @return primary color 100% effect
     */
    public static int getColorForPrimaryColor100(Context context){
        int colorValue = 0;
        try{
            colorValue = context.getResources().getColor(R.color.teal_action_color_100);
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return colorValue;
    }

}
