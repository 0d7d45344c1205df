package com.evravan.chainsyscalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for calendar sync. Received broadcasts are currently ignored.
 */
public class CSCalendarSyncReceiver extends BroadcastReceiver {


    /**
     * Android creates receivers through a public no-argument constructor.
     */
    public CSCalendarSyncReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
