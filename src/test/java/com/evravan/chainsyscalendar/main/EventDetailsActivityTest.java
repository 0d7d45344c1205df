package com.evravan.chainsyscalendar.main;

import static com.evravan.appContainer.TestSupport.idleSeconds;
import static com.evravan.appContainer.TestSupport.openSyncedCalendar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.menu.CalendarActivity;
import com.evravan.chainsyscalendar.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubs.webapp.WebAppStandIn;

/**
 * An event's details: tapped in the schedule list, "More" opens EventDetailsActivity, which gets
 * the record from the web app (stand-in) through CalendarRecordDetailNotification and offers the
 * app's Call, SMS and Mail actions on it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsActivityTest {
    /**
     * Used as both the source and the target id for copyApp and as the id attachCalendarApp
     * serves, so every test edits the same app folder.
     */
    private static final String APP_ID = "2001";
    /**
     * Assigned by each test once its file edits are written; tearDown detaches it.
     */
    private WebAppStandIn webApp;

    @After
    public void tearDown() throws Exception {
        webApp.detach();
        TestSupport.resetCalendar();
    }

    @Test
    public void scheduleEventOpensTheRecordsDetailsAndItsActions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns the copied app's directory; the records and setting files edited below live
        // under it.
        File appDir = TestSupport.copyApp(context, APP_ID, APP_ID);
        // The first record moves to today, so the schedule list opens on it, and gets a mail address.
        File recordsFile = new File(appDir, "records/pfmvisit.json");
        JSONArray records = new JSONArray(read(recordsFile));
        // Captured once, so the header check and the Starts field below compare against the same
        // instant.
        long start = System.currentTimeMillis();
        // put returns the same JSONObject, so both keys land on record 0; the email value is what
        // the Mail action's To field is later asserted to carry.
        records.getJSONObject(0).put("startDate", start).put("email", "depot@example.com");
        write(recordsFile, records.toString());
        // The app's calendar also offers SMS and mail.
        File settingFile = new File(appDir, "calendar_setting.json");
        JSONObject setting = new JSONObject(read(settingFile));
        // Appends two actions after whatever actionDetails already holds. The Sms message and Mail
        // subject asserted at the end are the USER values given here, while the phone and address
        // come from the record fields the FIELD entries name.
        setting.getJSONObject("calendarConfigProperties").getJSONArray("calendarDetails").getJSONObject(0)
                .getJSONObject("columnMappingInfo").getJSONArray("actionDetails")
                .put(new JSONObject("{\"actionName\":\"Sms\",\"ActionProperties\":["
                        + "{\"propertyTitle\":\"Phone Number\",\"fieldDetails\":[{\"inputType\":\"FIELD\",\"fieldName\":\"phone\",\"value\":\"phone\"}]},"
                        + "{\"propertyTitle\":\"Message\",\"fieldDetails\":[{\"inputType\":\"USER\",\"value\":\"On my way\"}]}]}"))
                .put(new JSONObject("{\"actionName\":\"Mail\",\"ActionProperties\":["
                        + "{\"propertyTitle\":\"To\",\"fieldDetails\":[{\"inputType\":\"FIELD\",\"fieldName\":\"email\"}]},"
                        + "{\"propertyTitle\":\"Subject\",\"fieldDetails\":[{\"inputType\":\"USER\",\"value\":\"Visit\"}]}]}"));
        write(settingFile, setting.toString());

        webApp = TestSupport.attachCalendarApp(context, APP_ID);
        CalendarActivity host = openSyncedCalendar();

        // Drops earlier started intents so getNextStartedActivity below returns the one the
        // dialog's button starts.
        shadowOf(host).clearNextStartedActivities();
        shadowOf(host).clickMenuItem(R.id.action_scheule);
        idleSeconds(3);
        // find matches by text prefix and returns null when nothing matches, which the
        // assertNotNull turns into a readable failure.
        View row = find(host.findViewById(R.id.schedule_view_container), "Acme depot audit");
        assertNotNull("today's event in the schedule list", row);
        // Under today's date header.
        View dated = row;
        // Walks up the parents from the row until one contains a header_text view, which is the
        // section header the row sits under.
        while (dated.findViewById(R.id.header_text) == null) {
            dated = (View) dated.getParent();
        }
        // The header may show a zero-padded, space-padded day: trimming and dropping one leading 0
        // turns " 07" into "7", which matches the unpadded "d" format.
        assertEquals(DateFormat.format("d", start).toString(),
                ((TextView) dated.findViewById(R.id.header_text)).getText().toString().trim().replaceFirst("^0", ""));
        row.performClick();
        // Tapping the row opens an AlertDialog titled with the calendar's display name; its
        // positive button leads to the details screen.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Site visits", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleSeconds(3);
        // The intent the button started is passed unchanged to buildActivity below, so the details
        // screen gets the same extras.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), open.getComponent().getClassName());

        // Granted before the details screen is built; the Call action below is expected to start
        // ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, open).setup().get();
        idleSeconds(3);
        // Maps each row's title to its subtitle; a repeated title would keep only the last row's
        // value.
        Map<String, String> shown = new HashMap<>();
        ViewGroup fields = details.findViewById(R.id.linear_view_container);
        for (int i = 0; i < fields.getChildCount(); i++) {
            shown.put(((TextView) fields.getChildAt(i).findViewById(R.id.txt_title)).getText().toString(),
                    ((TextView) fields.getChildAt(i).findViewById(R.id.txt_subtitle)).getText().toString());
        }
        assertEquals("Acme depot audit", shown.get("Subject"));
        // Starts shows the moved start time as a two-digit day, short month name and four-digit
        // year.
        assertEquals(DateFormat.format("dd MMM yyyy", start).toString(), shown.get("Starts"));
        assertEquals("Check the loading bay", shown.get("Notes"));

        // Each action's intent is read in turn from the details activity's started-activity queue.
        details.findViewById(R.id.call).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+10000000001", call.getDataString());

        details.findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+10000000001", sms.getDataString());
        assertEquals("On my way", sms.getStringExtra("sms_body"));

        details.findViewById(R.id.mail).performClick();
        // The mail intent arrives wrapped in the started intent's EXTRA_INTENT extra; the
        // ACTION_SEND intent is taken out of it.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("depot@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Visit", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * The phone is stored as a JSON long, and the dialed URI is expected to hold its digits with
     * no decimal point, exponent or plus sign.
     */
    @Test
    public void callDialsARecordsNumericPhone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File appDir = TestSupport.copyApp(context, APP_ID, APP_ID);
        // The web app hands a phone stored as a number over as a Long.
        File recordsFile = new File(appDir, "records/pfmvisit.json");
        JSONArray records = new JSONArray(read(recordsFile));
        // startDate moves to now so the event is today's and openTodaysEventDetails finds it in
        // the schedule list.
        records.getJSONObject(0).put("startDate", System.currentTimeMillis()).put("phone", 10000000001L);
        write(recordsFile, records.toString());
        webApp = TestSupport.attachCalendarApp(context, APP_ID);

        EventDetailsActivity details = openTodaysEventDetails(openSyncedCalendar());
        details.findViewById(R.id.call).performClick();
        assertEquals("tel:10000000001", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void decimalFieldShowsTheRecordsValue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File appDir = TestSupport.copyApp(context, APP_ID, APP_ID);
        File recordsFile = new File(appDir, "records/pfmvisit.json");
        JSONArray records = new JSONArray(read(recordsFile));
        records.getJSONObject(0).put("startDate", System.currentTimeMillis()).put("amount", 12.5);
        write(recordsFile, records.toString());
        File settingFile = new File(appDir, "calendar_setting.json");
        JSONObject setting = new JSONObject(read(settingFile));
        setting.getJSONObject("calendarConfigProperties").getJSONArray("calendarDetails").getJSONObject(0)
                .getJSONObject("columnMappingInfo").getJSONArray("eventDetails")
                .put(new JSONObject("{\"fieldName\":\"%%amount,visit%%\",\"displayName\":\"Amount\",\"type\":\"DECIMAL\"}"));
        write(settingFile, setting.toString());
        webApp = TestSupport.attachCalendarApp(context, APP_ID);

        ViewGroup fields = openTodaysEventDetails(openSyncedCalendar()).findViewById(R.id.linear_view_container);
        // The last child is the Amount row added above; 12.5 on the record is expected back as the
        // text "12.5".
        View amount = fields.getChildAt(fields.getChildCount() - 1);
        assertEquals("Amount", ((TextView) amount.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("12.5", ((TextView) amount.findViewById(R.id.txt_subtitle)).getText().toString());
    }

    @Test
    public void detailsWithNoFieldsToShowCloseTheLoadingDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File appDir = TestSupport.copyApp(context, APP_ID, APP_ID);
        File recordsFile = new File(appDir, "records/pfmvisit.json");
        JSONArray records = new JSONArray(read(recordsFile));
        records.getJSONObject(0).put("startDate", System.currentTimeMillis());
        write(recordsFile, records.toString());
        // The calendar lists no fields for its details screen.
        File settingFile = new File(appDir, "calendar_setting.json");
        JSONObject setting = new JSONObject(read(settingFile));
        setting.getJSONObject("calendarConfigProperties").getJSONArray("calendarDetails").getJSONObject(0)
                .getJSONObject("columnMappingInfo").put("eventDetails", new JSONArray());
        write(settingFile, setting.toString());
        webApp = TestSupport.attachCalendarApp(context, APP_ID);

        EventDetailsActivity details = openTodaysEventDetails(openSyncedCalendar());
        // The screen stays open with nothing to show, and the latest dialog, the loading one, must
        // be dismissed.
        assertFalse(details.isFinishing());
        assertFalse("loading dialog still shown", ShadowDialog.getLatestDialog().isShowing());
    }

    /** Today's first event tapped in the schedule list, then "More"; the details screen with the call permission. */
    private static EventDetailsActivity openTodaysEventDetails(CalendarActivity host) {
        // Clears started intents so the one read after the dialog is the details screen's.
        shadowOf(host).clearNextStartedActivities();
        shadowOf(host).clickMenuItem(R.id.action_scheule);
        idleSeconds(3);
        // No assertNotNull here: a missing row fails with a NullPointerException on performClick.
        find(host.findViewById(R.id.schedule_view_container), "Acme depot audit").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleSeconds(3);
        // Granted before the activity is built, as in the main test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idleSeconds(3);
        return details;
    }

    /**
     * Depth-first search in child order, checking a view before its children: returns the first
     * TextView whose text starts with the given text, else null.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String read(File file) throws Exception {
        // Decodes the whole file as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws Exception {
        // Writes UTF-8 bytes, creating the file or truncating an existing one first.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
