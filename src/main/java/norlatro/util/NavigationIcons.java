/*
 * Shows a direction icon for one navigation step by placing a glyph from the navigation.ttf icon
 * font into a TextView through UtilityManager.setFontIcon. The step id is checked first, and the
 * maneuver string then chooses the glyph. Any exception is caught and logged rather than passed to
 * the caller.
 */
package norlatro.util;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

public class NavigationIcons
{
    private static final String TAG = NavigationIcons.class.getSimpleName();

    public void setDirectionIcon(Activity activity, String maneuverType, TextView textViewDirection, int stepId)
    {
        try
        {
            // check if it's the origin (via id), if so use the "head" icon,
            if (stepId == 0)
            {
                // Step 0 gets this glyph whatever maneuverType says. It is the same glyph as
                // "straight", and a null maneuver on step 0 never reaches the switch.
                UtilityManager.setFontIcon(activity, textViewDirection, '\uA103', "navigation.ttf");
            }
            else
            {
                // Matching is exact and case-sensitive. A maneuver not listed here, including an
                // empty string, matches no case, and the TextView is left untouched. A null
                // maneuverType throws a NullPointerException at this switch, which the catch below
                // logs.
                switch (maneuverType)
                {
                    // The left and right forms of each maneuver map to separate glyphs. Each case
                    // ends in break, so a matched case makes exactly one setFontIcon call.
                    case "turn-left":  UtilityManager.setFontIcon(activity, textViewDirection, '\uA099', "navigation.ttf"); break;
                    case "turn-right": UtilityManager.setFontIcon(activity, textViewDirection, '\uA101', "navigation.ttf"); break;
                    case "straight":   UtilityManager.setFontIcon(activity, textViewDirection, '\uA103', "navigation.ttf"); break;
                    case "uturn-right": UtilityManager.setFontIcon(activity, textViewDirection, '\uA092', "navigation.ttf"); break;
                    case "uturn-left":  UtilityManager.setFontIcon(activity, textViewDirection, '\uA097', "navigation.ttf"); break;
                    case "ramp-left":   UtilityManager.setFontIcon(activity, textViewDirection, '\uA107', "navigation.ttf"); break;
                    case "ramp-right":  UtilityManager.setFontIcon(activity, textViewDirection, '\uA100', "navigation.ttf"); break;
                    case "keep-left":   UtilityManager.setFontIcon(activity, textViewDirection, '\uA109', "navigation.ttf"); break;
                    case "keep-right":  UtilityManager.setFontIcon(activity, textViewDirection, '\uA110', "navigation.ttf"); break;
                    case "fork-left":   UtilityManager.setFontIcon(activity, textViewDirection, '\uA104', "navigation.ttf"); break;
                    case "fork-right":  UtilityManager.setFontIcon(activity, textViewDirection, '\uA102', "navigation.ttf"); break;
                    // The two ferry kinds are separate keys, so "ferry-train" does not fall
                    // through to "ferry".
                    case "ferry-train": UtilityManager.setFontIcon(activity, textViewDirection, '\uA105', "navigation.ttf"); break;
                    case "ferry": UtilityManager.setFontIcon(activity, textViewDirection, '\uA108', "navigation.ttf"); break;
                    case "turn-sharp-left":  UtilityManager.setFontIcon(activity, textViewDirection, '\uA091', "navigation.ttf"); break;
                    case "turn-sharp-right": UtilityManager.setFontIcon(activity, textViewDirection, '\uA106', "navigation.ttf"); break;
                    case "turn-slight-left":  UtilityManager.setFontIcon(activity, textViewDirection, '\uA098', "navigation.ttf"); break;
                    case "turn-slight-right": UtilityManager.setFontIcon(activity, textViewDirection, '\uA093', "navigation.ttf"); break;
                    case "merge": UtilityManager.setFontIcon(activity, textViewDirection, '\uA094', "navigation.ttf"); break;
                    case "roundabout-left":  UtilityManager.setFontIcon(activity, textViewDirection, '\uA095', "navigation.ttf"); break;
                    case "roundabout-right": UtilityManager.setFontIcon(activity, textViewDirection, '\uA096', "navigation.ttf"); break;
                    case "destination":      UtilityManager.setFontIcon(activity, textViewDirection, '\uA050', "navigation.ttf"); break;
                }
            }
        }
        catch (Exception e)
        {
            // Errors from setFontIcon or from a null switch go only to Logcat, unlike
            // DateTimeUtils, which also writes them to the exception log.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
