package norlatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravan.appContainer.TestSupport;
import com.evravan.appContainer.menu.CSMapActivity;
import com.evravan.norlatro.R;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;

import norlatro.db.AppDAO;
import norlatro.db.LocationDAO;
import norlatro.db.PlaceCategoryDAO;
import norlatro.db.RouteDBHelper;
import norlatro.dto.LocationDTO;
import norlatro.dto.PlaceCategoryDTO;
import norlatro.dto.PreviewRouteDetailDTO;
import norlatro.dto.RouteDTO;
import norlatro.service.RequestLocationService;
import norlatro.pref.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import stubs.webapp.WebAppStandIn;

/**
 * The map screen as the web app's Map action opens it: CSMapActivity hosts MonitorRouteFragment,
 * which first runs SyncActivity; the web-app stand-in answers FetchMapRecords from the app
 * folder's records (stubs/appbuilder/data/apps/2001, as the app's zip download leaves it).
 * Play services never delivers the map here; tests that need it hand the fragment one (giveMap).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorRouteFragmentTest {
    private Application app;
    private WebAppStandIn webApp;
    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();
    private CSMapActivity map;
    private Intent syncIntent;
    private Map<Class<?>, Object> mapState;
    private List<Object> mapAdded;

    @Before
    public void setUp() throws Exception {
        // NorlaTro.db's helper is a process-wide singleton; each test gets a fresh database.
        TestSupport.forgetRouteDb();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Background work runs at once on the calling thread; results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new PrefManager(app).setApplicationId("2001");
        File appDir = new File(app.getFilesDir(), "Dyna_UI/2001");
        new File(appDir, "records").mkdirs();
        for (String name : new String[]{"map_configuration.json", "records/site.json"}) {
            Files.copy(Paths.get("stubs/appbuilder/data/apps/2001", name), new File(appDir, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        webApp = WebAppStandIn.attach(app, 2001);
    }

    @After
    public void tearDown() throws Exception {
        // Play services' activity-recognition client leaves a looper thread that would keep the JVM alive.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "GoogleApiHandler".equals(thread.getName())) {
                ((HandlerThread) thread).quit();
            }
        }
        // Their receivers sit in the process-wide LocalBroadcastManager and would answer the next test.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        idle();
        // The map factories' delegates given by giveMap are process-wide: later tests get none.
        for (Class<?> factory : new Class<?>[]{CameraUpdateFactory.class, BitmapDescriptorFactory.class}) {
            for (Field field : factory.getDeclaredFields()) {
                if (field.getType().isInterface()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        webApp.detach();
        ShadowPausedAsyncTask.reset();
        // Made here under this test's application, it would hold on past it and lose the next
        // test's asynchronous local broadcasts.
        TestSupport.forgetLocalBroadcasts();
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the map screen (as the web app's Map action does) and runs the SyncActivity it starts. */
    private SyncActivity openMapAndSync() {
        ActivityController<CSMapActivity> controller = Robolectric.buildActivity(CSMapActivity.class).setup();
        opened.add(controller);
        map = controller.get();
        syncIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(SyncActivity.class.getName(), syncIntent.getComponent().getClassName());
        ActivityController<SyncActivity> sync = Robolectric.buildActivity(SyncActivity.class, syncIntent).setup();
        opened.add(sync);
        idle();
        return sync.get();
    }

    /** Hands SyncActivity's result back to the map screen, which then sets itself up. */
    private MonitorRouteFragment finishSync(SyncActivity sync) {
        assertTrue(sync.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
        shadowOf(map).receiveResult(syncIntent, Activity.RESULT_OK, null);
        idle();
        return (MonitorRouteFragment) map.getSupportFragmentManager().findFragmentById(
                com.evravan.appContainer.R.id.frame_view_container);
    }

    /** The map screen after its first sync (the user taps "get started"). */
    private MonitorRouteFragment openMapScreen() {
        SyncActivity sync = openMapAndSync();
        sync.getStartedButton.performClick();
        return finishSync(sync);
    }

    @Test
    public void mapSyncStoresTheWebAppPlaces() throws Exception {
        // Place data is UTF-8 text.
        Path site = new File(app.getFilesDir(), "Dyna_UI/2001/records/site.json").toPath();
        Files.write(site, new String(Files.readAllBytes(site), StandardCharsets.UTF_8)
                .replace("1 Depot Road", "1 Depot Road, Šibenik").getBytes(StandardCharsets.UTF_8));
        SyncActivity sync = openMapAndSync();

        ArrayList<LocationDTO> places = new LocationDAO(app).getLocations(2001);
        assertEquals(2, places.size());
        LocationDTO depot = places.get(0).getSourceId().equals("s1") ? places.get(0) : places.get(1);
        assertEquals("1 Depot Road, Šibenik", depot.getAddress());
        assertEquals(12.9716, depot.getLatitude(), 1e-9);
        // The category's title template, filled from the record.
        assertEquals("Acme depot", depot.getTitle());
        // The configuration is imported once; the first sync waits for the get-started button.
        assertFalse(new File(app.getFilesDir(), "Dyna_UI/2001/map_configuration.json").exists());
        TextView status = sync.findViewById(R.id.sync_layout).findViewById(R.id.sync_process_error_message);
        assertTrue(status.getText().toString().startsWith("Last synced on"));
        assertTrue(sync.getStartedButton.isShown());
        sync.getStartedButton.performClick();

        MonitorRouteFragment fragment = finishSync(sync);
        assertNotNull(fragment.getView());
    }

    @Test
    public void aCategoryWhoseRecordsCannotBeReadShowsAsFailed() throws Exception {
        // The web app holds a site without an address: the category's data cannot be stored.
        Files.write(new File(app.getFilesDir(), "Dyna_UI/2001/records/site.json").toPath(),
                ("[{\"id\":\"s9\",\"site_name\":\"No address\",\"site_location\":{\"location\":{\"lat\":1,\"lng\":2},"
                        + "\"place_id\":\"p9\"},\"lastmodifiedon\":1796889600000}]").getBytes(StandardCharsets.UTF_8));
        SyncActivity sync = openMapAndSync();

        View row = ((ViewGroup) sync.findViewById(R.id.sync_layout)).getChildAt(0);
        assertEquals(app.getColor(R.color.sync_error_red),
                ((TextView) row.findViewById(R.id.sync_process_error_message)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sync_image).getVisibility());
        assertTrue(new LocationDAO(app).getLocations(2001).isEmpty());
        assertFalse(sync.isFinishing());
    }

    @Test
    public void aCategoryTheWebAppCannotFetchShowsAsFailedWithItsRetry() throws Exception {
        // The web app has no records of the category's table: it answers "failed".
        Path site = new File(app.getFilesDir(), "Dyna_UI/2001/records/site.json").toPath();
        byte[] records = Files.readAllBytes(site);
        Files.delete(site);
        SyncActivity sync = openMapAndSync();

        assertTrue(sync.getStartedButton.isShown());
        View row = ((ViewGroup) sync.findViewById(R.id.sync_layout)).getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.sync_progress_bar).getVisibility());
        assertEquals(app.getColor(R.color.sync_error_red),
                ((TextView) row.findViewById(R.id.sync_process_error_message)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sync_image).getVisibility());
        // Retried once the web app has the records again.
        Files.write(site, records);
        row.findViewById(R.id.sync_image).performClick();
        idle();
        assertEquals(2, new LocationDAO(app).getLocations(2001).size());
        assertEquals(View.GONE, row.findViewById(R.id.sync_image).getVisibility());
    }

    @Test
    public void aNewerMapConfigurationReplacesTheStoredVersionAndSyncSettings() throws Exception {
        openMapScreen();
        // The finished sync screen goes, as Android destroys it; its receiver would answer the next sync.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        // The app builder's newer configuration reads the category's places from another table.
        File appDir = new File(app.getFilesDir(), "Dyna_UI/2001");
        String configuration = new String(Files.readAllBytes(Paths.get("stubs/appbuilder/data/apps/2001/map_configuration.json")),
                StandardCharsets.UTF_8);
        Files.write(new File(appDir, "map_configuration.json").toPath(), configuration
                .replace("\"configuration_version\":\"1\"", "\"configuration_version\":\"2\"")
                .replace("\"place_category_version\":\"1\"", "\"place_category_version\":\"2\"")
                .replace("\"table_name\":\"site\"", "\"table_name\":\"depot\"").getBytes(StandardCharsets.UTF_8));
        Files.move(new File(appDir, "records/site.json").toPath(), new File(appDir, "records/depot.json").toPath());

        SyncActivity sync = openMapAndSync();
        assertTrue(sync.isFinishing());
        assertEquals("2", new AppDAO(app).getApps().get(0).getAppVersion());
        ArrayList<PlaceCategoryDTO> categories = new PlaceCategoryDAO(app).getSyncPlaces(2001);
        assertEquals(1, categories.size());
        assertEquals("depot", categories.get(0).getSyncDTO().getSourceTableName());
        assertEquals(2, new LocationDAO(app).getLocations(2001).size());
    }

    @Test
    public void aRouteStoppedInTheSettingsIsNotStartedAgainByTheServiceCheck() {
        openMapScreen();
        ActivityController<MapConfigActivity> config = openConfig();
        chooseTracking(config.get(), R.id.alwaysOn);
        config.get().findViewById(R.id.manual).performClick();
        while (shadowOf(app).getNextStartedService() != null) {
            // The route's own start.
        }
        // The route manager's check, due 5 s after the start, finds the service stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8f);
        location.setSpeed(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private ShadowLocationManager gps() {
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locationManager;
    }

    /** Opens MapConfigActivity from the map screen's menu, as the user does. */
    private ActivityController<MapConfigActivity> openConfig() {
        shadowOf(map).clickMenuItem(R.id.mapConfig_settings);
        Intent intent = shadowOf(map).peekNextStartedActivityForResult().intent;
        assertEquals(MapConfigActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MapConfigActivity> config = Robolectric.buildActivity(MapConfigActivity.class, intent).setup();
        opened.add(config);
        return config;
    }

    /** Presses back on MapConfigActivity and hands its result to the map screen. */
    private void closeConfig(ActivityController<MapConfigActivity> config) {
        config.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(config.get()).getResultCode());
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Picks live tracking in MapConfigActivity (tracking is on until turned off) and the tracking setting. */
    private static void chooseTracking(MapConfigActivity config, int trackingSetting) {
        config.findViewById(R.id.tracking).performClick();
        assertTrue(((Switch) config.findViewById(R.id.tracking_on_off)).isChecked());
        config.findViewById(trackingSetting).performClick();
    }

    @Test
    public void mapConfigurationIsSavedAndTheMapScreenFollowsIt() {
        MonitorRouteFragment fragment = openMapScreen();
        View view = fragment.getView();
        // Nothing is configured yet: no tracking controls.
        assertEquals(View.GONE, view.findViewById(R.id.route_monitor_play_button).getVisibility());

        ActivityController<MapConfigActivity> config = openConfig();
        chooseTracking(config.get(), R.id.manual);
        PrefManager prefs = new PrefManager(app);
        assertEquals("Live_Tracking", prefs.getMode());
        assertTrue(prefs.isTrackingEnable());
        assertEquals("Manual", prefs.getTrackingSettings());
        closeConfig(config);
        // Manual tracking with no route: the play button, no speed view.
        assertEquals(View.VISIBLE, view.findViewById(R.id.route_monitor_play_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.speedView_layout).getVisibility());

        config = openConfig();
        config.get().findViewById(R.id.nearBy).performClick();
        assertEquals("Nearby", prefs.getMode());
        assertEquals(View.VISIBLE, config.get().findViewById(R.id.NearByConfig).getVisibility());
        closeConfig(config);
        assertEquals(View.GONE, view.findViewById(R.id.route_monitor_play_button).getVisibility());
    }

    @Test
    public void manualRouteShowsItsProgressAndIsSavedWhenStopped() throws Exception {
        ShadowLocationManager locationManager = gps();
        PrefManager prefs = new PrefManager(app);
        // As MapConfigActivity leaves them for manual tracking, with a route already running when
        // the screen opens.
        prefs.setMode("Live_Tracking");
        prefs.setTrackingEnabled(true);
        prefs.setTrackingSettings("Manual");
        RouteDBHelper db = RouteDBHelper.getInstance(app);
        long routeId = db.insertRouteRecord(new RouteDTO("Morning", "#a8838383", String.valueOf(System.currentTimeMillis()),
                "0", 0, 0, 0, 0L, 0f, 0L, 0L));
        prefs.setCurrentRouteID(routeId);
        prefs.setMonitorStatus(1);
        MonitorRouteFragment fragment = openMapScreen();
        View view = fragment.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.route_monitor_btn_stop).getVisibility());

        ServiceController<RequestLocationService> service = Robolectric.buildService(RequestLocationService.class).create();
        locationManager.simulateLocation(fix(12.9716, 77.5946));
        idle();
        assertEquals("18.0 km/h", ((TextView) view.findViewById(R.id.speed)).getText().toString());
        assertEquals("0.000 km", ((TextView) view.findViewById(R.id.distance_in_km)).getText().toString());

        view.findViewById(R.id.route_monitor_btn_stop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(RequestLocationService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        assertEquals(-1, prefs.getCurrentRouteID());
        assertEquals(0, prefs.getMonitorStatus());
        RouteDTO route = db.fetchRouteDTO(routeId);
        assertNotEquals("0", route.getStopDateTime());
        assertEquals(1, db.getEventRecordWithID(String.valueOf(routeId)).size());
        assertEquals(View.VISIBLE, view.findViewById(R.id.route_monitor_btn_play).getVisibility());
    }

    @Test
    public void alwaysOnStartsARouteShowsSpeedAndPowerOffEndsIt() {
        ShadowLocationManager locationManager = gps();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64));
        MonitorRouteFragment fragment = openMapScreen();

        ActivityController<MapConfigActivity> config = openConfig();
        chooseTracking(config.get(), R.id.alwaysOn);
        assertEquals("AlwaysOn", new PrefManager(app).getTrackingSettings());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RequestLocationService.class.getName(), started.getComponent().getClassName());
        // Route hours typed with a leading space are stored.
        config.get().findViewById(R.id.route_creation_hours).performClick();
        AlertDialog hours = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) hours.findViewById(R.id.route_hr)).setText(" 6");
        hours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(6, new PrefManager(app).getRouteCreationCategory());
        closeConfig(config);
        // The service is not among the running ones (as after the system stopped it): the route
        // manager's check 5 s later starts it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent restarted = shadowOf(app).getNextStartedService();
        assertNotNull(restarted);
        assertEquals(RequestLocationService.class.getName(), restarted.getComponent().getClassName());
        View view = fragment.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.speedView_layout).getVisibility());
        assertEquals("64", ((TextView) view.findViewById(R.id.textview_battery_status)).getText().toString());

        Robolectric.buildService(RequestLocationService.class, started).create();
        locationManager.simulateLocation(fix(12.9716, 77.5946));
        idle();
        // 5 m/s is 18 km/h; the service opened a time-boxed route for the fix.
        assertEquals("18", ((TextView) view.findViewById(R.id.text_speed_kmph)).getText().toString());
        PrefManager prefs = new PrefManager(app);
        long routeId = prefs.getCurrentRouteID();
        assertNotEquals(-1, routeId);
        assertTrue(RouteDBHelper.getInstance(app).fetchRouteDTO(routeId).getRouteName().contains(" To "));

        // The device shuts down: the tracking ends.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        assertEquals(-1, prefs.getCurrentRouteID());
        assertEquals(0, prefs.getMonitorStatus());
    }

    /**
     * A stand-in for a Play services map object that draws nothing: a one-argument call keeps its
     * argument by type (positions, tags, listeners), a no-argument call gives back what was kept,
     * else what the map shows (answers); a call that returns an interface gets a nested stand-in
     * (markers, polylines, settings, projection), whose state starts from the options it is added
     * with (kept in added); the remote identity calls compare and hash by identity.
     */
    private static Object standIn(Class<?> type, Map<Class<?>, Object> kept, Map<Class<?>, Object> answers, List<Object> added) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Class<?> result = method.getReturnType();
            int count = args == null ? 0 : args.length;
            if (result == boolean.class && count == 1 && (type.isInstance(args[0]) || method.getName().equals("equals"))) {
                return self == args[0];
            } else if (result == int.class && count == 0 && !method.getName().startsWith("get")) {
                return System.identityHashCode(self);
            } else if (result == void.class && count == 1) {
                kept.put(method.getParameterTypes()[0], args[0]);
            } else if (count == 0 && kept.containsKey(result)) {
                return kept.get(result);
            } else if (answers.containsKey(result)) {
                return answers.get(result);
            } else if (result.isInterface()) {
                Map<Class<?>, Object> state = new HashMap<>();
                Object nested = standIn(result, state, answers, added);
                if (method.getName().startsWith("add")) {
                    for (Method getter : args[0].getClass().getMethods()) {
                        if (getter.getName().startsWith("get") && getter.getParameterTypes().length == 0) {
                            state.put(getter.getReturnType(), getter.invoke(args[0]));
                        }
                    }
                    added.add(nested);
                }
                return nested;
            }
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        });
    }

    /** Hands the screen the map (as getMapAsync would), showing the area around the depot. */
    private void giveMap(MonitorRouteFragment fragment) {
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) standIn(ICameraUpdateFactoryDelegate.class,
                new HashMap<>(), new HashMap<>(), new ArrayList<>()));
        BitmapDescriptorFactory.zza((com.google.android.gms.internal.maps.zze) standIn(
                com.google.android.gms.internal.maps.zze.class, new HashMap<>(), new HashMap<>(), new ArrayList<>()));
        Map<Class<?>, Object> answers = new HashMap<>();
        LatLngBounds area = new LatLngBounds(new LatLng(12.96, 77.58), new LatLng(12.98, 77.60));
        answers.put(VisibleRegion.class, new VisibleRegion(area.southwest, new LatLng(12.96, 77.60),
                new LatLng(12.98, 77.58), area.northeast, area));
        answers.put(CameraPosition.class, CameraPosition.fromLatLngZoom(area.getCenter(), 15));
        mapState = new HashMap<>();
        mapAdded = new ArrayList<>();
        fragment.onMapReady(new GoogleMap((IGoogleMapDelegate) standIn(IGoogleMapDelegate.class, mapState, answers, mapAdded)));
    }

    @Test
    public void placesAroundThePositionAreShownAndChoosingOnePreparesItsRoutePreview() throws Exception {
        ShadowLocationManager locationManager = gps();
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MonitorRouteFragment fragment = openMapScreen();
        giveMap(fragment);
        // The camera follows a GPS fix; 2 s later the places in view (the depot, not the harbour
        // office) are fetched and drawn as markers.
        locationManager.simulateLocation(fix(12.9700, 77.5900));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.await("the place markers", () -> mapAdded.stream().anyMatch(m -> m instanceof zzt));
        idle();
        List<Object> markers = mapAdded.stream().filter(m -> m instanceof zzt).collect(Collectors.toList());
        assertEquals(1, markers.size());
        assertEquals(new LatLng(12.9716, 77.5946), new Marker((zzt) markers.get(0)).getPosition());

        // Tapping the marker shows the place in the bottom pager.
        ((zzar) mapState.get(zzar.class)).zza((zzt) markers.get(0));
        idle();
        ViewPager pager = fragment.getView().findViewById(R.id.monitor_page_view_pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        View page = pager.getChildAt(0);
        assertEquals("1 Depot Road", ((TextView) page.findViewById(R.id.location_address_text_view)).getText().toString());
        assertEquals("Sites", ((TextView) page.findViewById(R.id.place_category_text_view)).getText().toString());

        // Choosing it: the preview starts from the network position, not known yet.
        View view = fragment.getView();
        page.findViewById(R.id.navigation_icon).performClick();
        assertEquals("Current location not detected", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.navigation_preview_button).getVisibility());

        Location here = fix(12.9700, 77.5900);
        here.setProvider(LocationManager.NETWORK_PROVIDER);
        locationManager.simulateLocation(here);
        idle();
        // Then the route is asked for while "finding route" shows; the Directions call (with the
        // code's key placeholder) brings none back.
        page.findViewById(R.id.navigation_icon).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.finding_route_layout).getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.navigation_preview_button).getVisibility());
        idle();
        assertEquals("Route info not retrieved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.finding_route_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.navigation_preview_button).getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
    }

    @Test
    public void previewStepsListsTheStepsItIsHanded() {
        HashMap<Integer, PreviewRouteDetailDTO> steps = new HashMap<>();
        String[][] given = {{"Head <b>north</b>", "200 m", ""}, {"Turn <b>right</b> onto MG Road", "1.2 km", "turn-right"}};
        for (int i = 0; i < given.length; i++) {
            PreviewRouteDetailDTO step = new PreviewRouteDetailDTO();
            step.setHtmlInstructions(given[i][0]);
            step.setMeter(given[i][1]);
            step.setIconType(given[i][2]);
            steps.put(i, step);
        }
        Intent intent = new Intent(app, PreviewStepsActivity.class).putExtra("preview", steps);
        ActivityController<PreviewStepsActivity> preview = Robolectric.buildActivity(PreviewStepsActivity.class, intent).setup();
        opened.add(preview);
        ListView list = preview.get().findViewById(R.id.preview_steps_list_view);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Turn right onto MG Road", ((TextView) second.findViewById(R.id.direction_details)).getText().toString());
        assertEquals("1.2 km", ((TextView) second.findViewById(R.id.km_value)).getText().toString());
    }
}
