/*
 * Feeds simulated GPS fixes to RequestLocationService under Robolectric, then reads back the
 * events and route totals that RouteDBHelper stored. Each test first calls startRecorder. It
 * arranges permission, GPS, battery level, a current route in PrefManager and the executor for the
 * service's tasks, and then creates the service. The db, prefManager and routeId fields carry that
 * setup into the assertions. The chosen executor controls when the service's background work runs:
 * at once on the test thread, or held in a list until the test runs it.
 */
package norlatro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import norlatro.db.RouteDBHelper;
import norlatro.dto.EventDTO;
import norlatro.dto.RouteDTO;
import norlatro.pref.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The route recorder stores accurate moving GPS fixes as events of the current route in NorlaTro.db.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLocationServiceTest {

    /**
     * Stamps the fix with the current wall-clock and elapsed-realtime values and a fixed nonzero
     * speed of 5 m/s, so between calls only position and accuracy differ.
     */
    private static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setSpeed(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Set only by startRecorder, so each test must call it before touching them.
     */
    private RouteDBHelper db;
    private PrefManager prefManager;
    private long routeId;

    /** Starts the recorder on a current Manual route; the tasks it starts go to the given executor. */
    private ShadowLocationManager startRecorder(Executor tasks) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A sticky battery intent at level 77; the first test expects that level on its stored
        // event.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 77));
        // From here on every AsyncTask goes to tasks: Runnable::run runs it at once on the calling
        // thread, while waiting::add only queues it.
        ShadowPausedAsyncTask.overrideExecutor(tasks);

        db = RouteDBHelper.getInstance(app);
        routeId = db.insertRouteRecord(new RouteDTO("Morning", "#a8838383", String.valueOf(System.currentTimeMillis()),
                "0", 0, 0, 0, 0L, 0f, 0L, 0L));
        prefManager = new PrefManager(app);
        prefManager.setCurrentRouteID(routeId);
        prefManager.setTrackingSettings("Manual");

        // Only create() is run and no start command is sent, yet the fixes simulated afterwards
        // are recorded.
        Robolectric.buildService(RequestLocationService.class).create().get();
        return locationManager;
    }

    @Test
    public void storesAccurateFixesAsEventsOfTheCurrentRoute() throws InterruptedException {
        // The service's database work runs at once on this thread.
        ShadowLocationManager locationManager = startRecorder(Runnable::run);

        locationManager.simulateLocation(fix(12.9716, 77.5946, 10f));
        shadowOf(Looper.getMainLooper()).idle();
        // A slow fix counts only more than 2 s (wall clock) after the last stored one; the
        // location manager's own clock is moved on as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Thread.sleep(2100);
        // Too inaccurate (over 30 m): dropped.
        locationManager.simulateLocation(fix(13.5, 78.0, 80f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        locationManager.simulateLocation(fix(12.9806, 77.5946, 8f));
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<EventDTO> events = db.getEventRecordWithID(String.valueOf(routeId));
        // Only the first and third fixes are stored; the 80 m one leaves no event.
        assertEquals(2, events.size());
        assertEquals(12.9716, events.get(0).getLatitude(), 1e-9);
        assertEquals(12.9806, events.get(1).getLatitude(), 1e-9);
        assertEquals(77, events.get(1).getBatteryLevel());

        // About 1 km north: the distance between the two fixes is added to the route.
        RouteDTO route = db.fetchRouteDTO(routeId);
        // 12.9806 − 12.9716 = 0.009° of latitude, about 0.009 × 111.2 km ≈ 1001 m, inside the
        // 990–1010 window.
        assertTrue(route.getTotalDistanceTravelled() > 990 && route.getTotalDistanceTravelled() < 1010);
        assertTrue(route.getTotalMovingTime() >= 2);
    }

    @Test
    public void eachEventKeepsTheTimeOfItsOwnFixWhileAnEarlierTaskWaits() throws InterruptedException {
        List<Runnable> waiting = new ArrayList<>();
        ShadowLocationManager locationManager = startRecorder(waiting::add);

        locationManager.simulateLocation(fix(12.9716, 77.5946, 10f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Lets the wall clock move on, so the second fix's setTime value is strictly later than
        // the first's, which the final strict comparison needs.
        Thread.sleep(50);
        locationManager.simulateLocation(fix(12.9806, 77.5946, 8f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, waiting.size());
        for (Runnable task : waiting) {
            task.run();
        }
        // Running a queued task does only its background part; AsyncTask posts the result step to
        // the main looper, which this idle delivers.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<EventDTO> events = db.getEventRecordWithID(String.valueOf(routeId));
        assertEquals(2, events.size());
        assertTrue(Long.parseLong(events.get(0).getDateTime()) < Long.parseLong(events.get(1).getDateTime()));
    }

    @Test
    public void shortStepsKeepTheirFractionsInTheRouteDistance() {
        ShadowLocationManager locationManager = startRecorder(Runnable::run);

        // Four fixes about 1.6 m apart, each counted as a slow move 3 s after the last one.
        for (int step = 0; step < 4; step++) {
            prefManager.setLastTime(System.currentTimeMillis() - 3000);
            locationManager.simulateLocation(fix(12.9716 + step * 0.0000144, 77.5946, 5f));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        assertEquals(4, db.getEventRecordWithID(String.valueOf(routeId)).size());
        // Three steps of 0.0000144° ≈ 1.601 m each sum to about 4.80 m, stored as 4; had each step
        // been cut to a whole metre first, the total would be 3.
        assertEquals(4L, db.fetchRouteDTO(routeId).getTotalDistanceTravelled());
    }
}
