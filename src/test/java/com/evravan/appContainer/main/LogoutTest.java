package com.evravan.appContainer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evravan.appContainer.MainActivity;
import com.evravan.appContainer.db.InstanceLoginDAO;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.instance.InstanceLoginListActivity;
import com.evravan.appContainer.instance.InstanceLoginRequestBuilder;
import com.evravan.appContainer.instance.InstanceLoginResponseHandler;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.sync.AppBuilderSession;
import com.evravan.appContainer.util.WebServiceHelper;
import com.evravan.appContainer.util.WebServiceURL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.appbuilder.AppBuilderServer;
import stubs.webapp.WebAppStandIn;

/**
 * Log out: the hosted web app asks for it; the server ends the token, the session, the prefs and
 * the downloaded apps are cleared, and the instance list shows again.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private AppBuilderServer server;

    @Before
    public void setUp() throws Exception {
        server = AppBuilderSession.startStandIn();
    }

    @After
    public void tearDown() throws Exception {
        AppBuilderSession.stopStandIn(server);
    }

    /** Logs in as the login screen does and keeps the instance as the connected one. */
    private void logIn(Context context) throws Exception {
        InstanceLoginDTO dto = new InstanceLoginDTO();
        dto.setInstanceName("Field");
        dto.setHostname("127.0.0.1");
        dto.setPort(server.port());
        dto.setUserName("anna");
        dto.setPassword("anna123");
        dto.setSslStatus(0);
        dto.setInstanceId("0");
        dto.setConnectionStatus(1);
        // Saved first with connection status 1, so the instance is already the connected one when
        // the answer is handled.
        new InstanceLoginDAO(context).insertInstanceLogin(dto);
        // The request's answer is passed straight to the handler, so prefs hold the session and
        // token as soon as logIn returns.
        new InstanceLoginResponseHandler().handleLoginResponse(new WebServiceHelper().doPost(
                WebServiceURL.getLoginUrl(dto), new InstanceLoginRequestBuilder(context).getLoginRequest(dto, "")), context);
    }

    @Test
    public void logoutEndsTheTokenClearsTheSessionAndShowsTheInstanceList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        logIn(context);
        // Kept so the server can be asked afterwards whether this token still works.
        String token = new PreferenceTemporary(context).getAccessToken();
        File app = new File(context.getFilesDir(), "Dyna_UI/2001/index.html");
        // mkdirs returns true only if the folder did not exist yet, so the app folder starts out
        // empty.
        assertTrue(app.getParentFile().mkdirs());
        Files.write(app.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));

        // appId 2001 matches the folder the app page was written to.
        Intent open = new Intent(context, MainActivity.class).putExtra("appId", "2001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        WebAppStandIn.attach(context, 2001).sendAction("Logout");
        // The logout steps are posted to the main looper and run here.
        shadowOf(Looper.getMainLooper()).idle();

        // The server now rejects the old token, so the logout ended it on the server as well as on
        // the device.
        assertEquals("Invalid sessiontoken", AppBuilderSession.validate(server, token).getString("message"));
        PreferenceTemporary prefs = new PreferenceTemporary(context);
        assertEquals("", prefs.getSessionId());
        assertEquals("", prefs.getAccessToken());
        // The whole downloaded-apps folder is removed, not just the folder for app 2001.
        assertFalse(new File(context.getFilesDir(), "Dyna_UI").exists());
        assertNull(new InstanceLoginDAO(context).getConnectedInstanceLogin());
        // The instance stays saved; it is only no longer marked connected.
        assertEquals(1, new InstanceLoginDAO(context).getInstanceLoginRecord().size());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InstanceLoginListActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags: the list starts in a new task and the old task is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }
}
