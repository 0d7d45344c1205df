package com.evravan.appContainer.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evravan.appContainer.R;
import com.evravan.appContainer.config.AppConstants;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.appbuilder.AppBuilderServer;

/**
 * Log in to a saved instance, as the instance list opens it: platform mode sends name and password,
 * SSO mode first gets the user's upn from the SSO page. The server is the app builder's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InstanceLoginActivityTest {
    private AppBuilderServer server;

    @Before
    public void setUp() throws Exception {
        server = AppBuilderSession.startStandIn();
    }

    @After
    public void tearDown() throws Exception {
        AppBuilderSession.stopStandIn(server);
    }

    private InstanceLoginDTO instance(String instanceName, String loginMode) {
        InstanceLoginDTO dto = new InstanceLoginDTO();
        dto.setInstanceName(instanceName);
        dto.setHostname("127.0.0.1");
        dto.setPort(server.port());
        dto.setUserName("anna");
        dto.setPassword("");
        dto.setSslStatus(0);
        dto.setLoginMode(loginMode);
        dto.setSsoURL("http://127.0.0.1:" + server.port() + "/sso/login");
        dto.setInstanceId("0");
        return dto;
    }

    /** The login screen on an instance: a saved one (manual connect) or one just scanned. */
    private static InstanceLoginActivity open(InstanceLoginDTO dto, boolean manualConnect) {
        // Sets the extras the login reads: the instance, whether this is a manual connect of a
        // saved one, entry mode, and the login mode taken from the DTO.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstanceLoginActivity.class)
                .putExtra(AppConstants.ExtrasKey.EXTRA_KEY_INSTANCE_LOGIN_OBJECT, dto)
                .putExtra(AppConstants.ExtrasKey.EXTRA_KEY_IS_MANUAL_CONNECT, manualConnect)
                .putExtra(AppConstants.ExtrasKey.EXTRA_KEY_INSTANCE_DETAIL_MODE, AppConstants.ExtrasValue.INSTANCE_ENTRY_MODE)
                .putExtra(AppConstants.ExtrasKey.EXTRA_KEY_INSTANCE_LOGIN_MODE, dto.getLoginMode());
        return Robolectric.buildActivity(InstanceLoginActivity.class, intent).setup().get();
    }

    private InstanceLoginActivity open(String loginMode) {
        InstanceLoginDAO dao = new InstanceLoginDAO(RuntimeEnvironment.getApplication());
        // The instance is saved first and read back, so the activity gets the stored row as a
        // manual connect.
        dao.insertInstanceLogin(instance("Field", loginMode));
        return open(dao.getInstanceLoginRecord().get(0), true);
    }

    private InstanceLoginActivity logIn(String password) {
        InstanceLoginActivity activity = open("PLATFORM");
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.instance_connect_button).performClick();
        // The login answer is handled on the main looper, so it has to run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNoSession() {
        InstanceLoginActivity activity = logIn("wrong");

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid username or password", shadowOf(alert).getMessage().toString());
        // A refused login starts nothing, stores no session id or token, and leaves no instance
        // marked connected.
        assertNull(shadowOf(activity).getNextStartedActivity());
        PreferenceTemporary prefs = new PreferenceTemporary(activity);
        assertEquals("", prefs.getSessionId());
        assertEquals("", prefs.getAccessToken());
        assertNull(new InstanceLoginDAO(activity).getConnectedInstanceLogin());
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensSync() throws Exception {
        InstanceLoginActivity activity = logIn("anna123");

        assertEquals(SyncActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PreferenceTemporary prefs = new PreferenceTemporary(activity);
        assertFalse(prefs.getSessionId().isEmpty());
        // The stored address is built from the http scheme (SSL is off), the host, the port and
        // the appbuilder path.
        assertEquals("http://127.0.0.1:" + server.port() + "/appbuilder", prefs.getAppBuilderLoginInfo());
        assertEquals(101, prefs.getUserId());
        assertEquals(1, prefs.getOrgId());
        assertTrue(prefs.getLoginResponse().contains("FieldPlanner"));
        // additionalInfoService's couch and push-notification details.
        assertEquals("org1_field", prefs.getDataBaseName());
        assertEquals("org1_sync", prefs.getUserName());
        assertEquals("http://127.0.0.1:5984/org1_field/", prefs.getProxyPass());
        assertEquals(3, prefs.getPushNotificationArrayList().size());
        // A connection status of 1 marks this instance as the connected one.
        assertEquals(1, new InstanceLoginDAO(activity).getConnectedInstanceLogin().getConnectionStatus());
        // The stored token is the one additionalInfoService handed back, and the server takes it.
        assertEquals("success", AppBuilderSession.validate(server, prefs.getAccessToken()).getString("status"));
    }

    @Test
    public void ssoLoginGoesOnWithTheUpnFromTheSsoPage() {
        InstanceLoginActivity activity = open("SSO");
        // In SSO mode the password field is hidden, and connect opens the SSO page for a result
        // instead of posting a login.
        assertEquals(View.GONE, activity.findViewById(R.id.edit_password).getVisibility());
        activity.findViewById(R.id.instance_connect_button).performClick();
        ShadowActivity.IntentForResult sso = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SSOWebLoginActivity.class.getName(), sso.intent.getComponent().getClassName());

        SSOWebLoginActivity page = Robolectric.buildActivity(SSOWebLoginActivity.class, sso.intent).setup().get();
        WebView webView = page.findViewById(R.id.sso_web_view);
        // The page loads the SSO address set in instance.
        assertEquals("http://127.0.0.1:" + server.port() + "/sso/login", shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView loads nothing: play the page's last redirect, which names the user.
        String done = "http://127.0.0.1:" + server.port() + "/sso/done?upn=anna@example.com";
        // Calling onPageStarted directly plays the redirect. The page takes the upn from its query
        // and finishes with its own result code.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, done, null);
        assertTrue(page.isFinishing());
        assertEquals(12345, shadowOf(page).getResultCode());

        // Passes the page's result code and intent back to the login screen, as the system would
        // on return. The looper run then lets the login with that upn finish.
        shadowOf(activity).receiveResult(sso.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SyncActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PreferenceTemporary prefs = new PreferenceTemporary(activity);
        assertFalse(prefs.getSessionId().isEmpty());
        assertEquals(101, prefs.getUserId());
    }

    @Test
    public void emptyLoginModeFillsTheFormFromTheInstanceAndLogsIn() {
        // With an empty login mode, the login must still go on to sync once the password is typed.
        InstanceLoginActivity activity = open("");
        ((EditText) activity.findViewById(R.id.edit_password)).setText("anna123");
        activity.findViewById(R.id.instance_connect_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The message names the failure when nothing was started, instead of a null pointer on the
        // next line.
        assertNotNull("login did not go on", next);
        assertEquals(SyncActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void scannedInstanceWithoutANameIsSavedUnderTheTypedName() {
        // Not a manual connect: this is the path of a freshly scanned instance, and here its name
        // is empty.
        InstanceLoginActivity activity = open(instance("", "PLATFORM"), false);
        ((EditText) activity.findViewById(R.id.edit_instance_name)).setText("Field");
        ((EditText) activity.findViewById(R.id.edit_password)).setText("anna123");
        activity.findViewById(R.id.instance_connect_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The typed name, not the empty scanned one, is the one stored.
        assertEquals("Field", new InstanceLoginDAO(activity).getInstanceLoginRecord().get(0).getInstanceName());
    }

    @Test
    public void ssoPageGoingToABlankPageKeepsTheSignInOpen() {
        InstanceLoginActivity activity = open("SSO");
        activity.findViewById(R.id.instance_connect_button).performClick();
        Intent sso = shadowOf(activity).getNextStartedActivityForResult().intent;
        SSOWebLoginActivity page = Robolectric.buildActivity(SSOWebLoginActivity.class, sso).setup().get();
        WebView webView = page.findViewById(R.id.sso_web_view);

        // A blank page carries no upn, so the page must stay open for the user to go on signing
        // in.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "about:blank", null);
        assertFalse(page.isFinishing());
    }
}
