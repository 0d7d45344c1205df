/*
 * Checks the saved-instances list with two stored rows, Field and Office, inserted before the
 * activity starts. setUp also stores a login time, builds the list and lays out its rows with
 * populateItems, since rows exist as child views only after that. Helpers find a row by name, or
 * pick an item from a row's menu and return the entry form intent the form is then built from.
 * Reloading is driven with pause then resume, after which the rows have to be laid out again.
 */
package com.evravan.appContainer.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evravan.appContainer.R;
import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.config.AppConstants;
import com.evravan.appContainer.db.DBHelper;
import com.evravan.appContainer.db.InstanceLoginDAO;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The saved instances: each row shows its host; its connect icon opens the login, and the row's
 * menu edits or shows (disconnect) the instance in the entry form.
 */
@RunWith(RobolectricTestRunner.class)
public class InstanceLoginListActivityTest {
    private ActivityController<InstanceLoginListActivity> controller;
    private InstanceLoginListActivity list;
    private ListView listView;
    /**
     * A fixed login time, so the details form's connected time can be compared with the same value
     * run through Utility's formatter.
     */
    private static final long LOGIN_TIME = 1700000000000L;

    @Before
    public void setUp() {
        InstanceLoginDAO dao = new InstanceLoginDAO(RuntimeEnvironment.getApplication());
        // Field is the connected instance, logged in at the time its form shows.
        InstanceLoginDTO field = instance("Field", "127.0.0.1", 8080, 0);
        // Status 1 marks Field as the connected instance.
        field.setConnectionStatus(1);
        dao.insertInstanceLogin(field);
        // The login time goes into preferences, not into the instance row.
        new PreferenceTemporary(RuntimeEnvironment.getApplication()).setInstanceLoginDate(LOGIN_TIME);
        // Office has SSL on and port 0.
        dao.insertInstanceLogin(instance("Office", "erp.example.com", 0, 1));
        controller = Robolectric.buildActivity(InstanceLoginListActivity.class).setup();
        list = controller.get();
        listView = list.findViewById(R.id.instance_list);
        shadowOf(listView).populateItems();
    }

    @After
    public void tearDown() throws Exception {
        // The app's database helper is a static singleton, which would outlive this test's database.
        TestSupport.forgetHostDb(false);
    }

    private static InstanceLoginDTO instance(String name, String host, int port, int ssl) {
        InstanceLoginDTO dto = new InstanceLoginDTO();
        dto.setInstanceName(name);
        dto.setHostname(host);
        dto.setPort(port);
        dto.setUserName("anna");
        dto.setSslStatus(ssl);
        dto.setLoginMode("PLATFORM");
        dto.setInstanceId("0");
        return dto;
    }

    /**
     * Looks only at rows laid out as children, matching on the name text. Returns null when no row
     * has that name.
     */
    private String hostOfRow(String name) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txt_instance_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.txt_host)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Clicking the row opens a menu dialog whose item index picks the action; in these tests 1
     * edits and 2 shows details. Either way the entry form is opened for a result.
     */
    private Intent pickFromRowMenu(int position, int item) {
        listView.performItemClick(listView.getChildAt(position), position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(InstanceEntryActivity.class.getName(), form.intent.getComponent().getClassName());
        return form.intent;
    }

    @Test
    public void rowsShowTheirHostAndConnectOpensTheLogin() {
        assertEquals(2, listView.getChildCount());
        // The host text takes its scheme from the SSL status (http for 0, https for 1) and shows
        // no port, so 8080 does not appear.
        assertEquals("http://127.0.0.1", hostOfRow("Field"));
        assertEquals("https://erp.example.com", hostOfRow("Office"));

        // Row order is not fixed by the test, so Field's position is looked up from the adapter
        // first.
        int position = "Field".equals(((InstanceLoginDTO) listView.getItemAtPosition(0)).getInstanceName()) ? 0 : 1;
        listView.getChildAt(position).findViewById(R.id.txt_view_connect).performClick();
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(InstanceLoginActivity.class.getName(), login.getComponent().getClassName());
        InstanceLoginDTO dto = (InstanceLoginDTO) login.getSerializableExtra(AppConstants.ExtrasKey.EXTRA_KEY_INSTANCE_LOGIN_OBJECT);
        assertEquals(8080, dto.getPort());
        // Opening from the list counts as a manual connect.
        assertTrue(login.getBooleanExtra(AppConstants.ExtrasKey.EXTRA_KEY_IS_MANUAL_CONNECT, false));
    }

    @Test
    public void editChangesTheHostAndDisconnectShowsTheInstanceReadOnly() {
        Intent edit = pickFromRowMenu(0, 1);
        // The name at position 0 is kept so the same row can be found again after the reload.
        String name = ((InstanceLoginDTO) listView.getItemAtPosition(0)).getInstanceName();
        InstanceEntryActivity form = Robolectric.buildActivity(InstanceEntryActivity.class, edit).setup().get();
        // In edit mode the instance name cannot be changed.
        assertFalse(form.findViewById(R.id.et_instancename).isEnabled());
        ((EditText) form.findViewById(R.id.et_host)).setText("10.0.0.7");
        // The update button follows the (hidden) save button.
        ViewGroup buttons = (ViewGroup) form.findViewById(R.id.btn_save).getParent();
        // Clicking it saves the new host and closes the form with the list's result code.
        buttons.getChildAt(buttons.indexOfChild(form.findViewById(R.id.btn_save)) + 1).performClick();
        assertTrue(form.isFinishing());
        assertEquals(InstanceLoginListActivity.EXTRA_INSTANCE_DETAIL_RESULT_CODE, shadowOf(form).getResultCode());

        // Pausing and resuming makes the list reload from the database, and the rows must be laid
        // out again before they are read.
        controller.pause().resume();
        shadowOf(listView).populateItems();
        // Only the end is checked, because the scheme depends on which instance sat at position 0.
        assertTrue(hostOfRow(name).endsWith("://10.0.0.7"));

        InstanceEntryActivity details = Robolectric.buildActivity(InstanceEntryActivity.class, pickFromRowMenu(0, 2)).setup().get();
        assertEquals("10.0.0.7", ((EditText) details.findViewById(R.id.et_host)).getText().toString());
        // Details mode shows the saved host but locks the form: the host field is not focusable,
        // the SSL switch is disabled, and the container below is hidden.
        assertFalse(details.findViewById(R.id.et_host).isFocusable());
        assertFalse(details.findViewById(R.id.ssl_switch_button).isEnabled());
        assertEquals(View.GONE, details.findViewById(R.id.linear_hrms_container).getVisibility());
        // The connected time is the stored login time passed through the same formatter.
        assertEquals(Utility.longToDateTimeConversion(LOGIN_TIME),
                ((TextView) details.findViewById(R.id.txt_instance_connected_time)).getText().toString());
    }

    @Test
    public void reloadingTheListLeavesTheSharedDatabaseOpen() {
        // Another user of the app's database helper, holding its database while the list reloads.
        SQLiteDatabase database = DBHelper.getInstance(list).getReadableDatabase();
        // The reload runs while the other holder still has the database open.
        controller.pause().resume();
        assertTrue("the list closed the shared database", database.isOpen());
        // Both rows are still there and readable through that handle.
        assertEquals(2, DatabaseUtils.queryNumEntries(database, "instance_login_tbl"));
    }
}
