package com.evravan.appContainer.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evravan.appContainer.R;
import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.instance.InstanceLoginActivity;
import com.evravan.appContainer.instance.InstanceLoginRequestBuilder;
import com.evravan.appContainer.instance.InstanceLoginResponseHandler;
import com.evravan.appContainer.util.WebServiceHelper;
import com.evravan.appContainer.util.WebServiceURL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import stubs.appbuilder.AppBuilderServer;

/**
 * Shared setup of the host's job tests: the app builder stand-in on loopback (port 0) serving a
 * copy of stubs/appbuilder/data (or, through startStandIn, the folder itself), and a login through
 * InstanceLoginActivity as a user does it (or through the login services alone).
 */
public final class AppBuilderSession {
    public final Path data;
    public final AppBuilderServer server;

    public AppBuilderSession() throws Throwable {
        data = Files.createTempDirectory("appbuilder");
        TestSupport.copyTree(Paths.get("stubs/appbuilder/data"), data);
        server = AppBuilderServer.start(0, data);
    }

    public void stop() throws Exception {
        server.stop();
        try (Stream<Path> files = Files.walk(data)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        forgetStatics();
    }

    /** The app's database helpers and the LocalBroadcastManager, which outlive a test's application. */
    public static void forgetStatics() throws Exception {
        TestSupport.forgetHostDb(true);
        TestSupport.forgetCalendarDb();
        TestSupport.forgetLocalBroadcasts();
    }

    /** The stand-in on stubs/appbuilder/data itself; background work runs at once on the calling thread. */
    public static AppBuilderServer startStandIn() throws Exception {
        AppBuilderServer server = AppBuilderServer.start(0, Paths.get("stubs/appbuilder/data"));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return server;
    }

    /** Stops what startStandIn started and drops the host's database helper (left open). */
    public static void stopStandIn(AppBuilderServer server) throws Exception {
        server.stop();
        ShadowPausedAsyncTask.reset();
        TestSupport.forgetHostDb(false);
    }

    /** The two calls the login screens make, in their order, without a screen; returns the login's reply. */
    public static JSONArray loginByServices(Context context, AppBuilderServer server) throws Exception {
        InstanceLoginDTO instance = new InstanceLoginDTO();
        instance.setHostname("127.0.0.1");
        instance.setPort(server.port());
        instance.setSslStatus(0);
        instance.setUserName("anna");
        instance.setPassword("anna123");
        WebServiceHelper helper = new WebServiceHelper();
        JSONArray reply = new InstanceLoginResponseHandler().handleLoginResponse(helper.doPost(WebServiceURL.getLoginUrl(instance),
                new InstanceLoginRequestBuilder(context).getLoginRequest(instance, "")), context);
        new AdditionalInfoResponseHandler().handleCouchCredentialResponse(helper.doPost(
                WebServiceURL.getAdditionalInfoUrl(context),
                new AdditionalInfoRequestBuilder(context).getAdditionalInfoRequest()), context);
        return reply;
    }

    /** Connects to the stand-in with user name and password; returns the intent login starts with. */
    public Intent login(String userName, String password) {
        InstanceLoginDTO instance = new InstanceLoginDTO();
        instance.setInstanceName("Demo");
        instance.setHostname("127.0.0.1");
        instance.setPort(server.port());
        instance.setUserName(userName);
        instance.setSslStatus(0);
        instance.setLoginMode("PLATFORM");
        Intent intent = new Intent()
                .putExtra("com.evravan.appContainer.config.INSTANCE_LOGIN_OBJECT", instance)
                .putExtra("instance_login_mode", "PLATFORM");
        InstanceLoginActivity activity = Robolectric.buildActivity(InstanceLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.instance_connect_button).performClick();
        Intent[] next = new Intent[1];
        TestSupport.await("login", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SyncActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Logs in as anna and runs the first download until "Get started" shows. */
    public SyncActivity firstDownload() {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, login("anna", "anna123")).setup().get();
        View getStarted = sync.findViewById(R.id.btn_get_started);
        TestSupport.await("first download", () -> getStarted.getVisibility() == View.VISIBLE);
        return sync;
    }

    /** The server's answer to validateAccessToken for the token. */
    public static JSONObject validate(AppBuilderServer server, String token) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + "/appbuilder/appcontainer/validateAccessToken");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"inputparams\":{\"accessToken\":\"" + token + "\",\"orgId\":1}}").getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
