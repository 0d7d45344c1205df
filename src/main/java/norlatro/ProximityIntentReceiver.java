/*
 * Relays proximity alerts: when an alert reports entering the area, the same intent, with its
 * extras, is rebroadcast under the action evravan.stoplocation. Exit alerts are ignored.
 */
package norlatro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

public class ProximityIntentReceiver extends BroadcastReceiver {
    public ProximityIntentReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default of false makes an intent without the extra count as an exit, so it is
        // ignored.
        boolean bool = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
        if (bool) {
            try {
                intent.setAction("evravan.stoplocation");
                context.sendBroadcast(intent);
            } catch (Exception e) {
                Log.e("TAG", Log.getStackTraceString(e));
            }

        }
    }
}
