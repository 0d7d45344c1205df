/*
 * Builds four action names by adding a fixed suffix to the value
 * UtilityManager.getApplicationPackageName returns, so each package gets its own names. The
 * suffixes differ, so the four never collide.
 */
package norlatro.util;

import android.content.Context;

public class NorlaTroActions {

    public static String getMapUiUpdateActionName(Context context) {
         return UtilityManager.getApplicationPackageName(context) + ".evravan.updateui";
    }

    public static String getSpeedUiUpdateActionName(Context context) {
        return UtilityManager.getApplicationPackageName(context) +".evravan.speedreceiveraction";
    }

    public static String getRouteSyncActionName(Context context) {
       return UtilityManager.getApplicationPackageName(context) + ".evravan.routesync";
    }

    public static String getClearMapActionName(Context context) {
        return UtilityManager.getApplicationPackageName(context) + ".evravan.clearmap";
    }
}
