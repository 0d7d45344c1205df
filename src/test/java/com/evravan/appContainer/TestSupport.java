package com.evravan.appContainer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravan.appContainer.db.DBHelper;
import com.evravan.appContainer.menu.CalendarActivity;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.database.CSCalendarDBHelper;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;
import com.evravan.chainsyscalendar.sync.CSCalendarSyncActivity;

import norlatro.db.RouteDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.webapp.WebAppStandIn;

/**
 * Shared test support: the process-wide singletons that outlive a test's application (later tests
 * get fresh ones), an app's folder as the zip download leaves it, and waits on the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** The host's database helper; close: close it first. */
    public static void forgetHostDb(boolean close) throws Exception {
        forget(DBHelper.class, "sInstance", close);
    }

    /** The calendar's database helper, closed first. */
    public static void forgetCalendarDb() throws Exception {
        forget(CSCalendarDBHelper.class, "sInstance", true);
    }

    /** NorlaTro.db's helper (each test then gets a fresh database). */
    public static void forgetRouteDb() throws Exception {
        forget(RouteDBHelper.class, "sInstance", false);
    }

    /** The LocalBroadcastManager, which keeps the first test's context and main-looper handler. */
    public static void forgetLocalBroadcasts() throws Exception {
        forget(LocalBroadcastManager.class, "mInstance", false);
    }

    private static void forget(Class<?> holder, String field, boolean close) throws Exception {
        Field instance = holder.getDeclaredField(field);
        instance.setAccessible(true);
        if (close && instance.get(null) instanceof SQLiteOpenHelper) {
            ((SQLiteOpenHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    /** The route store with no routes: its DB helper stays, FileProvider's cached roots go. */
    public static RouteDBHelper emptyRouteStore(Application app) throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        RouteDBHelper db = RouteDBHelper.getInstance(app);
        db.removeAllRoute();
        return db;
    }

    /** Copies the server's app folder stubs/appbuilder/data/apps/source to files/Dyna_UI/appId. */
    public static File copyApp(Context context, String source, String appId, CopyOption... options) throws Exception {
        File appDir = new File(context.getFilesDir(), "Dyna_UI/" + appId);
        copyTree(Paths.get("stubs/appbuilder/data/apps/" + source), appDir.toPath(), options);
        return appDir;
    }

    /** Copies the folder from with all it holds to the folder to. */
    public static void copyTree(Path from, Path to, CopyOption... options) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, options);
                }
            }
        }
    }

    /** Selects the app, whose calendar requests the web app's stand-in answers; background work runs at once. */
    public static WebAppStandIn attachCalendarApp(Context context, String appId) {
        new PreferenceTemporary(context).setSelectedAppId(appId);
        WebAppStandIn webApp = WebAppStandIn.attach(context, Integer.parseInt(appId));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return webApp;
    }

    /**
     * AsyncTask's own executor back; the calendar's database helper closed and dropped; the grid's
     * process-wide toggle back to its start (a title tap shows the grid).
     */
    public static void resetCalendar() throws Exception {
        ShadowPausedAsyncTask.reset();
        forgetCalendarDb();
        CSCalendarFragment.isGridCalendarShown = true;
    }

    /**
     * Opens the calendar screen of the selected app and runs the start sync it asks for up to
     * "Get started", whose result goes back to the screen.
     */
    public static CalendarActivity openSyncedCalendar() {
        CalendarActivity host = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idleSeconds(3);
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        CSCalendarSyncActivity sync = Robolectric.buildActivity(CSCalendarSyncActivity.class, request).setup().get();
        idleSeconds(3);
        sync.findViewById(R.id.get_started).performClick();
        shadowOf(host).receiveResult(request, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
        idleSeconds(3);
        return host;
    }

    /** Runs the main looper through the given seconds, one second at a time. */
    public static void idleSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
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
