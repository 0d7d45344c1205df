/*
 * Shows the calendar's short toasts and modal dialogs: a plain message alert with a single dismiss
 * button, and an event-tap alert whose button either just closes it or opens the event details
 * screen. Every method is static and builds a fresh toast or dialog on the context it is given.
 * That context must be able to host a dialog window. The event alert's More handler reads shared
 * state only when it is tapped, not when the dialog is built.
 */
package com.evravan.chainsyscalendar.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.evravan.chainsyscalendar.config.CSCalendarIConfiguration;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;
import com.evravan.chainsyscalendar.main.EventDetailsActivity;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;

/**
 * Every method is static, so callers use it without creating an instance.
 */
public class CSCalendarAlert implements CSCalendarIConfiguration{

    /**
     * This method is used to define the message toast
     *
     * @param context is the Activity context
     * @param message is the toast message
     */
    public static void toast(Context context, String message){
        // Uses the short duration, and the message is shown exactly as passed.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This method is used to defined the error alert
     *
     * @param context      is the Activity context
     * @param alertMessage is the error alert content
     */
    public static void showErrorAlert(final Context context, String alertMessage){
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setMessage(alertMessage);
        // The neutral button only dismisses, and the alert carries no title.
        adb.setNeutralButton("Ok", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
            }
        });
        adb.show();
    }

    /**
     * Chooses the dialog by calendarName. The literal "Holiday" shows holidayName with an Ok
     * button. Any other name, null included, shows eventName with a More button that can open
     * event details.
     */
    public static void showEventClickedDetailsAlert(final Context context, String eventName, String holidayName, final String calendarName, final String sourceId, final String SourceTable){
        // Created up front and captured by the More listener, so the master database name is read
        // when the button is tapped, not when the dialog is built.
        final CSCalendarPreferenceManager csCalendarPreferenceManager = new CSCalendarPreferenceManager(context);
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        if("Holiday".equals(calendarName)){
            adb.setTitle(calendarName);
            adb.setMessage(holidayName);
            adb.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    dialog.dismiss();
                }
            });
        }else{
            adb.setTitle(calendarName);
            adb.setMessage(eventName);
            adb.setPositiveButton("More", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    // SOURCE_TYPE is a static field read at tap time. Only the json path forwards
                    // SourceTable to the details screen.
                    if(CSCalendarFragment.SOURCE_TYPE.equals("json")){
                        Intent intentEventDetails = new Intent(context, EventDetailsActivity.class);
                        intentEventDetails.putExtra("event_details_source_id", sourceId);
                        intentEventDetails.putExtra("event_details_calendar_id", calendarName);
                        intentEventDetails.putExtra("event_details_source_table", SourceTable);
                        context.startActivity(intentEventDetails);
                    }else{
                        // Outside json mode, the details screen opens only when a master database
                        // name is stored. An empty name shows a toast instead.
                        if(!"".equals(csCalendarPreferenceManager.getMasterDataBaseName())){
                            Intent intentEventDetails = new Intent(context, EventDetailsActivity.class);
                            intentEventDetails.putExtra("event_details_source_id", sourceId);
                            intentEventDetails.putExtra("event_details_calendar_id", calendarName);
                            context.startActivity(intentEventDetails);
                        }else{
                            Toast.makeText(context, "No details found...!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        // Nothing appears until this call, and the button handlers run later when the user taps.
        adb.show();
    }

}
