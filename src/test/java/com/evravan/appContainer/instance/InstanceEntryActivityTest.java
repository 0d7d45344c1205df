package com.evravan.appContainer.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.InstanceLoginDAO;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.sync.AppBuilderSession;
import com.evravan.appContainer.sync.SyncActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.appbuilder.AppBuilderServer;

/**
 * Add an instance by hand: a long press on the scanner opens the entry form, which checks its
 * fields, saves the instance and logs in to it on the app builder's server.
 */
@RunWith(RobolectricTestRunner.class)
public class InstanceEntryActivityTest {
    private AppBuilderServer server;
    private InstanceEntryActivity entry;

    @Before
    public void setUp() throws Exception {
        server = AppBuilderSession.startStandIn();
        ZXingScannerActivity scanner = Robolectric.buildActivity(ZXingScannerActivity.class).setup().get();
        scanner.findViewById(R.id.scanner_view).performLongClick();
        ShadowActivity.IntentForResult form = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(InstanceEntryActivity.class.getName(), form.intent.getComponent().getClassName());
        // Drops the recorded start of the form, so a later getNextStartedActivity reads only what
        // the form itself starts.
        shadowOf(scanner).clearNextStartedActivities();
        entry = Robolectric.buildActivity(InstanceEntryActivity.class, form.intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppBuilderSession.stopStandIn(server);
    }

    private EditText field(int id) {
        return entry.findViewById(id);
    }

    private void save() {
        entry.findViewById(R.id.btn_save).performClick();
        // Running the main looper lets the posted login result and any dialog arrive before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedInstanceLogsInAndOpensSync() {
        field(R.id.et_instancename).setText("Field");
        field(R.id.et_host).setText("127.0.0.1");
        field(R.id.et_port).setText(String.valueOf(server.port()));
        field(R.id.et_username).setText("anna");
        field(R.id.edit_text_password).setText("anna123");
        ((Switch) entry.findViewById(R.id.ssl_switch_button)).setChecked(false);
        save();

        assertEquals(SyncActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        InstanceLoginDTO saved = new InstanceLoginDAO(entry).getConnectedInstanceLogin();
        assertEquals("Field", saved.getInstanceName());
        assertEquals(server.port(), saved.getPort());
        // The switch turned off is saved as an ssl status of 0.
        assertEquals(0, saved.getSslStatus());
    }

    @Test
    public void formChecksShowTheirMessagesAndTheServerRefusesAnEmptyPassword() {
        // Each press of save stops at the first empty required field, in the order name, host,
        // user name. Filling one field at a time therefore reveals the next message.
        save();
        assertEquals("Enter instance name", field(R.id.et_instancename).getError().toString());
        field(R.id.et_instancename).setText("Field");
        save();
        assertEquals("Enter host/ip", field(R.id.et_host).getError().toString());
        field(R.id.et_host).setText("127.0.0.1");
        save();
        assertEquals("Enter user name", field(R.id.et_username).getError().toString());
        // No record is written while any of these checks fails.
        assertEquals(0, new InstanceLoginDAO(entry).getInstanceLoginRecord().size());

        // The form has no password check of its own: the server refuses the login.
        field(R.id.et_username).setText("anna");
        field(R.id.et_port).setText(String.valueOf(server.port()));
        ((Switch) entry.findViewById(R.id.ssl_switch_button)).setChecked(false);
        save();
        assertEquals("Invalid username or password",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(entry).getNextStartedActivity());
        // After the refused login no session id is stored, and it stays empty.
        assertEquals("", new PreferenceTemporary(entry).getSessionId());
    }

    @Test
    public void portTooBigForANumberIsRefusedAndNothingIsSaved() {
        field(R.id.et_instancename).setText("Field");
        field(R.id.et_host).setText("127.0.0.1");
        // 99999999999 is larger than the biggest int, 2,147,483,647, so the port cannot be read as
        // a number at all.
        field(R.id.et_port).setText("99999999999");
        field(R.id.et_username).setText("anna");
        field(R.id.edit_text_password).setText("anna123");
        save();

        // String.valueOf turns a missing error into "null", so a failure gives a readable mismatch
        // instead of throwing.
        assertEquals("Enter valid port", String.valueOf(field(R.id.et_port).getError()));
        assertEquals(0, new InstanceLoginDAO(entry).getInstanceLoginRecord().size());
    }
}
