/*
 * Handles a broadcast by resetting the stored current route ID to -1 and then sending the app's
 * clear-map action as a new broadcast, so that a receiver listening for it can clear its map. Any
 * failure is logged and written to the exception log.
 */
package norlatro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import norlatro.pref.PrefManager;
import norlatro.util.NorlaTroActions;
import norlatro.util.UtilityManager;

public class PowerOffReceiver extends BroadcastReceiver {

    private static final String TAG = PowerOffReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PrefManager prefManager = new PrefManager(context);
            prefManager.setCurrentRouteID(-1L);
            Intent clearMapActivity = new Intent();
            clearMapActivity.setAction(NorlaTroActions.getClearMapActionName(context));
            context.sendBroadcast(clearMapActivity);

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }
    }
}
