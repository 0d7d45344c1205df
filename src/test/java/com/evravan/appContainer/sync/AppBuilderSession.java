package com.evravan.appContainer.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.DBHelper;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.instance.InstanceLoginActivity;
import com.evravan.chainsyscalendar.database.CSCalendarDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.appbuilder.AppBuilderServer;

/**
 * Shared setup of the host's job tests: the app builder stand-in on loopback (port 0) serving a
 * copy of stubs/appbuilder/data, and a login through InstanceLoginActivity as a user does it.
 */
public final class AppBuilderSession {
    public final Path data;
    public final AppBuilderServer server;

    public AppBuilderSession() throws Throwable {
        data = Files.createTempDirectory("appbuilder");
        Path source = Paths.get("stubs/appbuilder/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(source.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(f, target);
                }
            }
        }
        server = AppBuilderServer.start(0, data);
    }

    public void stop() throws Exception {
        server.stop();
        try (Stream<Path> files = Files.walk(data)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        forgetStatics();
    }

    /**
     * The app's database helpers and the LocalBroadcastManager live in static fields, which outlive
     * a test's application; later tests get fresh ones.
     */
    public static void forgetStatics() throws Exception {
        for (Class<?> holder : new Class<?>[]{DBHelper.class, CSCalendarDBHelper.class, LocalBroadcastManager.class}) {
            Field instance = holder.getDeclaredField(holder == LocalBroadcastManager.class ? "mInstance" : "sInstance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) instance.get(null)).close();
            }
            instance.set(null, null);
        }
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
        await("login", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SyncActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Logs in as anna and runs the first download until "Get started" shows. */
    public SyncActivity firstDownload() {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, login("anna", "anna123")).setup().get();
        View getStarted = sync.findViewById(R.id.btn_get_started);
        await("first download", () -> getStarted.getVisibility() == View.VISIBLE);
        return sync;
    }

    /** Runs the main looper until done holds; background tasks run on real threads meanwhile. */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
