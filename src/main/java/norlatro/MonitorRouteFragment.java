/*
 * Records and shows a GPS route on a map while the user moves, with live distance, speed, moving
 * time, battery and compass readouts. It also lets the user drop location, photo and report
 * bookmarks during a route, and previews driving directions to a tapped place. Setup waits for
 * SyncActivity: only its RESULT_OK return runs initialise, which binds the views, requests the map
 * (leading to onMapReady), and registers the broadcast receivers and sensors. Route state lives
 * mainly in PrefManager (current route id, where -1 means none; monitor status 0 or 1; event and
 * stop-event ids) and in RouteDBHelper rows, and most methods re-read these rather than cache
 * them. A stored route is redrawn by LoadObject loading rows off the UI thread and then LoadRoute
 * turning the events into speed-coloured polylines. A directions preview runs PreviewAsyncTask,
 * which queries the Directions API in the background and then draws the alternative routes and
 * fills a step-by-step ViewPager.
 */
package norlatro;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.model.DirectionsResult;
import norlatro.adapter.LaterBookmarkExpandableListAdapter;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnUserSwipeListener;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.PreviewRouteDetailDTO;
import norlatro.dto.SnippetDto;
import norlatro.dto.StopEventDTO;
import norlatro.pref.PrefManager;
import norlatro.util.ClusterHandler;
import norlatro.util.Constants;
import norlatro.util.DrawRoute;
import norlatro.util.RouteManager;
import norlatro.util.UtilityManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import norlatro.dto.RouteDTO;
import org.json.JSONObject;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.AdapterView;
import android.widget.GridView;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import norlatro.adapter.ReportBookmarkCategoryListAdapter;
import org.json.JSONArray;
import android.widget.ExpandableListView;
import norlatro.adapter.ReportBookmarkSubCategoryListAdapter;
import norlatro.dto.SubCategoryDTO;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import android.Manifest;
import android.content.IntentFilter;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import norlatro.util.NorlaTroActions;
import java.util.TimerTask;
import android.os.Environment;
import android.provider.MediaStore;
import norlatro.bookmark.PhotoBookmarkPreviewActivity;
import norlatro.dto.BookmarkImagesDTO;
import norlatro.gallery.AlbumSelectActivity;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.app.Activity;
import android.hardware.SensorEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import norlatro.callback.CSMapReady;
import norlatro.dto.Image;
import norlatro.routehistory.RouteListActivity;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.os.BatteryManager;
import com.google.maps.android.ui.IconGenerator;
import norlatro.adapter.InfoWindowAdapter;
import norlatro.dto.LocationDTO;
import java.text.DecimalFormat;
import com.google.gson.Gson;
import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.EncodedPolyline;
import com.google.maps.model.TravelMode;
import java.util.concurrent.TimeUnit;
import org.joda.time.DateTime;
import android.os.AsyncTask;
import android.text.Html;
import androidx.viewpager.widget.PagerAdapter;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import norlatro.util.NavigationIcons;

/**
 * This is a view class to show the interface for the Route Monitoring
 */
public class MonitorRouteFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, DialogInterface.OnCancelListener, GoogleMap.OnCameraMoveListener, SensorEventListener, NavigationCallback, OnUserSwipeListener {

    /**
     * Two logging tags. Catch blocks log the stack trace under one of them, most also pass it to
     * UtilityManager.writeExceptionLog, and then carry on, so a failure in one step skips the rest
     * of that method without stopping the screen.
     */
    private static final String ACTIVITY_NAME = "norlatro.MonitorRouteFragment";
    private static final String TAG = "MonitorRouteFragment";

    /**
     * Request code passed to GoogleApiAvailability.getErrorDialog when Play Services reports a
     * problem the user can resolve.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Request code for the camera intent; onActivityResult pairs it with RESULT_OK to post-process
     * the file at mCurrentPhotoPath and refresh the thumbnail.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Request code for SyncActivity, launched from onCreateView. A RESULT_OK return is what calls
     * initialise, so every view, receiver and map request set up there depends on it.
     */
    private static final int SYNC_ACTIVITY_REQUEST_CODE = 46673;
    /**
     * Matches the literal 1 passed by getPermissions and checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_LOCATION_AND_STORAGE = 1;

    /**
     * Custom icon marker for the user's position, created on the first call to
     * changeCurrentLocationMarker(Location) and moved and rotated on later calls.
     */
    private Marker mCurrentLocationMarker = null;
    private GoogleMap mGoogleMap;

    /**
     * Last GPS location from mLocationListener. The my-location button recentres on it when no
     * preview location exists, and onUserSwipeStarted needs it or the preview location before
     * showing that button.
     */
    private Location mCurrentLocation;
    /**
     * True when the latest update came from the GPS provider with accuracy within
     * Constants.LOCATION_ACCURACY. The manual play button requires it and sets it back to false
     * after starting, so each start needs a fresh qualifying update.
     */
    private boolean mLocationAvailability = false;

    private TextView mDistanceInKM, mMovingTime, mSpeed;
    private TextView mRouteStart;
    private TextView mRouteStop;
    public LinearLayout routeNameBatteryStatusLayout;

    private LinearLayout mLiveRouteControlLayout;
    /**
     * Static flag read when the route list returns: if true, onActivityResult refreshes the
     * later-bookmark panel and resets it to false.
     */
    public static boolean isLaterChanged = false;

    /**
     * Views of the photo bookmark dialog, rebound each time insertPhotoBookmarkRecord builds that
     * dialog; createThumbnail writes into whichever dialog was built last.
     */
    private RelativeLayout mPhotoClickLayout;
    private ImageView mThumbnail;
    private TextView photoCount;
    /**
     * Target file for the camera intent. It is a field because the capture result arrives later in
     * onActivityResult, after the click handler has returned.
     */
    private String mCurrentPhotoPath;
    /**
     * Timer kinds for startCountDownTimer and stopCountDownTimer. -1 and 0 only stop the countdown
     * (0 hides the counter with GONE, -1 with INVISIBLE) and leave the dialog open; 1 also cancels
     * routeAlertDialog, and 2, 3 and 4 also cancel alertDialog.
     */
    private static final int BOOKMARK_ALERT_TIMER = -1;
    private static final int CREATE_ROUTE_ALERT_TIMER = 0;
    private static final int CREATE_ROUTE_ALERT = 1;
    private static final int LOCATION_BOOKMARK_ALERT = 2;
    private static final int PHOTO_BOOKMARK_ALERT = 3;
    private static final int REPORT_BOOKMARK_ALERT = 4;
    private DrawRoute mDrawRoute = null;

    /**
     * Root view inflated in onCreateView; the getView override returns it as well.
     */
    private View mView = null;

    /**
     * Compared with PrefManager.getSpeedType() to pick the speed readout. Only KMPH is tested, so
     * any other value selects the mph layout.
     */
    public static String KMPH = "KMPH";
    public static String MPH = "MPH";

    // Bookmark panels and buttons.
    private RelativeLayout mBookmarkPanel, laterBookmarkPanel;
    private ImageButton mNormalBookmarkImageButton, mPhotoBookmarkImageButton, mReportBookmarkImageButton, mLaterReportButton;

    private LinearLayout mClearButtonLayout;
    /**
     * Background loader for the stored route, kept so onDestroyView can cancel it.
     */
    private LoadObject mLoadObject;

    private TextView dateAndTime;
    private TextClock currentTime;
    private ImageView compassImage;

    private TextView mph, kmph;
    private TextView kmphView, mphView;
    private LinearLayout kmphLayout, mphLayout;
    /**
     * Shown while PreviewAsyncTask waits for the Directions response; hidden again in its
     * onPostExecute.
     */
    private RelativeLayout findingRouteLayout;

    private ImageView mNavigationButton;
    private ImageView mSemiCircleImageView;
    private TextView mPlayButtonForManual;

    private ImageView chargePlugin;
    private TextView batteryStaus;

    private RelativeLayout routeStepsButton;
    /**
     * Key given to GeoApiContext for the Directions API requests made in
     * getDirectionsPathFromWebService.
     */
    private String mDirectionAPiMapKey = "YOUR_DIRECTIONS_API_KEY";
    private Button mPreviewButton;

    /**
     * Dialog shared by the location, photo and report bookmark dialogs. Each builder replaces the
     * reference, so stopCountDownTimer, dismissRouteAlert, insertReportBookmark and the save
     * handlers act on whichever dialog was created last.
     */
    private Dialog alertDialog;
    /**
     * Created in onMapReady. animateCamera's delayed fetch, PreviewAsyncTask and
     * customBackPressedAction all call into it, so they assume the map is already ready.
     */
    private ClusterHandler clusterHandler;
    /**
     * Wait dialog shown while a route exists but no event has been recorded yet; the first map UI
     * broadcast dismisses it.
     */
    private ProgressDialog locationDetectAlertDialog;
    private ProgressBar mAlertDialogProgress;
    /**
     * Countdown started by startCountDownTimer. Only the latest instance is kept, so
     * stopCountDownTimer and onCancel can cancel only that one.
     */
    private CountDownTimer mAlertTimer;
    private BroadcastReceiver mBatteryReceiver;
    /**
     * Bookmarks of the current route, loaded by LoadObject for drawBookmarkMarker and emptied by
     * deAllocateValues.
     */
    private ArrayList<BookmarkDTO> mBookmarkDTO;
    /**
     * Set once addBookmarkView has shown the panel. The UI receiver checks it, so the panel setup
     * runs on the first broadcast instead of on every one.
     */
    private boolean mBookmarkStatus;
    private BroadcastReceiver mClearMapReceiver;
    private ImageView mCurrentLocationButton;
    /**
     * Drawable id for mCurrentLocationMarker, set through changeCurrentLocationMarker(int).
     */
    private int mCurrentLocationMarkerIcon;
    private RouteDBHelper mDatabaseManager;
    private TextView mDialogTimer;
    /**
     * Last Directions API response. getTotalRouteTimeDuration, getDistanceList and
     * setValuesInDTOObject each turn it into JSON with Gson and read it again; polyline clicks
     * rebuild the step pages from it.
     */
    private DirectionsResult mDirectionApiResult;
    /**
     * Guards startRouteMovingTime so that repeated moving broadcasts do not restart the timer;
     * reset by stopRouteMovingTime and deAllocateValues.
     */
    private boolean mIsStartTimerRunning;
    private LaterBookmarkExpandableListAdapter mLaterBookmarkExpandableListAdapter;
    /**
     * Stored coordinates of the current route. Null or empty tells drawMapView that no start
     * marker exists yet; deAllocateValues sets it to null so the next route gets its own start
     * marker.
     */
    private ArrayList<LatLng> mLatlngCoordinates;
    /**
     * Listener created by getLocationAvailability. Each call first removes the previous one, so
     * only one stays registered with mLocationManager.
     */
    private LocationListener mLocationListener;
    private LocationManager mLocationManager;
    private MarkerVisibilityControl mMarkerVisibilityControl;
    private PrefManager mPrefManager;
    /**
     * Single network location captured by getCurrentLocation for the directions preview; the
     * my-location button prefers it over mCurrentLocation.
     */
    private Location mPreviewCurrentLocation;
    private PreviewRouteCustomAdapter mPreviewRouteAdapter;
    /**
     * Destination of the preview, set by the PreviewAsyncTask constructor from the tapped marker.
     * It is used for the camera bounds, the final step page and the navigation intent.
     */
    private LatLng mPreviewRouteMarkerDestinationLatLong;
    /**
     * Origin of the preview, set from getCurrentLocation's network update; onNavigationClick
     * refuses to start a preview without it.
     */
    private LatLng mPreviewRouteMarkerSourceLatLng;
    private TextView mPreviewRoutePreviousButton;
    private LinearLayout mPreviewRoutePreviousNextLayout;
    /**
     * Decoded points of each alternative route from the Directions response, keyed by route index
     * from 0. The indexes line up with the polyline tags and with mPreviewTotalDurationTimeList.
     */
    private TreeMap<Integer, List<LatLng>> mPreviewRoutePointsByRouteIndex;
    private ViewPager mPreviewViewPager;
    private TextView mPreviewRouteNextButton;
    /**
     * Category picker dialog, kept so that a grid tap and the sub-category buttons can cancel it.
     */
    private AlertDialog mReportBookmarkCategoryAlertDialog;
    private SensorManager mSensorManager;
    private Timer mStartTimer;
    private ArrayList<StopEventDTO> mStopEventDTO;
    /**
     * Stop event id remembered from the last 'still' broadcast. The first moving broadcast
     * afterwards uses it to rebuild that stop marker's snippet with the final times.
     */
    private Long mStopEventId;
    /**
     * Moving time in milliseconds, seeded from PrefManager.getMovingTime and advanced by 1000 on
     * each timer tick.
     */
    private long mTotalMovingTime;
    private BroadcastReceiver mUpdateUIReceiver;
    private ProgressDialog monitorDialog;
    private Dialog pendingBookmarkAlert;
    private LocationListener previewRouteSourceListner;
    private Dialog routeAlertDialog;
    private ArrayList<String> selectedImagesPath;
    private RelativeLayout speedViewLayout;
    /**
     * Speed receiver from registerSpeedUpdateUiReceiver, unregistered in onDestroyView.
     */
    private BroadcastReceiver uiReceiver;
    private RouteManager mRouteManager = null;
    /**
     * The camera follows location updates only while this is true. onUserSwipeStarted clears it
     * when the user pans, and the my-location button sets it again.
     */
    private boolean mAnimationFlag = true;
    private RelativeLayout layoutMain = null;
    /**
     * Every marker added through markerProperties, so clearMapOverlays can remove the start, end,
     * stop and bookmark markers together.
     */
    private ArrayList<Marker> markerArrayList = new ArrayList<>();
    /**
     * Bookmark position copied from the latest event row. A 0 in either coordinate is treated as
     * 'location not yet detected' by isValidLocation and by the save handlers.
     */
    private double bookmarkLatitude = 0.0;
    private double bookmarkLongitude = 0.0;
    /**
     * Later report bookmarks of the current route, reloaded by showLaterBookmarkList and by the
     * discard handler.
     */
    private ArrayList<BookmarkDTO> laterBookmarkDTOs = new ArrayList<>();
    private ArrayList<Marker> busStopLocationMarkers = new ArrayList<>();
    private float currentDegree = 0.0F;
    /**
     * Later bookmarks grouped by category. The expandable adapter receives this map, so the
     * discard handler refills it in place with putAll before calling notifyDataSetChanged.
     */
    private HashMap<String, ArrayList<BookmarkDTO>> mReportBookmarkMap = new HashMap<>();
    private ArrayList<String> mCategoryList = new ArrayList<>();
    /**
     * Sub-category chosen in a report dialog. It is set by makeSubCategoryView and by grid taps,
     * read when a bookmark is saved, and reset to an empty string afterwards.
     */
    private String mSubCategorySelectedName = "";
    /**
     * Maps each drawn marker to its info window content. The marker click handler builds an
     * InfoWindowAdapter from it, and the info window click uses its id to find photo bookmark
     * images.
     */
    private HashMap<Marker, SnippetDto> markerSnippetDtoHashMap = new HashMap<>();
    /**
     * Most recent stop marker (drawMarker type 5), so the UI receiver can replace its snippet once
     * the stop ends.
     */
    private Marker stopMarker = null;
    /**
     * Events of the stored route, appended by LoadObject and replayed by LoadRoute.
     * RemoveAndDrawPolylineWhileDisplayModeChange clears the list before reloading, because
     * LoadObject appends to it.
     */
    private ArrayList<EventDTO> mEventPoints = new ArrayList<>();
    /**
     * Hidden direction arrows placed along the live path; prevDirectionLatLng holds the last
     * placed arrow for spacing.
     */
    private ArrayList<Marker> mDirectionMarkerList = new ArrayList<>();
    private LatLng prevDirectionLatLng = null;
    /**
     * Hidden speed labels added at over-speed points. Both this list and the arrow list are shown
     * or hidden by MarkerVisibilityControl when the camera moves.
     */
    private ArrayList<Marker> mSpeedMarkerList = new ArrayList<>();
    /**
     * Single flat navigation arrow that drawEndMarker moves to the newest position.
     */
    private Marker endMarker = null;
    /**
     * Every route polyline added, so clearPolyLine can remove the whole drawn path.
     */
    private ArrayList<Polyline> mPolyLinesList = new ArrayList<>();
    /**
     * Draws the live path in one colour. It is replaced with a new instance whenever the colour
     * switches between normal and over-speed, which starts a new segment.
     */
    private DrawRoute drawRoute = null;
    private boolean mIsOverSpeed = false;
    /**
     * Last live point drawn. drawColorPolyLine keeps it only where a new segment begins, so the
     * segments join; monitorStop places the end marker there.
     */
    private LatLng mPreviousLatLng = null;
    /**
     * Last point replayed by LoadRoute. The first live update afterwards draws from it, so the
     * live path continues from the stored path.
     */
    private LatLng mPreviousLatLngOfHistroyRoute = null;
    /**
     * Colour string for over-speed segments, passed to DrawRoute and to Color.parseColor.
     */
    private String mOverSpeedColor = "#f5ff0d00";
    /**
     * Live locations buffered by drawMapView while MapConfigActivity.mIsDisplayModeChanged is set.
     * LoadRoute creates the list before replaying and draws its contents when done.
     */
    private ArrayList<Location> mLocationList = null;
    /**
     * True after a stop marker has been drawn for the current stop. The next moving broadcast
     * updates that marker's snippet and clears the flag; the clear-map receiver checks it before
     * closing the stop event.
     */
    private boolean mStopEventFlag = false;
    /**
     * Stroked polylines of the directions preview. A non-empty list means a preview is on the map,
     * which onMarkerClick, onMapClick, onUserSwipe and previewBackPress test.
     */
    private List<StrokedPolyline> mPreviewRoutePolyLineList = new ArrayList<>();
    /**
     * Step pages for the ViewPager: key j is step j of the selected route's first leg, followed by
     * one destination page after the last step. The adapter holds this same map object.
     */
    private HashMap<Integer, PreviewRouteDetailDTO> mPreviewViewPagerDetailDTOHashMap = new HashMap<>();
    /**
     * Index of the selected alternative route: first the fastest one, then whichever route
     * polyline the user taps.
     */
    private int mPreviewRouteSelectedPolylineIndex = 0;
    /**
     * Route index mapped to [distance text, duration text], used for the route labels drawn by
     * showInfoWindow.
     */
    private HashMap<Integer, List<String>> mPreviewTotalDurationTimeList = new HashMap<>();
    /**
     * Route label markers added by showInfoWindow and removed from the map before each redraw.
     */
    private List<Marker> infoWindowMarker = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.activity_monitor_route, container, false);
        // Everything else waits for the sync screen. onActivityResult calls initialise only when
        // SyncActivity returns RESULT_OK, and initialise is also where the map is requested, so on
        // any other result the screen stays a bare layout.
        startActivityForResult(new Intent(getActivity(), SyncActivity.class), SYNC_ACTIVITY_REQUEST_CODE);

        return mView;
    }

    /**
     * Runs the setup once sync has succeeded. Preferences and the database come first because
     * every later step reads mPrefManager, and views are bound before setMonitorStatus and the
     * receivers touch them. An exception in any step skips all the steps after it.
     */
    private void initialise() {

        try {

            storageMediumInitialization();
            initialization(mView);
            setMonitorStatus();

            // With a route already open, this flag makes drawMapView buffer live locations instead
            // of drawing them, until LoadRoute has replayed the stored route and cleared the flag.
            if(mPrefManager.getCurrentRouteID() != -1)
                MapConfigActivity.mIsDisplayModeChanged = true;

            // Only live tracking reloads and redraws the stored route.
            if(mPrefManager.getMode().equals("Live_Tracking")) {
                startAsyncTask();
            }

            registerUIReceiver();
            registerClearMapReceiverForAlwaysOn();

            setTrackingSettingLayoutVisiblity();

            // In AlwaysOn mode with no open route, recording starts straight away without the play
            // button.
            if(mPrefManager.getCurrentRouteID() == -1 && mPrefManager.getTrackingSettings().equals("AlwaysOn")){
                mRouteManager.startRoute();
            }

            // Shows the wait dialog if a route exists but its first event has not arrived yet.
            CreateNotYetLocationDetectAlert();

            registerSpeedUpdateUiReceiver();

            sensorMangerInitialization();

            registerBatteryReceiver();

        } catch (Exception lException) {

            UtilityManager.writeExceptionLog(Log.getStackTraceString(lException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(lException));
        }
    }

    /**
     * Shared preference and the Database instance is initialized here
     */

    private void storageMediumInitialization() {

        try {
            mPrefManager = new PrefManager(getActivity());
            mDatabaseManager = RouteDBHelper.getInstance(getActivity());
        } catch (Exception lException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(lException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(lException));
        }
    }

    /**
     * Initialise the View elements and Utilities
     *
     * @param aView View instance from the parent Android class
     */

    private void initialization(View aView) {

        try {

            // Enables onCreateOptionsMenu, which adds the route list and map settings items.
            setHasOptionsMenu(true);

            mRouteManager = new RouteManager(getActivity());
            mMarkerVisibilityControl = new MarkerVisibilityControl();

            // Initialize the map fragment
            SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
            // The map loads asynchronously and onMapReady sets mGoogleMap, so nothing in this
            // method may use the map.
            mapFragment.getMapAsync(this);
            mCurrentLocationButton = aView.findViewById(R.id.my_location_button);

            // Recentre handler: turns camera following back on, hides the button and the speed and
            // direction markers, then moves to the preview location if one exists, otherwise to
            // the last GPS location.
            mCurrentLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    mAnimationFlag = true;
                    mCurrentLocationButton.setVisibility(View.GONE);
                    invisibleMarker(mSpeedMarkerList);
                    invisibleMarker(mDirectionMarkerList);

                    if(mPreviewCurrentLocation != null) {
                        animateCamera(mPreviewCurrentLocation);
                    }

                    else {
                        animateCamera(mCurrentLocation);
                    }
                }
            });

            mDistanceInKM = aView.findViewById(R.id.distance_in_km);

            mMovingTime = aView.findViewById(R.id.moving_time);
            mSpeed = aView.findViewById(R.id.speed);

            mRouteStart = aView.findViewById(R.id.route_monitor_btn_play);
            // Control glyphs come from the icomoon font asset, each set as a single character of
            // text.
            mRouteStart.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "icomoon.ttf"));
            mRouteStart.setText(String.valueOf('\ua017'));
            mRouteStart.setOnClickListener(this);

            mRouteStop = aView.findViewById(R.id.route_monitor_btn_stop);
            mRouteStop.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "icomoon.ttf"));
            mRouteStop.setText(String.valueOf('\ua018'));
            mRouteStop.setOnClickListener(this);

            TextView clearButton = aView.findViewById(R.id.clear_map_btn);
            clearButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "icomoon.ttf"));
            clearButton.setText(String.valueOf('\ua019'));
            clearButton.setOnClickListener(this);

            mClearButtonLayout =  aView.findViewById(R.id.clear_map_btn_layout);
            mLiveRouteControlLayout =  aView.findViewById(R.id.control_layout);

            mBookmarkPanel = aView.findViewById(R.id.bookmark_panel);
            laterBookmarkPanel = aView.findViewById(R.id.later_bookmark_panel);

            mNormalBookmarkImageButton = aView.findViewById(R.id.normal_bookmark);
            mPhotoBookmarkImageButton = aView.findViewById(R.id.photo_bookmark);
            mReportBookmarkImageButton = aView.findViewById(R.id.report_ads_bookmark);
            mLaterReportButton = aView.findViewById(R.id.later_report_ads_bookmark);

            mNormalBookmarkImageButton.setOnClickListener(this);
            mPhotoBookmarkImageButton.setOnClickListener(this);
            mLaterReportButton.setOnClickListener(this);
            mReportBookmarkImageButton.setOnClickListener(this);

            TextView distanceIconTextView = aView.findViewById(R.id.distance_icon);
            distanceIconTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "icomoon.ttf"));
            distanceIconTextView.setText(String.valueOf('\ua022'));

            TextView durationIconTextView = aView.findViewById(R.id.duration_icon);
            durationIconTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "icomoon.ttf"));
            durationIconTextView.setText(String.valueOf('\ua023'));

            TextView speedIconTextView = aView.findViewById(R.id.speed_icon);
            speedIconTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "icomoon.ttf"));
            speedIconTextView.setText(String.valueOf('\ua024'));

            // Restores the moving time kept in preferences, so the readout survives the screen
            // being recreated.
            setMovingTextView();
            // Stop-event status is reset to 0 every time the screen initialises; drawStopMarker
            // draws only when it is 1.
            mPrefManager.setStopEventStatus(0);

            kmphView = aView.findViewById(R.id.text_speed_kmph);
            mphView = aView.findViewById(R.id.text_speed_mph);
            kmph = aView.findViewById(R.id.kmph);
            mph = aView.findViewById(R.id.mph);

            dateAndTime = aView.findViewById(R.id.date_time);
            currentTime = aView.findViewById(R.id.current_time);
            compassImage = aView.findViewById(R.id.imageViewCompass);

            kmphLayout = aView.findViewById(R.id.kmph_layout);
            mphLayout = aView.findViewById(R.id.mph_layout);
            batteryStaus = aView.findViewById(R.id.textview_battery_status);
            chargePlugin = aView.findViewById(R.id.charge_pluggin);
            speedViewLayout = aView.findViewById(R.id.speedView_layout);

            //Preview button functionality

            mPreviewButton = aView.findViewById(R.id.navigation_preview_button);
            mPreviewButton.setOnClickListener(this);

            // The preview button takes the theme's primary colour, with white or black text chosen
            // by UtilityManager.isColorDark for contrast.
            int primaryColor = UtilityManager.fetchPrimaryColor(getActivity(), mPrefManager.getThemeStyle());
            UtilityManager.changeBackgroundColor(mPreviewButton, primaryColor);

            if(UtilityManager.isColorDark(primaryColor)){
                mPreviewButton.setTextColor(Color.WHITE);

            }else{
                mPreviewButton.setTextColor(Color.BLACK);
            }

            mNavigationButton = aView.findViewById(R.id.navigation_relative_layout);
            mNavigationButton.setOnClickListener(this);

            mSemiCircleImageView = aView.findViewById(R.id.semicircle_image);

            mPlayButtonForManual = aView.findViewById(R.id.route_monitor_play_button);
            mPlayButtonForManual.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "icomoon.ttf"));
            mSemiCircleImageView.setColorFilter(Color.parseColor("#000000"));
            mPlayButtonForManual.setText(String.valueOf('\ua017'));
            mPlayButtonForManual.setBackgroundResource(R.drawable.circle_textview_route_play_button);
            mPlayButtonForManual.setOnClickListener(this);


            // The battery drawable is loaded only on Lollipop and later. On API 16 to 20, d stays
            // null and the background is set to null.
            Drawable d = null;
            if((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)){

                d = getActivity().getDrawable(R.drawable.ic_phone_battery);
                d.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            }

            if(Build.VERSION.SDK_INT >= 16)
                batteryStaus.setBackground(d);


            routeNameBatteryStatusLayout =aView.findViewById(R.id.route_name_battery_status);
            routeNameBatteryStatusLayout.setVisibility(View.GONE);

            // Digital italic font shared by the speed, date and clock views.
            Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"digital_mono_italic.ttf");

            kmphView.setTypeface(type);
            mphView.setTypeface(type);
            dateAndTime.setTypeface(type);
            mph.setTypeface(type);
            kmph.setTypeface(type);
            currentTime.setTypeface(type);

            // The date text is set once here and is not updated again in this class.
            dateAndTime.setText(UtilityManager.getCurrentDateForDD_MM_YYYY_Format());

            mPreviewViewPager = aView.findViewById(R.id.cs_maps_viewpager);
            // The adapter keeps a reference to mPreviewViewPagerDetailDTOHashMap, so
            // setValuesInDTOObject refills that map in place and notifyDataSetChanged then shows
            // the new steps.
            mPreviewRouteAdapter = new PreviewRouteCustomAdapter(getActivity(), mPreviewViewPagerDetailDTOHashMap);
            mPreviewViewPager.setAdapter(mPreviewRouteAdapter);
            previewRouteViewPagerListner();

            mPreviewRoutePreviousNextLayout = aView.findViewById(R.id.arrow_layout);
            mPreviewRoutePreviousButton = aView.findViewById(R.id.left_arrow);
            UtilityManager.setFontIcon(getActivity(), mPreviewRoutePreviousButton, '\ue020', "icomoon_travel.ttf");
            mPreviewRoutePreviousButton.setOnClickListener(this);

            mPreviewRouteNextButton = aView.findViewById(R.id.right_arrow);
            UtilityManager.setFontIcon(getActivity(), mPreviewRouteNextButton, '\ue021', "icomoon_travel.ttf");
            mPreviewRouteNextButton.setOnClickListener(this);

            findingRouteLayout = aView.findViewById(R.id.finding_route_layout);
            TooltipCompat.setTooltipText(findingRouteLayout, "Finding route");

            routeStepsButton = aView.findViewById(R.id.route_steps_button_layout);
            routeStepsButton.setOnClickListener(this);

        } catch (Exception lException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(lException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(lException));
        }
    }

    private void previewRouteViewPagerListner() {

        try {

            // Selecting a page moves the camera to that step and greys out the arrow at either end
            // of the list.
            mPreviewViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    previewAnimation(position);
                    previewRouteNextPreviousButtonEnableDisable(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

        }catch (Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void invisibleMarker(ArrayList<Marker> lMarkerArray) {

        try {

            // Hides the markers but leaves them on the map and in their lists, so
            // MarkerVisibilityControl can show them again later.
            for(Marker marker : lMarkerArray){
                marker.setVisible(false);
            }

        } catch (Exception lException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(lException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(lException));
        }
    }

    private void setMovingTextView() {
        try {
            // Seeds mTotalMovingTime from preferences; startRouteMovingTime reloads the same value
            // before it starts ticking.
            mTotalMovingTime = mPrefManager.getMovingTime();
            mMovingTime.setText(UtilityManager.gethhmmss(mTotalMovingTime));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void animateCamera(final Location location) {
        // Null locations are ignored, as are all locations while camera following is off. Zoom 16
        // and the location's bearing turn the map with the direction of travel; two seconds later,
        // after the animation, the cluster handler fetches locations for the new visible area.
        if (location != null && mAnimationFlag) {
            final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraPosition position = CameraPosition.builder().
                    target(latLng).
                    zoom(16).
                    bearing(location.getBearing()).
                    build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clusterHandler.fetchVisibleLocations();
                }
            },2000);
        }
    }

    private void setMonitorStatus() {
        try {
            // Status 0 means idle and shows the start control. Status 1 means recording, so the
            // distance, the stop control and the bookmark panel are restored. Any other value
            // changes nothing.
            int monitorStatus = mPrefManager.getMonitorStatus();
            if (monitorStatus == 0) {
                visibleStart();
            } else if (monitorStatus == 1) {
                // The stored distance is divided by 1000f, e.g. 2500 shows as '2.5 km'.
                mDistanceInKM.setText(String.format("%s km", mPrefManager.getTotalDistanceTravelled() / 1000f));
                visibleStop(); //visible stop.
                addBookmarkView();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void addMapProperty() {
        try {
            mGoogleMap.setBuildingsEnabled(true);
            mGoogleMap.setIndoorEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            setCustomMapType();
            // With either location permission, the map's own my-location layer is turned on only
            // when no route is open; during a route the drawn arrow shows the position. Without
            // permission, location and storage permission is requested.
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mPrefManager.getCurrentRouteID() == -1) {
                    mGoogleMap.setMyLocationEnabled(true);
                }
            } else {
                getPermissions();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void startAsyncTask() {
        try {
            // Loading only applies when a route is open; LoadObject then chains LoadRoute to draw
            // the path.
            if (mPrefManager.getCurrentRouteID() != -1L) {
                mLoadObject = new LoadObject();
                mLoadObject.execute();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void setCustomMapType() {
        try {
            mGoogleMap.setMapType(mPrefManager.getMapModeValue());
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Builds a title-less dialog with a transparent background into alertDialog and inflates its
     * layout. configureAlertDialogProperty must be called afterwards to attach the view and show
     * the dialog.
     */
    private View inflateAlertDialog(int id) {
        View view = null;
        try {
            alertDialog = new Dialog(getActivity());
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            view = LayoutInflater.from(getActivity()).inflate(id, null);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return view;
    }

    /**
     * Same as inflateAlertDialog but fills routeAlertDialog, so the route name dialog and a
     * bookmark dialog can be opened and closed independently.
     */
    private View inflateRouteAlertDialog(int id) {
        View view = null;
        try {
            routeAlertDialog = new Dialog(getActivity());
            routeAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            routeAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            view = LayoutInflater.from(getActivity()).inflate(id, null);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return view;
    }

    /**
     * Attaches the view, centres the dialog and registers this fragment as cancel listener, so
     * cancelling with back stops the countdown in onCancel. Touching outside does not close the
     * dialog.
     */
    private void configureAlertDialogProperty(View view) {
        try {
            alertDialog.setContentView(view);
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(this);
            alertDialog.show();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Blocking progress dialog used around the two-second delayed start and stop; the user cannot
     * dismiss it.
     */
    private void showDialog(String dialogStatus) {
        try {
            monitorDialog = new ProgressDialog(getActivity());
            monitorDialog.setMessage(dialogStatus);
            monitorDialog.setCanceledOnTouchOutside(false);
            monitorDialog.setCancelable(false);
            monitorDialog.show();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void dismissDialog() {
        try {
            monitorDialog.dismiss();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Shows routeAlertDialog centred; an outside touch does not close it, and no cancel listener
     * is set here.
     */
    private void configureRouteAlertDialogProperty(View view) {
        try {
            routeAlertDialog.setContentView(view);
            routeAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            routeAlertDialog.getWindow().setGravity(Gravity.CENTER);
            routeAlertDialog.setCanceledOnTouchOutside(false);
            routeAlertDialog.show();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Handles the route name button. A non-empty trimmed name with an open route renames the
     * route, closes the dialog and shows the wait dialog if no event exists yet. Otherwise a toast
     * says what is missing, checking the route before the name.
     */
    private void createRouteAlertUpdateClick(EditText editText) {
        try {
            UtilityManager.hideKeyboard(getActivity(), editText);
            String mEditText = editText.getText().toString().trim();
            long routeID = mPrefManager.getCurrentRouteID();
            if (mEditText.length() > 0 && routeID != -1) {
                updateRouteRecord(1, mEditText);
                routeAlertDialog.cancel();
                CreateNotYetLocationDetectAlert();
            } else {
                if (routeID == -1) {
                    Toast.makeText(getActivity(), "Location not yet detected", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Please enter route name", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Route name dialog. Touching the field stops the countdown with CREATE_ROUTE_ALERT_TIMER,
     * which hides the counter but keeps the dialog open for typing. This method also sets
     * mAlertDialogProgress and mDialogTimer, which the countdown started by monitorStart writes
     * to, so it must run first.
     */
    private void createRouteAlert() {
        try {
            View view = inflateRouteAlertDialog(R.layout.route_create_route_custom_dialog);
            final EditText editText = view.findViewById(R.id.create_route_name_et);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    stopCountDownTimer(CREATE_ROUTE_ALERT_TIMER);
                    return false;
                }
            });
            mAlertDialogProgress = view.findViewById(R.id.create_route_progress);
            mDialogTimer = view.findViewById(R.id.create_route_text);
            Button button = view.findViewById(R.id.create_route_btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createRouteAlertUpdateClick(editText);
                }
            });
            configureRouteAlertDialogProperty(view);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Closes alertDialog, the bookmark dialog, if one was ever created; routeAlertDialog is left
     * alone.
     */
    private void dismissRouteAlert() {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Called after map settings return with RESULT_OK: restores the bookmark panel for an open
     * route and redraws the path if the display mode changed.
     */
    private void setLayoutVisbilityAndHandleDisplayModeChange() {
        try {
            if (mPrefManager.getCurrentRouteID() != -1) {
                addBookmarkView();
            }
            RemoveAndDrawPolylineWhileDisplayModeChange();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Picks the visible controls. Live tracking in Manual mode shows only the play button when
     * there is no route, or the live controls during a route; live tracking in any other mode
     * shows the speed panel; everything else hides all three. In Manual mode with a route, the
     * play button and speed panel keep their current visibility.
     */
    private void setTrackingSettingLayoutVisiblity() {
        try {
            if (mPrefManager.getMode().equals("Live_Tracking") && mPrefManager.isTrackingEnable()) {
                if (mPrefManager.getTrackingSettings().equals("Manual")) {
                    if (mPrefManager.getCurrentRouteID() == -1) {
                        setLiveControlVisibility(false);
                        mPlayButtonForManual.setVisibility(View.VISIBLE);
                        speedViewLayout.setVisibility(View.GONE);
                    } else {
                        setLiveControlVisibility(true);
                    }
                } else {
                    speedViewLayout.setVisibility(View.VISIBLE);
                    mPlayButtonForManual.setVisibility(View.GONE);
                    setLiveControlVisibility(false);
                }
            } else {
                speedViewLayout.setVisibility(View.GONE);
                setLiveControlVisibility(false);
                mPlayButtonForManual.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * When the display mode changed during a route, everything drawn is discarded and the route is
     * reloaded. Setting drawRoute to null makes drawColorPolyLine create a fresh drawer, and
     * LoadRoute clears the flag when it finishes.
     */
    private void RemoveAndDrawPolylineWhileDisplayModeChange() {
        try {
            if (mPrefManager.getCurrentRouteID() != -1 && MapConfigActivity.mIsDisplayModeChanged) {
                clearMapOverlays();
                clearPolyLine();
                deAllocateValues();
                if (mEventPoints != null) {
                    mEventPoints.clear();
                }
                if (mBookmarkDTO != null) {
                    mBookmarkDTO.clear();
                }
                drawRoute = null;
                startAsyncTask();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Releases the map UI receiver and the moving-time timer, and broadcasts a StopObserver
     * request. The other receivers and listeners are released in onDestroyView.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            removeUIReceiver();
            stopRouteMovingTime();
            unregisterMapFetchReceiver();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void unregisterMapFetchReceiver() {
        try {
            // Sends a local broadcast with action FetchMapRecords and a syncInfo extra holding the
            // JSON text {"syncType":"StopObserver"}, for whichever component listens to that
            // action.
            Intent intentBroadcast = new Intent();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("syncType", "StopObserver");
            intentBroadcast.putExtra("syncInfo", jsonObject.toString());
            intentBroadcast.setAction("FetchMapRecords");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentBroadcast);
        }catch (Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Idle layout: start control visible, stop control hidden; visibleStop does the reverse.
     */
    private void visibleStart(){
        try{
            mRouteStart.setVisibility(View.VISIBLE);
            mRouteStop.setVisibility(View.GONE);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void visibleStop(){
        try{
            mRouteStart.setVisibility(View.GONE);
            mRouteStop.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Creates the route row with the default name, a fixed colour string, the current time as
     * start and zero counters. Only a successful insert (id other than -1) becomes the current
     * route, so a failed insert leaves the route id at -1.
     */
    private void insertRouteRecord() {
        try {
            String defaultRoute = UtilityManager.getDefaultRoute();
            long currentTimes = UtilityManager.getCurrentTimes();
            RouteDTO routeData = new RouteDTO(defaultRoute, "#a8838383", String.valueOf(currentTimes), String.valueOf(0L), 0, 0, 0, 0L, 0.0f, 0L, 0L);
            long insertRouteRecord = mDatabaseManager.insertRouteRecord(routeData);
            if (insertRouteRecord != -1) {
                mPrefManager.setCurrentRouteID(insertRouteRecord);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Guarded by monitor status 0, so a second start is ignored. The receiver is registered before
     * RouteManager starts, so the first broadcast is not missed, and the row is inserted next so
     * the dialog and bookmarks have a route id. createRouteAlert runs before startCountDownTimer
     * because the countdown writes into that dialog's views.
     */
    private void monitorStart() {
        try {
            if (mPrefManager.getMonitorStatus() == 0) {
                registerUIReceiver();
                mRouteManager.startRoute(); // start route.
                insertRouteRecord();
                clearMapOverlays();
                clearPolyLine();
                createRouteAlert();
                visibleStop();
                mPrefManager.setMonitorStatus(1);
                // If nobody touches the name field before the countdown ends, onFinish calls
                // stopCountDownTimer(CREATE_ROUTE_ALERT), which closes the dialog and leaves the
                // default name in place.
                startCountDownTimer(CREATE_ROUTE_ALERT, "", "", false, null);
                addBookmarkView();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Guarded by monitor status 1. Drawing the end marker and closing the stop event read the
     * route and event ids, so they run before updateRouteRecord(2) resets the route id and before
     * deAllocatePreferenceValues. A fresh DrawRoute at the end makes the next route start in the
     * normal colour.
     */
    private void monitorStop() {
        try {
            if (mPrefManager.getMonitorStatus() == 1) {
                removeUIReceiver();
                mRouteManager.stopRoute();
                String strNewLocationSnip = UtilityManager.getSnip(UtilityManager.getCurrentTimes());
                // End marker goes at the last live point, or at the last replayed point if no live
                // location has been drawn since loading.
                if (mPreviousLatLng != null) {
                    drawMarker(2, mPreviousLatLng.latitude, mPreviousLatLng.longitude
                            , new SnippetDto("Ending Location", strNewLocationSnip, ""));
                } else if(mPreviousLatLngOfHistroyRoute != null){
                    drawMarker(2, mPreviousLatLngOfHistroyRoute.latitude, mPreviousLatLngOfHistroyRoute.longitude
                            , new SnippetDto("Ending Location", strNewLocationSnip, ""));
                }
                updateStopEventRecord();
                updateRouteRecord(2, ""); //Stop status update
                visibleStart(); // route start visible
                UtilityManager.deAllocatePreferenceValues(getActivity());
                stopRouteMovingTime();
                removeBookmarkView();
                deAllocateValues();
                dismissRouteAlert();
                drawRoute = new DrawRoute(mGoogleMap, "", 10f, getActivity());
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Resets in-memory route state between routes and before a redraw. Setting mLatlngCoordinates
     * and mPreviousLatLng to null makes drawMapView treat the next location as the first of a
     * route and draw a start marker; preferences and database rows are not touched here.
     */
    private void deAllocateValues() {
        try {
            mTotalMovingTime = 0;
            mIsStartTimerRunning = false;
            mBookmarkStatus = false;
            if(mLatlngCoordinates != null) {
                mLatlngCoordinates.clear();
                mLatlngCoordinates = null;
            }
            if(mBookmarkDTO != null) {
                mBookmarkDTO.clear();
            }
            if(mStopEventDTO != null) {
                mStopEventDTO.clear();
            }
            prevDirectionLatLng = null;
            mPreviousLatLngOfHistroyRoute = null;
            mPreviousLatLng = null;
            mIsOverSpeed = false;
            mLocationList = null;
            if(endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void updateStopEventRecord() {
        try {
            // Closes the open stop event, if any. Its duration runs from the stored start to now,
            // e.g. from 1,000,000 to 1,090,000 ms is 90,000 ms before
            // UtilityManager.convertMillisToSeconds; it is added to the route's total stop time,
            // and then the stop event id is reset to -1.
            long stopEventID = mPrefManager.getStopEventID();
            if (stopEventID != -1) {
                StopEventDTO eventRecordForId = mDatabaseManager.getStopEventRecordForId(stopEventID);
                long currentTimes = UtilityManager.getCurrentTimes(); // Millis
                long differenceInMillis = currentTimes - Long.valueOf(eventRecordForId.getFromTime()); // from stopevent record starttime to end time duration calculation.
                StopEventDTO stopEventDTO = new StopEventDTO();
                stopEventDTO.setId(mPrefManager.getStopEventID());
                stopEventDTO.setToTime(String.valueOf(currentTimes));
                long durationInSeconds = UtilityManager.convertMillisToSeconds(differenceInMillis);
                stopEventDTO.setDuration(durationInSeconds);
                //update to route record
                RouteDTO routeDTO = mDatabaseManager.fetchRouteDTO(mPrefManager.getCurrentRouteID());
                routeDTO.setTotalStopTime(routeDTO.getTotalStopTime() + stopEventDTO.getDuration());
                mDatabaseManager.updateRouteTotalStopTime(routeDTO);
                // update to Stop event
                mDatabaseManager.updateStopEventRecord(stopEventDTO);
                mPrefManager.setStopEventID(-1); // default value.
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void clearPolyLine() {
        try {
            // Removes each tracked polyline from the map and then empties the list, so a later
            // redraw starts from nothing.
            if (mPolyLinesList.size() > 0) {
                for (Polyline polyline : mPolyLinesList) {
                    polyline.remove();
                }
                mPolyLinesList.clear();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /* Remove route marker*/
    private void removeMarker(ArrayList<Marker> markerList) {

        try {
            // Markers are removed from the map but the list keeps its entries; callers clear the
            // lists they go on to reuse.
            if (markerList.size() > 0) {
                for (Marker marker : markerList) {
                    if (marker != null)
                        marker.remove();
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Removes the markers and resets the readouts. Polylines are left for clearPolyLine, which
     * callers run next, and myLocationVisiblity switches the built-in location dot to match
     * whether a route is open.
     */
    private void clearMapOverlays() {

        try {
            mClearButtonLayout.setVisibility(View.GONE);

            removeMarker(mDirectionMarkerList);
            removeMarker(mSpeedMarkerList);
            mSpeedMarkerList.clear();
            mDirectionMarkerList.clear();
            removeMarker(markerArrayList);
            myLocationVisiblity();

            // Setting the default distance,move time and speed after clear operation
            mDistanceInKM.setText(R.string.default_distance);
            mMovingTime.setText(R.string.default_move);
            mSpeed.setText(R.string.default_speed);

        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * actionFlag 1 renames the route. actionFlag 2 closes it: the stop time is written, the row is
     * deleted if the route recorded no events, and the current route id is reset to -1 either way.
     */
    private void updateRouteRecord(int actionFlag, String routeName) {

        try {
            long routeID = mPrefManager.getCurrentRouteID();
            RouteDTO pRouteDTO = new RouteDTO();
            pRouteDTO.setRouteID(routeID);
            if (actionFlag == 1) {
                if (routeID != -1) {
                    pRouteDTO.setRouteName(routeName);
                    long count = mDatabaseManager.updateRouteName(pRouteDTO);
                    if (count != -1) {
                        Toast.makeText(getActivity(), "Route updated successfully", Toast.LENGTH_SHORT).show();
                        routeAlertDialog.cancel();
                    }
                }

            } else if (actionFlag == 2) {
                if (routeID != -1) {
                    pRouteDTO.setStopDateTime(String.valueOf(UtilityManager.getCurrentTimes()));
                    long id = mDatabaseManager.updateRouteRecord(pRouteDTO);
                    ArrayList<EventDTO> eventDTOArrayList = mDatabaseManager.getEventRecordWithID(String.valueOf(routeID));
                    if (eventDTOArrayList == null || eventDTOArrayList.isEmpty()) {
                        // A route without events is not kept
                        mDatabaseManager.removeRoute(routeID);
                    } else {
                        if (id != -1) {
                            Toast.makeText(getActivity(), "Route updated successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                    mPrefManager.setCurrentRouteID(-1L);
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    /**
     * Returns true only when Play Services is available. Otherwise a resolvable problem shows the
     * Play Services dialog, an unresolvable one finishes the host activity, and false is returned
     * in both cases.
     */
    private boolean checkPlayServices() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());

        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(ACTIVITY_NAME, "This device is not supported.");
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    private void gpsEnableAlert() {

        try {
            // Tells the user GPS is off. The positive button opens the location settings, and
            // setCancelable(false) stops back from dismissing the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("GPS is disabled in your device. Enable GPS and start again.")
                    .setCancelable(false)
                    .setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            Intent callGPSSettingIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                        }
                    });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private boolean isGPSEnabled() {
        boolean isEnable = false;
        try {
            // Only the GPS provider is checked; network location does not count as enabled.
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            isEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return isEnable;
    }

    @Override
    public void onClick(View view) {

        // Single click handler for every control registered with setOnClickListener(this),
        // dispatched by view id.
        int id = view.getId();
        switch (id) {
            case R.id.route_monitor_btn_stop:
                if (mPrefManager.getCurrentRouteID() != -1) {
                    // Stopping is delayed two seconds behind a blocking dialog, and the stop work
                    // runs inside the delayed runnable.
                    showDialog("Route Stopping...");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked before monitorStop because that method resets the current
                            // route id to -1, after which a lookup by route id finds nothing.
                            boolean isLaterBookExist = isLaterBookmarksAvailable();
                            monitorStop();
                            dismissDialog();
                            // Re-registers the GPS listener, so mLocationAvailability can become
                            // true again for the next start.
                            getLocationAvailability();
                            if (isLaterBookExist) {
                                laterBookmarkPanel.setVisibility(View.GONE);
                                mLaterReportButton.setVisibility(View.GONE);
                                pendingBookmarkInfoAlertWhenStopRoute();
                            }
                        }
                    }, 2 * 1000);
                    // These run at once, before the delayed stop has completed.
                    setLiveControlVisibility(false);
                    mPlayButtonForManual.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), "There is no route.Kindly enable all your location sources", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.clear_map_btn:
                new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                        .setMessage("Are you sure to clear")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                clearMapOverlays();
                                clearPolyLine();
                                // The new drawer keeps the current colour, so a path cleared while
                                // over the limit continues in the over-speed colour.
                                if (mIsOverSpeed) {
                                    drawRoute = new DrawRoute(mGoogleMap, mOverSpeedColor, 10.0F, getActivity());
                                } else {
                                    drawRoute = new DrawRoute(mGoogleMap, "", 10.0F, getActivity());
                                }

                                if (endMarker != null) {
                                    endMarker.remove();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                break;

            case R.id.normal_bookmark:
                insertNormalBookmarkRecord();
                break;

            case R.id.photo_bookmark:
                insertPhotoBookmarkRecord();
                break;

            case R.id.report_ads_bookmark:
                reportBookmarkCategoryListDialog();
                break;

            case R.id.later_report_ads_bookmark:
                showLaterBookmarkList();
                break;

            case R.id.discard_bookmark:
                // The discard button's tag carries its BookmarkDTO.
                BookmarkDTO bookmarkDTO = (BookmarkDTO) view.getTag();
                showAlertForBookmarkDiscardConfirmation(bookmarkDTO);
                break;

            case R.id.route_monitor_play_button:
                // Starting needs no open route, GPS on, Play Services present and a qualifying GPS
                // location. The route is created two seconds later, and mLocationAvailability is
                // cleared at once.
                if (mPrefManager.getCurrentRouteID() == -1 && isGPSEnabled() && checkPlayServices() && mLocationAvailability) {
                    showDialog("Route Creating...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            monitorStart();
                            dismissDialog();
                        }
                    }, 2 * 1000);
                    mLocationAvailability = false;
                } else {
                    // The checks are repeated in order so the first failing condition gets its own
                    // message; each returns before the controls below switch to live mode.
                    if (mPrefManager.getCurrentRouteID() != -1) {
                        Toast.makeText(getActivity(), "Please stop previous route", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!isGPSEnabled()) {
                        gpsEnableAlert();
                        return;
                    }
                    if (!checkPlayServices()) {
                        Toast.makeText(getActivity(), "Check the device to make sure it has the Google Play Services APK", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!mLocationAvailability) {
                        Toast.makeText(getActivity(), "Low gps signal", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                setLiveControlVisibility(true);
                mPlayButtonForManual.setVisibility(View.GONE);
                break;

            case R.id.navigation_preview_button:
                showPreviewDirectionRoute();
                break;

            case R.id.navigation_relative_layout:
                boolean gMapInstalledOrNot = appInstalledOrNot("com.google.android.apps.maps");
                if (gMapInstalledOrNot) {
                    // Opens turn-by-turn navigation in the Maps app with a
                    // google.navigation:q=lat,lng URI for the preview destination.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + mPreviewRouteMarkerDestinationLatLong.latitude + "," + mPreviewRouteMarkerDestinationLatLong.longitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } else {
                    Toast.makeText(getActivity(), "Kindly Install Google Map", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.left_arrow:
                previewRoutePreviousRecord();
                // Arrow colours are refreshed from the pager's current item after the move.
                previewRouteNextPreviousButtonEnableDisable(mPreviewViewPager.getCurrentItem());
                break;

            case R.id.right_arrow:
                previewRouteNextRecord();
                previewRouteNextPreviousButtonEnableDisable(mPreviewViewPager.getCurrentItem());
                break;

            case R.id.route_steps_button_layout:
                Intent preview_step_intent = new Intent(getActivity(), PreviewStepsActivity.class);
                // The whole step map is passed to PreviewStepsActivity as an extra.
                preview_step_intent.putExtra("preview", mPreviewViewPagerDetailDTOHashMap);
                startActivity(preview_step_intent);
                break;

        }
    }

    private boolean appInstalledOrNot(String uri) {

        try {
            // A failure such as a missing activity is logged and reported as not installed.
            PackageManager pm = getActivity().getPackageManager();
            return MonitorRouteFragment.isPackageInstalled(uri, pm);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        // True only when the package exists and is enabled; an unknown package is reported as
        // false through NameNotFoundException.
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packagename, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showPreviewDirectionRoute() {

        try {

            // Switches from the route overview to the step view: hides the preview and navigation
            // buttons, shows the arrows and the steps button, puts the pager at step 0 and keeps
            // only the selected route on the map.
            mPreviewButton.setVisibility(View.GONE);
            mNavigationButton.setVisibility(View.GONE);
            mPreviewRoutePreviousNextLayout.setVisibility(View.VISIBLE);
            routeStepsButton.setVisibility(View.VISIBLE);
            previewRouteViewPager();
            previewRouteNextPreviousButtonEnableDisable(0);
            drawSelectedRouteALone();

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }


    private void drawSelectedRouteALone() {

        try {

            // Removes every preview polyline and route label, then draws only the selected route
            // with its label at the middle point.
            if (mPreviewRoutePolyLineList.size() != 0) {
                for (StrokedPolyline polyLine : mPreviewRoutePolyLineList) {
                    polyLine.remove();
                }
                mPreviewRoutePolyLineList.clear();
            }

            if (infoWindowMarker.size() != 0) {
                for (Marker m : infoWindowMarker) {
                    m.remove();
                }
            }

            if (mPreviewRoutePointsByRouteIndex.containsKey(mPreviewRouteSelectedPolylineIndex)) {

                int fillColor = ContextCompat.getColor(getActivity(), R.color.fillcolor);
                int strokeColor = ContextCompat.getColor(getActivity(), R.color.light_blue);
                StrokedPolylineOptions rectOptions = new StrokedPolylineOptions();
                rectOptions.width(17.0f)
                        .fillColor(fillColor)
                        .strokeColor(strokeColor)
                        .addAll(mPreviewRoutePointsByRouteIndex.get(mPreviewRouteSelectedPolylineIndex))
                        .strokeWidth(2.0f);
                StrokedPolyline strokedPolyline = rectOptions.addPolylineTo(mGoogleMap);
                strokedPolyline.setTag(mPreviewRouteSelectedPolylineIndex);
                mPreviewRoutePolyLineList.add(strokedPolyline);

                // Label position: the middle index for routes with more than two points, e.g. 101
                // points gives index 50; otherwise the first point.
                int centerPoint = 0;
                if (mPreviewRoutePointsByRouteIndex.get(mPreviewRouteSelectedPolylineIndex).size() > 2) {
                    centerPoint = mPreviewRoutePointsByRouteIndex.get(mPreviewRouteSelectedPolylineIndex).size() / 2;
                }
                showInfoWindow(mPreviewRoutePointsByRouteIndex.get(mPreviewRouteSelectedPolylineIndex).get(centerPoint), mPreviewTotalDurationTimeList.get(mPreviewRouteSelectedPolylineIndex), true);

            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    private void pendingBookmarkInfoAlertWhenStopRoute() {

        try {
            // Indefinite snackbar that stays until CLOSE is tapped; its text may wrap to four
            // lines.
            final Snackbar snackbar = Snackbar.make(mView, "There are some pending bookmarks " +
                    "available in this route. You can update or delete those bookmarks in route " +
                    "history.", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("CLOSE", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setMaxLines(4);
            snackbar.show();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private boolean isLaterBookmarksAvailable() {
        boolean isLaterBookmarks = false;
        try {
            // True if the current route, looked up by the route id in preferences, has any later
            // report bookmark.
            List<BookmarkDTO> bookmarkDTOList = mDatabaseManager.getLaterBookmarkDTOs(mPrefManager.getCurrentRouteID(), "report");
            if (bookmarkDTOList.size() > 0)
                isLaterBookmarks = true;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return isLaterBookmarks;
    }

    private void reportBookmarkCategoryListDialog() {
        try {
            final ArrayList<String> reportBookmarkCategoryList = new ArrayList<>();
            // Reads the category names from the ReportBookmarkCategories array of the JSON in
            // preferences. Invalid JSON ends in the catch and no dialog is shown.
            String category = mPrefManager.getCategory();
            JSONObject jsonObject = new JSONObject(category);
            JSONArray reportBookmarkCategoriesArray = jsonObject.getJSONArray("ReportBookmarkCategories");

            for (int i = 0; i < reportBookmarkCategoriesArray.length(); i++) {
                JSONObject json_reportBookmarkCategories = reportBookmarkCategoriesArray.getJSONObject(i);
                String name = json_reportBookmarkCategories.getString("Name");
                reportBookmarkCategoryList.add(name);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View convertView = inflater.inflate(R.layout.report_bookmark_gridview, null);
            GridView report_bookmark_category_gridview = convertView.findViewById(R.id.report_bookmark_category_gridview);
            ReportBookmarkCategoryListAdapter adapter = new ReportBookmarkCategoryListAdapter(getActivity(),
                    reportBookmarkCategoryList);
            report_bookmark_category_gridview.setAdapter(adapter);

            // One column for a single category, two otherwise; the same rule is used for
            // sub-categories.
            if (reportBookmarkCategoryList.size() == 1) {
                report_bookmark_category_gridview.setNumColumns(1);
            } else {
                report_bookmark_category_gridview.setNumColumns(2);
            }

            report_bookmark_category_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // A tap closes the category picker and opens the sub-category dialog for
                        // that name.
                        mReportBookmarkCategoryAlertDialog.cancel();
                        reportBookmarkSubCategoryDialog(reportBookmarkCategoryList.get(position));
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            });

            mReportBookmarkCategoryAlertDialog = builder.create();
            Window window = mReportBookmarkCategoryAlertDialog.getWindow();
            mReportBookmarkCategoryAlertDialog.setView(convertView);
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            mReportBookmarkCategoryAlertDialog.show();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Builds the sub-category choices. With no preselected name the first entry is selected and
     * recorded; otherwise the entry equal to that name is selected, and if none matches nothing is
     * selected and mSubCategorySelectedName keeps its previous value.
     */
    private View makeSubCategoryView(Context context, JSONArray subCategories, String selectedSubCategoryName, GridView reportBookmarkSubCategoryGrid) {

        ArrayList<SubCategoryDTO> subCategoryDTOsList = new ArrayList<SubCategoryDTO>();

        try {
            if (selectedSubCategoryName.isEmpty()) {
                for (int i = 0; i < subCategories.length(); i++) {
                    JSONObject jsonObject = subCategories.getJSONObject(i);
                    SubCategoryDTO subCategoryDTO = new SubCategoryDTO();
                    subCategoryDTO.setSubCategoryName(jsonObject.getString("Name"));

                    if (i == 0) {
                        subCategoryDTO.setSelected(true);
                        this.mSubCategorySelectedName = jsonObject.getString("Name");
                    } else
                        subCategoryDTO.setSelected(false);

                    subCategoryDTOsList.add(subCategoryDTO);
                }
            } else {
                for (int i = 0; i < subCategories.length(); i++) {
                    JSONObject jsonObject = subCategories.getJSONObject(i);
                    SubCategoryDTO subCategoryDTO = new SubCategoryDTO();
                    subCategoryDTO.setSubCategoryName(jsonObject.getString("Name"));

                    if (selectedSubCategoryName.equals(jsonObject.getString("Name"))){
                        this.mSubCategorySelectedName = jsonObject.getString("Name");
                        subCategoryDTO.setSelected(true);
                    }
                    else
                        subCategoryDTO.setSelected(false);

                    subCategoryDTOsList.add(subCategoryDTO);
                }
            }

            final ReportBookmarkSubCategoryListAdapter reportBookmarkSubCategoryListAdapter = new ReportBookmarkSubCategoryListAdapter(context, subCategoryDTOsList);
            reportBookmarkSubCategoryGrid.setAdapter(reportBookmarkSubCategoryListAdapter);

            if (subCategoryDTOsList.size() == 1) {
                reportBookmarkSubCategoryGrid.setNumColumns(1);
            } else {
                reportBookmarkSubCategoryGrid.setNumColumns(2);
            }

            reportBookmarkSubCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

                    // Tapping an entry moves the selection, stops the countdown without closing
                    // the dialog, and records the chosen name.
                    for (int j = 0; j < subCategoryDTOsList.size(); j++) {
                        subCategoryDTOsList.get(j).setSelected(false);
                    }
                    stopCountDownTimer(BOOKMARK_ALERT_TIMER);

                    mSubCategorySelectedName = subCategoryDTOsList.get(position).getSubCategoryName();
                    subCategoryDTOsList.get(position).setSelected(true);
                    reportBookmarkSubCategoryListAdapter.notifyDataSetChanged();

                }
            });

        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

        return null;
    }


    /**
     * Method is used to report bookmark sub category list using JSONArray data
     *
     * @param category
     */
    private void reportBookmarkSubCategoryDialog(final String category) {
        try {
            LayoutInflater factory = LayoutInflater.from(getActivity());
            View subCategoryView = factory.inflate(R.layout.report_bookmark_subcatgory_dialog, null);

            final GridView reportBookmarkSubCategoryGrid = subCategoryView.findViewById(R.id.report_bookmark_subcategory_gridview);
            TextView categoryTxt = subCategoryView.findViewById(R.id.subCat_text);
            Button save = subCategoryView.findViewById(R.id.report_bookmark_save_id);
            Button later = subCategoryView.findViewById(R.id.report_bookmark__later_id);

            // Alert Dialog Progress
            mAlertDialogProgress = subCategoryView.findViewById(R.id.report_bookmark_progress);
            mDialogTimer = subCategoryView.findViewById(R.id.report_bookmark_countdown_text);

            final EditText reportBookmarkDescription = subCategoryView.findViewById(R.id.report_bookmark_descrption);

            reportBookmarkDescription.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //clear the count down timer
                    stopCountDownTimer(BOOKMARK_ALERT_TIMER);
                    return false;
                }
            });

            // An empty sub-category array makes getJSONObject(0) throw, which ends in the catch
            // before any dialog is shown.
            JSONArray subCategories = UtilityManager.getSubCategoryAgainstCategory(category, mPrefManager);
            JSONObject subcatgoryObject = subCategories.getJSONObject(0);

            String subcat = subcatgoryObject.getString("Name");
            categoryTxt.setText(category);
            makeSubCategoryView(getActivity(), subCategories, "", reportBookmarkSubCategoryGrid);
            alertDialog = new Dialog(getActivity());
            alertDialog.setOnCancelListener(this);
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.setContentView(subCategoryView);
            // If the user does nothing for the countdown, onFinish stores a later bookmark with
            // the first sub-category and closes this dialog; touching the description or a grid
            // item stops the countdown.
            alertDialog.show();

            // Start the timer
            startCountDownTimer(REPORT_BOOKMARK_ALERT, category, subCategories.getJSONObject(0).getString("Name"), false, null);

            // Save the bookmark when user touched save button from report bookmark dialog
            final long eventID = mPrefManager.getEventID();
            // The position comes from the latest event row. If that row is missing, the previous
            // bookmark coordinates are reused, and isValidLocation rejects zeros.
            EventDTO eventDTO = mDatabaseManager.getEventRecordWithID(eventID);

            // The timestamp is taken when the dialog opens, not when a button is pressed.
            long time = UtilityManager.getCurrentTimes();

            if (eventDTO != null) {
                bookmarkLatitude = eventDTO.getLatitude();
                bookmarkLongitude = eventDTO.getLongitude();
            }

            // Later stores isLater 1, which draws no marker and shows the later-bookmark panel
            // instead.
            later.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mReportBookmarkCategoryAlertDialog.cancel();

                    String description = "";

                    if (reportBookmarkDescription.getText().length() > 0) {
                        description = reportBookmarkDescription.getText().toString().trim();
                    }

                    if (isValidLocation()) {
                        BookmarkDTO bookmarkDTO = new BookmarkDTO(eventID, "", "" + time, "report", bookmarkLatitude, bookmarkLongitude,
                                "", description, 0, 1, category, mSubCategorySelectedName);
                        insertReportBookmark(bookmarkDTO);

                        visibleLaterBookmarkPanel();

                        //clear the selected sub category name
                        mSubCategorySelectedName = "";

                    }
                }
            });

            // Save stores isLater 0, so insertReportBookmark draws the report marker straight
            // away.
            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mReportBookmarkCategoryAlertDialog.cancel();
                    String description = "";

                    if (reportBookmarkDescription.getText().length() > 0) {
                        description = reportBookmarkDescription.getText().toString().trim();
                    }

                    if (isValidLocation()) {
                        if (eventDTO != null) {
                            bookmarkLatitude = eventDTO.getLatitude();
                            bookmarkLongitude = eventDTO.getLongitude();
                        }

                        BookmarkDTO bookmarkDTO = new BookmarkDTO(eventID, "", "" + time, "report", bookmarkLatitude, bookmarkLongitude,
                                "", description, 0, 0, category, mSubCategorySelectedName);
                        insertReportBookmark(bookmarkDTO);

                        //clear the selected sub category name
                        mSubCategorySelectedName = "";

                    }

                }
            });
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Shows the later report bookmarks of the current route grouped by category
     */
    private void showLaterBookmarkList() {
        try {

            int height = getResources().getDisplayMetrics().heightPixels;
            pendingBookmarkAlert = new Dialog(getActivity());

            LayoutInflater li = getActivity().getLayoutInflater();
            View laterBookmarkView = li.inflate(R.layout.later_bookmark_expandable_listview, null);
            ExpandableListView laterBookmarkExpandableListView = laterBookmarkView.findViewById(R.id.later_bookmark_expandable_listview);

            long routeID = mPrefManager.getCurrentRouteID();
            laterBookmarkDTOs.clear();
            laterBookmarkDTOs = mDatabaseManager.getLaterBookmarkDTOs(routeID, "report");

            // With no later bookmarks nothing is shown.
            if (laterBookmarkDTOs.size() > 0) {
                mReportBookmarkMap.clear();
                mCategoryList.clear();
                // group the later bookmarks by category
                mReportBookmarkMap = UtilityManager.getReportBookmarkListCategoryWiseInMap(laterBookmarkDTOs);

                //make category list for expandable list adapter
                makeLaterBookMarkListData();

                // set item to expandable list adapter
                makeLaterBookmarkListAdapter(laterBookmarkExpandableListView);

                pendingBookmarkAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pendingBookmarkAlert.getWindow().setGravity(Gravity.CENTER);
                pendingBookmarkAlert.setCancelable(true);

                // The groups are flattened only to count the bookmarks for the height rule below.
                ArrayList<BookmarkDTO> bookmarks = new ArrayList<BookmarkDTO>();

                Set<Map.Entry<String, ArrayList<BookmarkDTO>>> setMap = mReportBookmarkMap.entrySet();
                Iterator<Map.Entry<String, ArrayList<BookmarkDTO>>> it = setMap.iterator();

                while (it.hasNext()) {
                    Map.Entry<String, ArrayList<BookmarkDTO>> entry = it.next();
                    ArrayList<BookmarkDTO> bookmarkMap = entry.getValue();

                    for (int i = 0; i < bookmarkMap.size(); i++) {
                        bookmarks.add(bookmarkMap.get(i));
                    }
                }

                // Fewer than four bookmarks use wrap-content height; otherwise the dialog is half
                // the screen height, e.g. 960 px on a 1920 px screen.
                if (bookmarks.size() < 4) {
                    pendingBookmarkAlert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    pendingBookmarkAlert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, (height / 2));
                }

                pendingBookmarkAlert.setContentView(laterBookmarkView);
                pendingBookmarkAlert.show();
            }

        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method is used to set category list to later_bookmark adapter in expandable list
     */
    private void makeLaterBookmarkListAdapter(ExpandableListView expListView) {
        try {
            // setting list adapter
            mLaterBookmarkExpandableListAdapter = new LaterBookmarkExpandableListAdapter(getActivity(), mCategoryList, mReportBookmarkMap, MonitorRouteFragment.this);
            expListView.setAdapter(mLaterBookmarkExpandableListAdapter);

            // Tapping a bookmark closes the list and opens the edit dialog; the BookmarkDTO is
            // read from the description view's tag.
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    try {
                        TextView locationDescription = v.findViewById(R.id.pending_bookmark_description_id);
                        //hide the later bookmark dialog
                        pendingBookmarkAlert.cancel();

                        showSubCatgoryDialogWhilelaterBookmarkListListClickAction(locationDescription);

                    } catch (Exception e) {
                        UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                    return true;
                }
            });

            //expand the expandable list view categories default
            for (int i = 0; i < mLaterBookmarkExpandableListAdapter.getGroupCount(); i++) {
                expListView.expandGroup(i);
            }

            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    expListView.expandGroup(groupPosition);
                    return true;
                }
            });
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method is used to show the report bookmark sub category dialog while click for description
     *
     * @param locationDescription
     */
    private void showSubCatgoryDialogWhilelaterBookmarkListListClickAction(TextView locationDescription) {
        try {
            // Editing a stored later bookmark. The dialog is prefilled with its description,
            // category and sub-category; if left alone, the countdown passes the record unchanged
            // to updateReportBookmark.
            BookmarkDTO bookmarkDTO = (BookmarkDTO) locationDescription.getTag();

            String subCategoryName = "";
            if (bookmarkDTO.getSubCategory() != null && !bookmarkDTO.getSubCategory().isEmpty()) {
                subCategoryName = bookmarkDTO.getSubCategory();
            }

            LayoutInflater factory = LayoutInflater.from(getActivity());
            View subCategoryView = factory.inflate(R.layout.report_bookmark_subcatgory_dialog, null);

            TextView categoryTxt = subCategoryView.findViewById(R.id.subCat_text);

            final GridView reportBookmarkSubCategoryGrid = subCategoryView.findViewById(R.id.report_bookmark_subcategory_gridview);

            Button saveButton = subCategoryView.findViewById(R.id.report_bookmark_save_id);
            Button laterButton = subCategoryView.findViewById(R.id.report_bookmark__later_id);

            // Alert Dialog Progress
            mAlertDialogProgress = subCategoryView.findViewById(R.id.report_bookmark_progress);
            mDialogTimer = subCategoryView.findViewById(R.id.report_bookmark_countdown_text);

            final EditText reportBookmarkDescription = subCategoryView.findViewById(R.id.report_bookmark_descrption);
            reportBookmarkDescription.setText(bookmarkDTO.getLocationDescription());

            categoryTxt.setText(bookmarkDTO.getCategory());

            JSONArray subCategories = UtilityManager.getSubCategoryAgainstCategory(bookmarkDTO.getCategory(), mPrefManager);
            // The bookmark's stored sub-category is selected, or the first one if it had none.
            makeSubCategoryView(getActivity(), subCategories, subCategoryName, reportBookmarkSubCategoryGrid);

            alertDialog = new Dialog(getActivity());
            alertDialog.setContentView(subCategoryView);
            alertDialog.setOnCancelListener(this);
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.show();

            // Start the timer
            startCountDownTimer(REPORT_BOOKMARK_ALERT, bookmarkDTO.getCategory(), bookmarkDTO.getSubCategory(), true, bookmarkDTO);

            // Later keeps isLater at 1. Save below sets it to 0, so updateReportBookmark draws
            // that bookmark's marker.
            laterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String description = reportBookmarkDescription.getText().toString().trim();

                    if (isValidLocation()) {
                        if (description.length() > 0) {
                            bookmarkDTO.setLocationDescription(description);
                        } else {
                            bookmarkDTO.setLocationDescription("");
                        }

                        bookmarkDTO.setDateTime(String.valueOf(bookmarkDTO.getDateTime()));
                        bookmarkDTO.setSubCategory(mSubCategorySelectedName);
                        bookmarkDTO.setIsLater(1);

                        updateReportBookmark(bookmarkDTO);
                        mSubCategorySelectedName = "";
                        alertDialog.cancel();
                    }

                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String description = reportBookmarkDescription.getText().toString().trim();

                    if (isValidLocation()) {
                        if (description.length() > 0) {
                            bookmarkDTO.setLocationDescription(description);
                        } else {
                            bookmarkDTO.setLocationDescription("");
                        }

                        bookmarkDTO.setDateTime(String.valueOf(bookmarkDTO.getDateTime()));
                        bookmarkDTO.setSubCategory(mSubCategorySelectedName);
                        bookmarkDTO.setIsLater(0);

                        updateReportBookmark(bookmarkDTO);
                        mSubCategorySelectedName = "";
                        alertDialog.cancel();
                    }
                }

            });

            reportBookmarkDescription.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //clear the count down timer
                    stopCountDownTimer(BOOKMARK_ALERT_TIMER);
                    return false;
                }
            });
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method is used to get the category list from later bookmark category wise HashMap
     */
    private void makeLaterBookMarkListData() {
        try {
            // Category names are appended in the map's iteration order, which HashMap does not
            // define, so the group order may differ between refreshes.
            Set<Map.Entry<String, ArrayList<BookmarkDTO>>> setMap = mReportBookmarkMap.entrySet();
            Iterator<Map.Entry<String, ArrayList<BookmarkDTO>>> it = setMap.iterator();

            while (it.hasNext()) {
                Map.Entry<String, ArrayList<BookmarkDTO>> entry = it.next();

                String key = entry.getKey();
                ArrayList<BookmarkDTO> bookmarks = entry.getValue();

                mCategoryList.add(key);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method is used to ask for confirmation before discarding the given later bookmark
     *
     * @param bookmarkDTO
     */
    private void showAlertForBookmarkDiscardConfirmation(final BookmarkDTO bookmarkDTO) {
        try {

            final AlertDialog.Builder discardDialog = new AlertDialog.Builder(getActivity());

            discardDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the row first, then reloads the remaining later bookmarks of the
                    // same type and recounts the route's report bookmarks.
                    mDatabaseManager.deleteBookmarkById(bookmarkDTO.getBookmarkID());

                    discardDialog.setCancelable(true);

                    //get the updated list  and insert that to map to refresh the expandable lit view
                    laterBookmarkDTOs.clear();
                    laterBookmarkDTOs.addAll(mDatabaseManager.getLaterBookmarkDTOs(mPrefManager.getCurrentRouteID(), bookmarkDTO.getType()));

                    updateReportBookmarkCountInRouteTable(bookmarkDTO);

                    if (laterBookmarkDTOs.size() > 0) {
                        mReportBookmarkMap.clear();
                        mCategoryList.clear();

                        // Refilled in place because the adapter holds this map and the category
                        // list.
                        mReportBookmarkMap.putAll(UtilityManager.getReportBookmarkListCategoryWiseInMap(laterBookmarkDTOs));
                        makeLaterBookMarkListData();
                        mLaterBookmarkExpandableListAdapter.notifyDataSetChanged();

                    } else {
                        // When the last one is gone, the list dialog closes and the panel hides.
                        if (pendingBookmarkAlert.isShowing()) {
                            pendingBookmarkAlert.dismiss();
                        }

                        laterBookmarkPanel.setVisibility(View.GONE);
                    }
                    Toast.makeText(getActivity(), "Bookmark discarded", Toast.LENGTH_SHORT).show();
                }

            });

            discardDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    discardDialog.setCancelable(true);

                }
            });

            discardDialog.setMessage("Are you sure want to discard this bookmark?");
            discardDialog.setCancelable(false);
            discardDialog.show();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Method is used to hide the later bookmark panel when no later bookmark is left
     *
     * @param bookmarkDTO
     */
    private void hideLaterBookmarkPanelIfNoneLeft(BookmarkDTO bookmarkDTO) {
        try {
            // Looks up the route through the bookmark's event id rather than the current route id
            // in preferences.
            long routeID = mDatabaseManager.getRouteIdAgainstEvent(bookmarkDTO.getEventID());

            ArrayList<BookmarkDTO> laterBookmarkDTOs = mDatabaseManager.getLaterBookmarkDTOs(routeID, "report");
            if (laterBookmarkDTOs.size() == 0) {
                laterBookmarkPanel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void CreateNotYetLocationDetectAlert() {
        try {
            // Shown only while getLocationStatus is true, that is, when a route exists but no
            // event id has been stored yet.
            if(getLocationStatus()) {
                locationDetectAlertDialog = new ProgressDialog(getActivity());

                locationDetectAlertDialog.setMessage("Location not yet detected,Please wait...");
                locationDetectAlertDialog.setCanceledOnTouchOutside(false);
                locationDetectAlertDialog.setButton3("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        locationDetectAlertDialog.dismiss();
                    }
                });

                locationDetectAlertDialog.show();
            }
        }
        catch(Exception exception)
        {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }


    private void DismissNotYetLocationDetectAlert() {
        try
        {
            // Dismisses the wait dialog if it was ever created; the UI receiver calls this on
            // every broadcast.
            if(locationDetectAlertDialog!=null) {
                locationDetectAlertDialog.dismiss();
            }
        }
        catch(Exception exception)
        {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    private void registerUIReceiver() {
        try {
            // initialise and monitorStart both register; drop the earlier receiver so each broadcast is drawn once.
            removeUIReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NorlaTroActions.getMapUiUpdateActionName(getActivity()));

            // Each map UI broadcast carries the totaldistance text, the Location as
            // locationobject, and activityType. The receiver updates the readouts, handles the
            // stop or moving state, and then draws the location.
            mUpdateUIReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    DismissNotYetLocationDetectAlert();

                    if (!mBookmarkStatus) {
                        addBookmarkView();
                    }

                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String distance = bundle.getString("totaldistance");
                        Location location = (Location) bundle.getParcelable("locationobject");
                        // A broadcast without locationobject throws here and is caught below,
                        // which skips the whole update.
                        float locationSpeed = location.getSpeed();

                        mDistanceInKM.setText(distance);
                        mSpeed.setText(String.format("%s km/h", UtilityManager.getAverageSpeed(locationSpeed)));

                        String activityType = bundle.getString("activityType");
                        // 'still' with zero speed counts as a stop: the open stop event's marker
                        // is drawn with its from and to times and its duration (e.g. 330,000 ms
                        // between them, formatted by gethhmmss), and the moving timer pauses. Any
                        // other state restarts the timer if it is not running.
                        if (activityType.equals("still") && location.getSpeed() == 0.0) {
                            StopEventDTO stopEventRecord = mDatabaseManager.getStopEventRecordForId(mPrefManager.getStopEventID());
                            mStopEventId = mPrefManager.getStopEventID();

                            if (stopEventRecord != null) {

                                String snip = UtilityManager.getDate(Long.valueOf(stopEventRecord.getFromTime())) + "  " + UtilityManager.getTime
                                        (Long.valueOf(stopEventRecord.getFromTime())) + "\n" + "to" + "\n" + UtilityManager.getDate(Long.valueOf(stopEventRecord.getToTime())) + "  " + UtilityManager.getTime
                                        (Long.valueOf(stopEventRecord.getToTime())) + "\nDuration  " + UtilityManager.gethhmmss(Long.valueOf(stopEventRecord.getToTime()) - Long.valueOf(stopEventRecord.getFromTime()));
                                drawMarker(5, location.getLatitude(), location.getLongitude(), new SnippetDto("Stopped Location", snip, ""));

                                mStopEventFlag = true;
                            }
                            stopRouteMovingTime();
                        } else {

                            /* Start moving time when the location was changed */
                            if (!mIsStartTimerRunning) {
                                startRouteMovingTime();
                            }

                            // First moving broadcast after a stop: the stop marker's snippet is
                            // rebuilt from the stored event, now with its final to-time, and
                            // stored again under stopMarker.
                            if (mStopEventFlag) {
                                StopEventDTO stopEventRecord = null;
                                String snip = "";
                                stopEventRecord = mDatabaseManager.getStopEventRecordForId(mStopEventId);
                                if (stopEventRecord != null) {
                                    snip = UtilityManager.getDate(Long.valueOf(stopEventRecord.getFromTime()).longValue()) + "  " + UtilityManager.getTime
                                            (Long.valueOf(stopEventRecord.getFromTime()).longValue()) + "\n" + "to" + "\n" + UtilityManager.getDate(Long.valueOf(stopEventRecord.getToTime()).longValue()) + "  " + UtilityManager.getTime
                                            (Long.valueOf(stopEventRecord.getToTime()).longValue()) + "\nDuration  " + UtilityManager.gethhmmss(Long.valueOf(stopEventRecord.getToTime()).longValue() - Long.valueOf(stopEventRecord.getFromTime()).longValue());
                                }
                                markerSnippetDtoHashMap.put(stopMarker, new SnippetDto("Stopped Location", snip, ""));
                                mStopEventFlag = false;
                            }
                        }
                        // Drawing happens for stops and moves alike, so the path and the arrow
                        // keep advancing.
                        drawMapView(location);
                    }
                }
            };
            getActivity().registerReceiver(mUpdateUIReceiver, intentFilter);
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * A flat arrow anchored at its centre so it rotates about the position; created once and moved
     * on later calls.
     */
    private void drawEndMarker(LatLng endMarkerOption, float rotation) {
        try {
            if (endMarker == null) {
                endMarker = mGoogleMap.addMarker(new MarkerOptions().position(endMarkerOption).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation))
                        .rotation(rotation)
                        .flat(true));

            } else {
                endMarker.setPosition(endMarkerOption);
                endMarker.setRotation(rotation);
            }
        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Adds a hidden arrow at the first point, and afterwards only when the location is more than
     * 20 from the last arrow by UtilityManager.getLocationDistance, which spaces the arrows along
     * the path.
     */
    private void makeDirectionMarker(Location location) {
        try {
            if (prevDirectionLatLng == null) {
                prevDirectionLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                mDirectionMarkerList.add(mGoogleMap.addMarker(new MarkerOptions().
                        position(new LatLng(location.getLatitude(), location.getLongitude())).
                        rotation(location.getBearing()).flat(true).
                        icon(BitmapDescriptorFactory.fromResource(getColorImageBasedOnPathColor())).
                        visible(false)));
            } else {
                double distance = UtilityManager.getLocationDistance(prevDirectionLatLng, new LatLng(location.getLatitude(), location.getLongitude()));
                if (distance > 20.0) {
                    prevDirectionLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    mDirectionMarkerList.add(mGoogleMap.addMarker(new MarkerOptions().
                            position(new LatLng(location.getLatitude(), location.getLongitude())).
                            rotation(location.getBearing()).
                            flat(true).
                            icon(BitmapDescriptorFactory.fromResource(getColorImageBasedOnPathColor())).
                            visible(false)));
                }
            }
        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private int getColorImageBasedOnPathColor() {
        int direction_arrow = 0;
        try {
            // Returns the black arrow drawable in every case.
            direction_arrow = R.drawable.direction_arrow_black;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return direction_arrow;
    }

    /**
     * Draws only while a route is open. Path mode or Manual tracking extends the coloured path,
     * which also moves the arrow; Live_head mode only moves the arrow and records the point, which
     * sends later locations through drawMapView's first branch.
     */
    private void drawColorPolyLineAndLocationMarker(Location location) {
        try {
            if (mPrefManager.getCurrentRouteID() != -1L) {
                if (mPrefManager.getDisplayMode().equals("Live_head_with_path") || mPrefManager.getTrackingSettings().equals("Manual")) {
                    drawColorPolyLine(location);
                }

                if (mPrefManager.getDisplayMode().equals("Live_head")) {
                    UtilityManager.writeLog("\n\n live head draw end arker called" + mPrefManager.getDisplayMode());
                    drawEndMarker(new LatLng(location.getLatitude(), location.getLongitude()), location.getBearing());
                    mPreviousLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * Decides how a live location is drawn. During a display-mode redraw it is buffered instead.
     * With a previous live point, only GPS locations are drawn; with no stored coordinates the
     * location is the first of the route, so the start marker is drawn with the first event's time
     * whatever the provider; otherwise only GPS locations are drawn.
     */
    private void drawMapView(Location location) {
        try {
            mClearButtonLayout.setVisibility(View.VISIBLE);
            String locationProvider = location.getProvider();

            if(MapConfigActivity.mIsDisplayModeChanged){
                if(mLocationList != null){
                    mLocationList.add(location);
                }
                return;
            }


            if (mPreviousLatLng != null) {
                if (locationProvider.equals(LocationManager.GPS_PROVIDER)) {
                    drawColorPolyLineAndLocationMarker(location);
                }
            } else if (mLatlngCoordinates == null || mLatlngCoordinates.isEmpty()) {
                ArrayList<EventDTO> eventRecords = new ArrayList<>();
                // If the route has no event rows yet, get(0) throws and this location is skipped.
                eventRecords.addAll(mDatabaseManager.getEventRecordWithID(String.valueOf(mPrefManager.getCurrentRouteID())));
                String snip = UtilityManager.getSnip(Long.valueOf(eventRecords.get(0).getDateTime()));
                if (mPrefManager.getCurrentRouteID() != -1L) {
                    drawMarker(1, location.getLatitude(), location.getLongitude(), new SnippetDto("Start Location", snip, ""));
                    drawColorPolyLineAndLocationMarker(location);
                }
            } else {
                if (locationProvider.equals(LocationManager.GPS_PROVIDER)) {
                    drawColorPolyLineAndLocationMarker(location);
                }
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * Adds a fixed, slightly transparent (alpha 0.7) marker and records it in markerArrayList so
     * clearMapOverlays can remove it.
     */
    private Marker markerProperties(int image, double latitude, double longitude) {
        Marker marker = null;
        try {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(latitude, longitude)).alpha(0.7f).draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(image));
            marker = mGoogleMap.addMarker(markerOptions);
            markerArrayList.add(marker);
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
        return marker;
    }

    private void myLocationVisiblity() {
        try {

            // Without either location permission nothing changes. Otherwise the built-in location
            // dot is hidden during a route, where the arrow shows the position, and shown when no
            // route is open.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (mGoogleMap != null) {
                if (mPrefManager.getCurrentRouteID() != -1L) {
                    mGoogleMap.setMyLocationEnabled(false);
                } else {
                    mGoogleMap.setMyLocationEnabled(true);
                }
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * Marker type codes: 1 start (also shows the bookmark buttons), 2 end (only once an event id
     * exists), 3 location bookmark, 4 photo bookmark, 5 stop (kept in stopMarker), 6 report
     * bookmark just saved, 7 report bookmark loaded or updated. Other types add nothing, and only
     * added markers get a snippet.
     */
    private void drawMarker(int type, double latitude, double longitude, SnippetDto snippetDto) {
        try {
            Marker marker = null;

            if (type == 1) {
                marker = markerProperties(R.drawable.ic_start_marker, latitude, longitude);
                if (mPrefManager.getCurrentRouteID() != -1L) {
                    addBookmarkView();
                }
                myLocationVisiblity();
            } else if (type == 2) {
                if (mPrefManager.getEventID() != -1L) {
                    marker = markerProperties(R.drawable.ic_end_marker, latitude, longitude);
                }
            } else if (type == 3) {
                marker = markerProperties(R.drawable.ic_normal_bookmark_marker, latitude, longitude);
            } else if (type == 4) {
                marker = markerProperties(R.drawable.ic_photo_bookmark_marker, latitude, longitude);
            } else if (type == 5) {
                marker = markerProperties(R.drawable.ic_stop_location_marker, latitude, longitude);
                stopMarker = marker;
            } else if(type == 6){
                marker = markerProperties(R.drawable.ic_report_ads_bookmark_marker, latitude, longitude);
            } else if(type == 7){
                marker = markerProperties(R.drawable.ic_report_prospectus_bookmark_marker, latitude, longitude);
            }

            if (marker != null) {
                markerSnippetDtoHashMap.put(marker, snippetDto);
            }

        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void removeUIReceiver() {
        try {
            // Unregisters the map UI receiver if one was registered; registerUIReceiver calls this
            // first so that only one instance listens.
            if (mUpdateUIReceiver != null) {
                getActivity().unregisterReceiver(mUpdateUIReceiver);
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * Ten-second countdown with one-second ticks showing whole seconds left, e.g. 9,987 ms shows
     * 9. On finish, a report dialog saves by itself (an update for an edited later bookmark, else
     * a new later bookmark), then stopCountDownTimer closes the dialog for that type. mDialogTimer
     * must already point at the current dialog's counter.
     */
    private void startCountDownTimer(final int type, final String category, final String subCategory, final boolean isBookmarkLaterUpdate, final BookmarkDTO bookmarkDTO) {
        try {
            mAlertTimer = new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {
                    mDialogTimer.setVisibility(View.VISIBLE);
                    mDialogTimer.setText(String.valueOf(millisUntilFinished / 1000));
                }

                public void onFinish() {
                    mDialogTimer.setText("");
                    if (type == REPORT_BOOKMARK_ALERT) {
                        if (isBookmarkLaterUpdate) {
                            updateReportBookmark(bookmarkDTO);
                        } else {
                            insertBookMarkDetailInLater(category, subCategory);
                        }
                    }

                    stopCountDownTimer(type);
                }
            };
            mAlertTimer.start();
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * Timeout save for the report dialog: takes the latest event's position and stores a later
     * bookmark with the given category and sub-category and an empty description, then shows the
     * later panel.
     */
    private void insertBookMarkDetailInLater(String category, String subCategory) {
        try {
            long mGlobalEventId = mPrefManager.getEventID();
            EventDTO eventDTO = mDatabaseManager.getEventRecordWithID(mGlobalEventId);
            long bookmarkTimeInMilliSecond = UtilityManager.getCurrentTimes();

            if (eventDTO != null) {
                bookmarkLatitude = eventDTO.getLatitude();
                bookmarkLongitude = eventDTO.getLongitude();
            }
            mSubCategorySelectedName = subCategory;
            if(isValidLocation()){
                insertReportBookmark(new BookmarkDTO(mGlobalEventId, "", String.valueOf(bookmarkTimeInMilliSecond), "report"
                        , bookmarkLatitude, bookmarkLongitude, "", "", 0, 1, category, subCategory));
                visibleLaterBookmarkPanel();
                mSubCategorySelectedName = "";
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * Stops the countdown and hides its progress view; the counter is hidden with GONE for
     * CREATE_ROUTE_ALERT_TIMER, otherwise INVISIBLE. Types 1 to 4 also cancel their dialog, and
     * type 1 additionally shows the location wait dialog when needed.
     */
    private void stopCountDownTimer(int type) {
        try {
            if (mAlertTimer != null) {
                mAlertTimer.cancel();
                mAlertDialogProgress.setVisibility(View.GONE);
                if (type == CREATE_ROUTE_ALERT_TIMER) {
                    mDialogTimer.setVisibility(View.GONE);
                } else {
                    mDialogTimer.setVisibility(View.INVISIBLE);
                }
            }
            if (routeAlertDialog != null && type == CREATE_ROUTE_ALERT) {
                routeAlertDialog.cancel();
                CreateNotYetLocationDetectAlert();
            } else if (alertDialog != null && (type == LOCATION_BOOKMARK_ALERT || type == PHOTO_BOOKMARK_ALERT || type == REPORT_BOOKMARK_ALERT)) {
                alertDialog.cancel();
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }


    /* Start the timer for moving time when the route started */

    private void startRouteMovingTime() {
        try {
            // Cancels any running timer first, so two timers never tick together.
            if (mStartTimer != null)
                mStartTimer.cancel();

            // Reloads the stored moving time, so counting resumes from the preference value rather
            // than the in-memory one.
            mTotalMovingTime = mPrefManager.getMovingTime();

            mStartTimer = new Timer();
            // Each tick is posted to the UI thread and adds 1000 ms while the monitor status is 1,
            // e.g. 65,000 becomes 66,000. The value lives only in mTotalMovingTime here and is not
            // written back to preferences.
            mStartTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPrefManager.getMonitorStatus() == 1) {
                                long lMovingTime = mTotalMovingTime + 1000;
                                mMovingTime.setText(UtilityManager.gethhmmss(lMovingTime));
                                mTotalMovingTime = lMovingTime;
                            }
                        }
                    });
                }
            }, 0, Constants.TIMER_SHEDULE);
            mIsStartTimerRunning = true;
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /* Stop the timer for moving time when the route stopped */
    private void stopRouteMovingTime() {
        try {
            if (mStartTimer != null) {
                mStartTimer.cancel();
                mStartTimer = null;
                mIsStartTimerRunning = false;
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }


    /**
     * add in GPS trip
     */
    private void addBookmarkView() {
        try {
            // Only with an open route; records that the panel was shown, so the receiver does not
            // run this again.
            if (mPrefManager.getCurrentRouteID() != -1) {
                setBookmarkMenuVisibility();
                mBookmarkStatus = true;
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * visible apt bookmark button
     */
    private void setBookmarkMenuVisibility() {
        try {
            // Shows each bookmark button enabled in preferences. The panel becomes visible if at
            // least one is enabled, but it is not hidden here when none are.
            boolean isVisible = false;
            if (mPrefManager.isLocationBookmarkRequired()) {
                mNormalBookmarkImageButton.setVisibility(View.VISIBLE);
                isVisible = true;
            } else {
                mNormalBookmarkImageButton.setVisibility(View.GONE);
            }
            if (mPrefManager.isPhotoBookmarkRequired()) {
                mPhotoBookmarkImageButton.setVisibility(View.VISIBLE);
                isVisible = true;
            } else {
                mPhotoBookmarkImageButton.setVisibility(View.GONE);
            }
            if (mPrefManager.isReportBookmarkRequired()) {
                mReportBookmarkImageButton.setVisibility(View.VISIBLE);
                isVisible = true;
            } else {
                mReportBookmarkImageButton.setVisibility(View.GONE);
            }
            if (isVisible) {
                mBookmarkPanel.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * remove in GPS trip
     */
    private void removeBookmarkView() {
        try {
            // INVISIBLE keeps the panel's space in the layout; clearing mBookmarkStatus lets the
            // next broadcast show the panel again.
            mBookmarkPanel.setVisibility(View.INVISIBLE);
            mBookmarkStatus = false;
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * visible message for later bookmarks
     */
    private void visibleLaterBookmarkPanel() {
        try {
            // The panel and its button follow whether the current route has any later report
            // bookmarks.
            if (mDatabaseManager.getLaterBookmarkDTOs(mPrefManager.getCurrentRouteID(), "report").size() > 0) {
                laterBookmarkPanel.setVisibility(View.VISIBLE);
                mLaterReportButton.setVisibility(View.VISIBLE);
            } else {
                laterBookmarkPanel.setVisibility(View.GONE);
                mLaterReportButton.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * Insert report bookmark data into on local database
     *
     * @param bookmarkDTO BookmarkDTO {@link BookmarkDTO}
     */
    private void insertReportBookmark(BookmarkDTO bookmarkDTO) {
        try {
            // After a successful insert the open dialog closes. An immediate bookmark (isLater 0)
            // gets a type 6 marker at bookmarkLatitude and bookmarkLongitude, and the route's
            // report count is recomputed in both cases.
            boolean isInserted = mDatabaseManager.insertBookmarkRecord(bookmarkDTO) != -1;
            if (isInserted) {
                Toast.makeText(getActivity(), "Bookmark stored successfully", Toast.LENGTH_SHORT).show();
                alertDialog.cancel();
                if (bookmarkDTO.isLater() == 0) {
                    String snippetDescription = makeSnippetDescription(bookmarkDTO);
                    drawMarker(6, bookmarkLatitude, bookmarkLongitude, new SnippetDto(bookmarkDTO.getCategory(), snippetDescription, ""));
                }

                updateReportBookmarkCountInRouteTable(bookmarkDTO);

            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    private void updateReportBookmarkCountInRouteTable(BookmarkDTO bookmarkDTO) {
        try {
            // Counts the report bookmarks of the route that owns the bookmark's event and writes
            // that total to the route row.
            long routeID = mDatabaseManager.getRouteIdAgainstEvent(bookmarkDTO.getEventID());
            int reportCount = mDatabaseManager.getBookmarkCount(routeID, "report");
            RouteDTO routeDTO = new RouteDTO();
            routeDTO.setRouteID(routeID);
            routeDTO.setReportBookmarkCount(reportCount);
            mDatabaseManager.updateRouteReportBookmarkCount(routeDTO);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Insert normal bookmark into local data base
     */
    public void insertNormalBookmarkRecord() {
        try {
            // When a route exists but no event has been recorded, only the wait dialog appears.
            // Otherwise the location bookmark dialog opens with a countdown that closes it unless
            // a field is touched.
            if (!getLocationStatus()) {
                View view = inflateAlertDialog(R.layout.create_normal_bookmark_alert_dialog);
                alertDialog.setTitle("Location Bookmark");
                mDialogTimer = view.findViewById(R.id.create_normal_bookmark_countdown_text);
                mAlertDialogProgress = view.findViewById(R.id.create_normal_bookmark_progress);
                // the timer for location bookmark alert dialog
                startCountDownTimer(LOCATION_BOOKMARK_ALERT, "", "", false, null);
                /*when a field is touched, stop the timer*/
                final EditText locationName = view.findViewById(R.id.normal_bookmark_location_name);
                locationName.setVisibility(View.VISIBLE);
                final EditText locationDesc = view.findViewById(R.id.normal_bookmark_location_desc);
                locationDesc.setVisibility(View.VISIBLE);
                locationName.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        stopCountDownTimer(BOOKMARK_ALERT_TIMER);
                        return false;
                    }

                });
                locationDesc.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        stopCountDownTimer(BOOKMARK_ALERT_TIMER);
                        return false;
                    }

                });
                // end this logic
                TextView latitudeText = view.findViewById(R.id.normal_bookmark_latitude);
                TextView longitudeText = view.findViewById(R.id.normal_bookmark_longitude);
                final long routeID = mPrefManager.getCurrentRouteID();
                final long eventID = mPrefManager.getEventID();
                final EventDTO eventDTO = mDatabaseManager.getEventRecordWithID(eventID);

                // The current time serves as the bookmark's date-time value.
                final long bookmarkID = UtilityManager.getCurrentTimes();

                if (eventDTO != null) {
                    this.bookmarkLatitude = eventDTO.getLatitude();
                    this.bookmarkLongitude = eventDTO.getLongitude();
                }
                latitudeText.setText(String.valueOf(this.bookmarkLatitude));
                longitudeText.setText(String.valueOf(this.bookmarkLongitude));

                Button createNormalBookmarkButton = view.findViewById(R.id.create_normal_bookmark_btn);
                createNormalBookmarkButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String title = locationName.getText().toString().trim();
                        String description = "";
                        if (locationDesc.getText().length() > 0) {
                            description = locationDesc.getText().toString().trim();
                        }
                        // Saves only with a title and non-zero coordinates, then draws the marker
                        // and stores the route's new location bookmark count; the messages below
                        // check the title before the position.
                        if (title.length() > 0 && bookmarkLatitude != 0 && bookmarkLongitude != 0) {
                            BookmarkDTO bookmarkDTO = new BookmarkDTO(eventID, "", String.valueOf(bookmarkID), "location", bookmarkLatitude,
                                    bookmarkLongitude, title, description, 0, 0, "", "");
                            boolean isInserted = mDatabaseManager.insertBookmarkRecord(bookmarkDTO) != -1;
                            if (isInserted) {
                                Toast.makeText(getActivity(), "Bookmark stored successfully", Toast.LENGTH_SHORT).show();
                                alertDialog.cancel();
                                String snippetDescription = makeSnippetDescription(bookmarkDTO);
                                drawMarker(3, bookmarkLatitude, bookmarkLongitude, new SnippetDto("Location Bookmark ", snippetDescription, ""));
                                //Updating route DB
                                int bookmarkCount = mDatabaseManager.getBookmarkCount(routeID, "location");
                                RouteDTO routeDTO = new RouteDTO();
                                routeDTO.setRouteID(routeID);
                                routeDTO.setNormalBookmarkCount(bookmarkCount);
                                mDatabaseManager.updateRouteNormalBookmarkCount(routeDTO);
                            }
                        } else if (title.length() < 1) {
                            Toast.makeText(getActivity(), "Enter Location Name", Toast.LENGTH_SHORT).show();
                            locationName.requestFocus();
                        } else if (bookmarkLatitude == 0 || bookmarkLongitude == 0) {
                            Toast.makeText(getActivity(), "Location not yet detected", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button cancelNormalBookmarkButton = view.findViewById(R.id.cancel_normal_bookmark_btn);
                cancelNormalBookmarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopCountDownTimer(LOCATION_BOOKMARK_ALERT);
                    }
                });
                configureAlertDialogProperty(view);
            } else {
                CreateNotYetLocationDetectAlert();
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    public void insertPhotoBookmarkRecord() {
        try {
            if (!getLocationStatus()) {
                // Same flow as the location bookmark plus image selection; the image list is
                // created fresh for each dialog.
                this.selectedImagesPath = new ArrayList<String>();
                selectedImagesPath.clear();
                View view = inflateAlertDialog(R.layout.create_photo_bookmark_alert_dialog);
                mDialogTimer = view.findViewById(R.id.create_photo_bookmark_countdown_text);
                mAlertDialogProgress = view.findViewById(R.id.create_photo_bookmark_progress);
                // the timer for photo bookmark alert dialog
                startCountDownTimer(PHOTO_BOOKMARK_ALERT, "", "", false, null);
                /*when a field is touched, stop the timer*/
                final EditText locationName = view.findViewById(R.id.photo_bookmark_location_name);
                final EditText locationDesc = view.findViewById(R.id.photo_bookmark_location_desc);
                locationName.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        stopCountDownTimer(BOOKMARK_ALERT_TIMER);
                        return false;
                    }
                });
                locationDesc.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        stopCountDownTimer(BOOKMARK_ALERT_TIMER);
                        return false;
                    }
                });
                // end this logic
                TextView latitudeText = view.findViewById(R.id.photo_bookmark_latitute);
                TextView longitudeText = view.findViewById(R.id.photo_bookmark_longitute);
                photoCount = view.findViewById(R.id.bookmark_multiple_photo_count);
                mThumbnail = view.findViewById(R.id.thumbnail);
                mPhotoClickLayout = view.findViewById(R.id.bookmark_multiple_photo_show_click_layout);
                // Makes the count badge square using the larger measured side, e.g. 30 by 42 px
                // becomes 42 by 42.
                photoCount.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int width = photoCount.getMeasuredWidth();
                int height = photoCount.getMeasuredHeight();
                if (width > height) {
                    photoCount.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                } else {
                    photoCount.setLayoutParams(new RelativeLayout.LayoutParams(height, height));
                }
                // to preview photos for selected
                RelativeLayout selectedPhotoPreview = view.findViewById(R.id.bookmark_multiple_photo_show_click);
                selectedPhotoPreview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            if (!selectedImagesPath.isEmpty()) {
                                Intent intent = new Intent(getActivity(), PhotoBookmarkPreviewActivity.class);
                                intent.putStringArrayListExtra("position", selectedImagesPath);
                                intent.putExtra("title", locationName.getText().toString());
                                intent.putExtra("description", locationDesc.getText().toString());
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "Photo not available try again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exception) {
                            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
                            Log.e(TAG, Log.getStackTraceString(exception));
                        }
                    }
                });
                // to select photo from camera or gallery
                ImageView takeFromCamera = view.findViewById(R.id.bookmark_multiple_photo_choice_view_camera);
                ImageView takeFromGallery = view.findViewById(R.id.bookmark_multiple_photo_choice_view_gallery);
                // Camera capture: the file path is timestamped, exposed through the FileProvider
                // authority made of the package name plus .fileprovider, and handled in
                // onActivityResult.
                takeFromCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopCountDownTimer(BOOKMARK_ALERT_TIMER);
                        mCurrentPhotoPath = makeBookmarkImagePath();
                        File photoFile = new File(mCurrentPhotoPath);
                        Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photoFile);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        mCurrentPhotoPath = photoFile.getAbsolutePath();
                        startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                    }
                });
                // Gallery pick through AlbumSelectActivity, limited to Constants.DEFAULT_LIMIT
                // images; the result comes back under Constants.REQUEST_CODE.
                takeFromGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopCountDownTimer(BOOKMARK_ALERT_TIMER);
                        Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
                        intent.putExtra("limit", Constants.DEFAULT_LIMIT);
                        startActivityForResult(intent, Constants.REQUEST_CODE);
                    }
                });
                final long routeID = mPrefManager.getCurrentRouteID();
                final long eventID = mPrefManager.getEventID();
                final EventDTO eventDTO = mDatabaseManager.getEventRecordWithID(eventID);
                final long bookmarkID = UtilityManager.getCurrentTimes();

                if (eventDTO != null) {
                    this.bookmarkLatitude = eventDTO.getLatitude();
                    this.bookmarkLongitude = eventDTO.getLongitude();
                }
                latitudeText.setText(String.valueOf(this.bookmarkLatitude));
                longitudeText.setText(String.valueOf(this.bookmarkLongitude));
                Button photoPhotoBookmarkButton = view.findViewById(R.id.create_photo_bookmark_btn);
                photoPhotoBookmarkButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String title = locationName.getText().toString().trim();
                        String description = "";
                        if (locationDesc.getText().length() > 0) {
                            description = locationDesc.getText().toString().trim();
                        }
                        // Needs a title, non-zero coordinates and at least one image. The bookmark
                        // row is inserted with the image count, then one image row per path, each
                        // file also passed to the media scanner.
                        if (title.length() > 0 && bookmarkLatitude != 0 && bookmarkLongitude != 0 && selectedImagesPath.size() > 0) {
                            BookmarkDTO bookmarkDTO = new BookmarkDTO(eventID, "", String.valueOf(bookmarkID), "photo", bookmarkLatitude,
                                    bookmarkLongitude, title, description, selectedImagesPath.size(), 0, "", "");
                            long insertedBookmarkID = mDatabaseManager.insertBookmarkRecord(bookmarkDTO);
                            if (insertedBookmarkID != -1) {
                                long insertImagesCount = -1;
                                for (String imagePath : selectedImagesPath) {
                                    BookmarkImagesDTO bookmarkImagesDTO = new BookmarkImagesDTO(insertedBookmarkID, imagePath);
                                    insertImagesCount = mDatabaseManager.insertPhotoBookmarkRecord(bookmarkImagesDTO);
                                    galleryAddPic(imagePath);
                                }
                                // Success is judged by the last image insert only.
                                if (insertImagesCount != -1) {
                                    Toast.makeText(getActivity(), "Photo bookmark stored successfully", Toast.LENGTH_SHORT).show();
                                    alertDialog.cancel();
                                    String snippetDescription = makeSnippetDescription(bookmarkDTO);
                                    SnippetDto snippetDto = new SnippetDto("Photo Bookmark", snippetDescription, selectedImagesPath.get(0));
                                    snippetDto.setId(insertedBookmarkID);
                                    drawMarker(4, bookmarkLatitude, bookmarkLongitude, snippetDto);

                                    int bookmarkCount = mDatabaseManager.getBookmarkCount(routeID, "photo");
                                    RouteDTO routeDTO = new RouteDTO();
                                    routeDTO.setRouteID(routeID);
                                    routeDTO.setPhotoBookmarkCount(bookmarkCount);
                                    mDatabaseManager.updateRoutePhotoBookmarkCount(routeDTO);
                                }
                            }

                        } else if (title.length() < 1) {
                            Toast.makeText(getActivity(), "Enter Location Name", Toast.LENGTH_SHORT).show();
                            locationName.requestFocus();
                        } else if (bookmarkLatitude == 0 || bookmarkLongitude == 0) {
                            Toast.makeText(getActivity(), "Location not yet detected", Toast.LENGTH_SHORT).show();
                        } else if (selectedImagesPath.size() <= 0) {
                            Toast.makeText(getActivity(), "Photo not available try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button cancelNormalBookmarkButton = view.findViewById(R.id.cancel_photo_bookmark_btn);
                cancelNormalBookmarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runnable.run is called directly, so the chosen image files are deleted
                        // on the UI thread before the dialog closes.
                        new Runnable() {
                            @Override
                            public void run() {
                                for (String imagepath : selectedImagesPath) {
                                    UtilityManager.deleteImageFromFilePath(imagepath);
                                }
                            }
                        }.run();
                        stopCountDownTimer(PHOTO_BOOKMARK_ALERT);
                    }
                });
                configureAlertDialogProperty(view);

            } else {
                CreateNotYetLocationDetectAlert();
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * Builds the external storage root plus '/' plus a yyyyMMdd_HHmmss timestamp plus '.jpg'; two
     * captures within the same second get the same path.
     */
    private String makeBookmarkImagePath() {
        String imagePath = null;
        try {
            String currentDateTime = getCurrentDateTime();
            imagePath = Environment.getExternalStorageDirectory() + "/" + currentDateTime + ".jpg";
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return imagePath;
    }

    private String getCurrentDateTime() {

        String currentDateTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            Date date = new Date();
            currentDateTime = sdf.format(date);
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }

        return currentDateTime;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches results: camera and gallery images are added and the thumbnail refreshed, the
        // route list may refresh the later bookmarks, map settings reapply the layout and redraw,
        // and a successful sync runs initialise.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    saveCameraImageFile(mCurrentPhotoPath);
                    createThumbnail();
                }
            } else if (requestCode == Constants.ROUTE_LIST_ACTIVITY_REQUEST_CODE) {
                if (isLaterChanged) {
                    visibleLaterBookmarkPanel();
                    isLaterChanged = false;
                }
            } else if (requestCode == Constants.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                    // Each picked image goes through saveGalleryImageFile; unlike camera captures,
                    // the originals are not deleted.
                    for (Image image : images) {
                        saveGalleryImageFile(image.path);
                    }
                    createThumbnail();
                }
            } else if (requestCode == Constants.MAP_CONFIG_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                setLayoutVisbilityAndHandleDisplayModeChange();
                setTrackingSettingLayoutVisiblity();
            } else if (requestCode == SYNC_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                initialise();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Add Captured image to Gallery
     */
    private void galleryAddPic(String currentPhotoPath) {
        try {
            // Asks the media scanner to index the file so it appears in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(currentPhotoPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Draw Bookmarks
     */
    private void drawBookmarkMarker() {
        try {
            // Photo bookmarks use their first stored image as the info window picture and keep the
            // bookmark id for the info window click; report bookmarks use type 7 with their
            // category as title.
            for (BookmarkDTO bookmarkDTO : mBookmarkDTO) {
                if ("location".equals(bookmarkDTO.getType())) {
                    String snip = makeSnippetDescription(bookmarkDTO);
                    drawMarker(3, bookmarkDTO.getLatitude(), bookmarkDTO.getLongitude(), new SnippetDto("Location Bookmark", snip, ""));
                } else if ("photo".equals(bookmarkDTO.getType())) {
                    String snip = makeSnippetDescription(bookmarkDTO);
                    String imagePath = mDatabaseManager.getBookmarkImagesDTO(bookmarkDTO.getBookmarkID()).get(0);
                    SnippetDto snippetDto = new SnippetDto("Photo Bookmark", snip, imagePath);
                    snippetDto.setId(bookmarkDTO.getBookmarkID());
                    drawMarker(4, bookmarkDTO.getLatitude(), bookmarkDTO.getLongitude(), snippetDto);
                } else if ("report".equals(bookmarkDTO.getType())) {
                    String snip = makeSnippetDescription(bookmarkDTO);
                    drawMarker(7, bookmarkDTO.getLatitude(), bookmarkDTO.getLongitude(), new SnippetDto(bookmarkDTO.getCategory(), snip, ""));
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Draw the marker of the current stop event
     */
    private void drawStopMarker() {
        try {
            // Draws the stop still in progress when the stop status is 1, at the latest event's
            // position. The end date comes from the stored to-time, while the end clock time is
            // the current time.
            if (mPrefManager.getStopEventStatus() == 1L) {
                StopEventDTO stopEventDTO = mDatabaseManager.getStopEventRecordForId(mPrefManager.getStopEventID());
                EventDTO eventDTO = mDatabaseManager.getEventRecordWithID(mPrefManager.getEventID());
                if (stopEventDTO != null) {
                    String snip = UtilityManager.getDate(Long.valueOf(stopEventDTO.getFromTime())) + "  " + UtilityManager.getTime(Long.valueOf(stopEventDTO.getFromTime())) + "\nto\n"
                            + UtilityManager.getDate(Long.valueOf(stopEventDTO.getToTime())) + "  " + UtilityManager.getTime(UtilityManager.getCurrentTimes()) + "\n" + "Duration  " + UtilityManager.gethhmmss(Long.valueOf(stopEventDTO.getToTime()) - Long.valueOf(stopEventDTO.getFromTime()));
                    drawMarker(5, eventDTO.getLatitude(), eventDTO.getLongitude(), new SnippetDto("Stopped Location", snip, ""));
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Draw the markers of the stop events
     */
    private void drawStopEventMarker() {
        try {
            // One marker per stored stop event; the duration is to-time minus from-time.
            for (StopEventDTO stopEventDTO : mStopEventDTO) {
                String snip = UtilityManager.getDate(Long.valueOf(stopEventDTO.getFromTime())) + "  " + UtilityManager.getTime(Long.valueOf(stopEventDTO.getFromTime())) + "\nto\n"
                        + UtilityManager.getDate(Long.valueOf(stopEventDTO.getToTime())) + "  " + UtilityManager.getTime(Long.valueOf(stopEventDTO.getToTime())) + "\n" + "Duration  " + UtilityManager.gethhmmss(Long.valueOf(stopEventDTO.getToTime()) - Long.valueOf(stopEventDTO.getFromTime()));
                drawMarker(5, stopEventDTO.getLatitude(), stopEventDTO.getLongitude(), new SnippetDto("Stopped Location", snip, ""));
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * True means a route exists but no event has been recorded yet, which the bookmark actions
     * treat as location not yet detected.
     */
    private boolean getLocationStatus() {
        boolean status = false;
        try {
            if ((mPrefManager.getCurrentRouteID() != -1) && (mPrefManager.getEventID() == -1)) {
                status = true;
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return status;
    }

    @Override
    public View getView() {
        // Returns the view inflated in onCreateView.
        return mView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // getLocationAvailability runs before getCurrentLocation because the latter registers
            // on the mLocationManager created by the former. The host is told through CSMapReady
            // if it implements it, and ClusterHandler is created last with the map.
            mGoogleMap = googleMap;
            addMapProperty();
            markerClickWindow();
            infoWindowClick();
            getLocationAvailability();
            getCurrentLocation();
            drawRoute = new DrawRoute(mGoogleMap, "", 10f, getActivity());
            myLocationVisiblity();
            mGoogleMap.setOnCameraMoveListener(this);
            if (getContext() instanceof CSMapReady) {
                CSMapReady csMapReady = (CSMapReady) getContext();
                if (csMapReady != null) {
                    csMapReady.onCSMapReady();
                }
            }
            previewRoutePolylineClickAction();
            clusterHandler = new ClusterHandler(getActivity(), mView, R.id.monitor_page_view_pager, googleMap);
            clusterHandler.setNavigationCallback(this);
            clusterHandler.setOnUserSwipeListener(this);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Polyline click action
     */
    private void previewRoutePolylineClickAction() {
        try {
            // Tapping an alternative route while the step pager is hidden selects it by its tag,
            // redraws all routes and rebuilds the step pages.
            mGoogleMap.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
                @Override
                public void onPolylineClick(Polyline polyline) {
                    try {
                        if (mPreviewViewPager != null) {
                            if (mPreviewViewPager.getVisibility() != View.VISIBLE) {
                                int index = (int) polyline.getTag();
                                mPreviewRouteSelectedPolylineIndex = index;
                                drawPolyline();
                                setValuesInDTOObject(mDirectionApiResult);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Shared cancel listener of the bookmark dialogs: stops the countdown so its onFinish does
        // not save anything after the dialog is gone.
        try {
            if (mAlertTimer != null) {
                mAlertTimer.cancel();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onCameraMove() {
        try {
            // Marker visibility is re-evaluated only after the user has panned, which the visible
            // my-location button shows. While both zoom levels are 0 it runs on every move;
            // otherwise only when the zoom leaves the band from zoomLevelTwo to zoomLevelOne, e.g.
            // with 15 and 12 a zoom of 13.5 is skipped.
            if (mCurrentLocationButton.getVisibility() == View.VISIBLE) {
                if (mMarkerVisibilityControl == null) {
                    mMarkerVisibilityControl = new MarkerVisibilityControl();
                }
                CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
                if ((mMarkerVisibilityControl.zoomLevelOne == 0) && (mMarkerVisibilityControl.zoomLevelTwo == 0)) {
                    mMarkerVisibilityControl.handleMarkerVisibility(cameraPosition, mSpeedMarkerList);
                    mMarkerVisibilityControl.handleMarkerVisibility(cameraPosition, mDirectionMarkerList);
                } else {
                    if (!((cameraPosition.zoom <= mMarkerVisibilityControl.zoomLevelOne)
                            && (cameraPosition.zoom >= mMarkerVisibilityControl.zoomLevelTwo))) {
                        mMarkerVisibilityControl.handleMarkerVisibility(cameraPosition, mSpeedMarkerList);
                        mMarkerVisibilityControl.handleMarkerVisibility(cameraPosition, mDirectionMarkerList);
                    }
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Draw start marker
     */
    private void drawStartMarker() {
        try {
            // Start marker at the first stored coordinate with the first event's time; the clear
            // button becomes available.
            if ((mLatlngCoordinates != null) && (!mLatlngCoordinates.isEmpty())) {
                String startDate = UtilityManager.getSnip(Long.valueOf(mEventPoints.get(0).getDateTime()));
                drawMarker(1, mLatlngCoordinates.get(0).latitude, mLatlngCoordinates.get(0).longitude, new SnippetDto("Start Location", startDate, ""));
                mClearButtonLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        try {
            // values[0] of the orientation sensor is the azimuth. It is rounded and negated so the
            // compass image turns against the device, e.g. 90.4 gives -90; the turn is animated
            // from the previous angle over 210 ms and held with setFillAfter.
            float degree = Math.round(sensorEvent.values[0]);
            degree = -degree;
            RotateAnimation ra = new RotateAnimation(
                    currentDegree,
                    degree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            ra.setDuration(210);
            ra.setFillAfter(true);
            compassImage.startAnimation(ra);
            currentDegree = degree;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            inflater.inflate(R.menu.route_activity_menu, menu);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The route list and map settings open for results that onActivityResult handles.
        if (id == R.id.route_list_menu_item) {
            try {
                Intent intent = new Intent(getActivity(), RouteListActivity.class);
                startActivityForResult(intent, Constants.ROUTE_LIST_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
            }
            return true;
        } else if (id == R.id.mapConfig_settings) {
            startActivityForResult(new Intent(getActivity(), MapConfigActivity.class), Constants.MAP_CONFIG_ACTIVITY_REQUEST_CODE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save the captured image
     */
    public void saveCameraImageFile(String mCurrentPhotoPath) {
        try {
            // Keeps the path returned by UtilityManager.changeOrientation and deletes the capture
            // at the original path.
            selectedImagesPath.add(UtilityManager.changeOrientation(mCurrentPhotoPath, getActivity()));
            UtilityManager.deleteImageFromFilePath(mCurrentPhotoPath);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Save the gallery images
     */
    public void saveGalleryImageFile(String path) {
        try {
            selectedImagesPath.add(UtilityManager.changeOrientation(path, getActivity()));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Get the byte array from the selected image path
     */
    private byte[] getByteArrayFromImagePath(String imagePath) throws IOException {
        // Reads the whole file in 1024-byte chunks. A read error is logged and the bytes read so
        // far are returned, while a missing file throws to the caller.
        File file = new File(imagePath);
        FileInputStream fileMediaInputStream = new FileInputStream(file);
        ByteArrayOutputStream mediaByteArrayOutputStream = new ByteArrayOutputStream();
        byte[] s = new byte[1024];
        int len;
        try {
            while ((len = fileMediaInputStream.read(s)) != -1) {
                mediaByteArrayOutputStream.write(s, 0, len);
            }
        } catch (IOException e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mediaByteArrayOutputStream.toByteArray();
    }

    /**
     * Handle Permission request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the location and storage request, code 1, is handled.
        if ((requestCode) == 1) {
            UtilityManager.handlePermissionResult(layoutMain, grantResults, permissions);
        }
    }

    protected void setLiveControlVisibility(boolean visibility) {
        if (!visibility) {
            mLiveRouteControlLayout.setVisibility(View.GONE);
        } else {
            mLiveRouteControlLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void setBookmarkPanelVisibility(boolean visibility) {
        if (!visibility) {
            mBookmarkPanel.setVisibility(View.GONE);
        } else {
            mBookmarkPanel.setVisibility(View.VISIBLE);
        }
    }

    private void getPermissions() {
        String[] permissionRequest = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Requests are made only above API 22; older versions grant permissions at install time.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {// Android M and above
            UtilityManager.requestPermissions(getActivity(), layoutMain, permissionRequest,
                    1,
                    "Location & Storage permission is required to access your location & storage");
        }
    }

    private void updateReportBookmark(BookmarkDTO bookmarkDTO) {
        try {
            long updatedRow = mDatabaseManager.updateLaterReportBookmark(bookmarkDTO);
            if (updatedRow != -1) {
                // Only a bookmark that is no longer deferred gets a marker, drawn at the DTO's
                // own position.
                if (bookmarkDTO.isLater() == 0) {
                    String snip = makeSnippetDescription(bookmarkDTO);
                    drawMarker(7, bookmarkDTO.getLatitude(), bookmarkDTO.getLongitude(), new SnippetDto(bookmarkDTO.getCategory(), snip, ""));
                }
                hideLaterBookmarkPanelIfNoneLeft(bookmarkDTO);
                updateReportBookmarkCountInRouteTable(bookmarkDTO);
                Toast.makeText(getActivity(), "Bookmark stored successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Releases the GPS listener, the background loader, the sensor and the speed,
            // clear-map and battery receivers; the map UI receiver is released in onDestroy.
            if (mLocationManager != null && mLocationListener != null) {
                mLocationManager.removeUpdates(mLocationListener);
            }
            if (mLoadObject != null) {
                mLoadObject.cancel(true);
            }
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
            }
            if (uiReceiver != null) {
                getActivity().unregisterReceiver(uiReceiver);
            }
            if (mClearMapReceiver != null) {
                getActivity().unregisterReceiver(mClearMapReceiver);
            }
            if (mBatteryReceiver != null) {
                getActivity().unregisterReceiver(mBatteryReceiver);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void getLocationAvailability() {
        try {
            // Replaces the GPS listener: each update sets mCurrentLocation, moves the camera if
            // following is on, and sets mLocationAvailability. Without permission the listener is
            // created but not registered.
            if (mLocationManager != null && mLocationListener != null) {
                mLocationManager.removeUpdates(mLocationListener);
            }
            mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    mCurrentLocation = location;
                    if (location != null && mAnimationFlag) {
                        animateCamera(location);
                    }
                    // For example, a GPS update with accuracy equal to Constants.LOCATION_ACCURACY
                    // counts, while a network update never does.
                    mLocationAvailability = location != null && location.getProvider()
                            .equals(LocationManager.GPS_PROVIDER) && location.getAccuracy() <= Constants.LOCATION_ACCURACY;
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // GPS provider at Constants.LOCATION_REQUEST_INTERVAL with a minimum distance of 0, so
            // updates are not filtered by movement.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constants.LOCATION_REQUEST_INTERVAL, 0, mLocationListener);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    @Override
    public void onNavigationClick(View view, Marker marker, LocationDTO selectedLocationDTO) {
        try {
            // Called by ClusterHandler when navigation to a place is requested. It needs network
            // access and a preview origin; getCurrentLocation starts a new network request, but
            // the check uses whatever origin earlier updates stored.
            if(!UtilityManager.hasNetworkConnectivity(getActivity())){
                Toast.makeText(getActivity(),"No internet connection",Toast.LENGTH_SHORT).show();
                return;
            }
            getCurrentLocation();
            if (mPreviewRouteMarkerSourceLatLng == null){
                Toast.makeText(getActivity(),"Current location not detected",Toast.LENGTH_SHORT).show();
                return;
            }
            // The place category's flags decide the preview and navigation buttons;
            // PreviewAsyncTask then fetches routes to the marker.
            if (selectedLocationDTO.getPlaceCategoryDTO().isPreviewEnabled()){
                mPreviewButton.setVisibility(View.VISIBLE);
            } else {
                mPreviewButton.setVisibility(View.GONE);
            }
            if (selectedLocationDTO.getPlaceCategoryDTO().isNavigationEnabled()){
                mNavigationButton.setVisibility(View.VISIBLE);
            } else {
                mNavigationButton.setVisibility(View.GONE);
            }
            new PreviewAsyncTask(marker).execute();
        }catch (Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Compares the class name against each running service listed by ActivityManager.
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Centre crop to a square of the shorter side: 400x300 gives a 300x300 crop starting at x 50,
     * and 300x400 gives 300x300 starting at y 50; negative offsets are clamped to 0.
     */
    public static Bitmap cropToSquare(Bitmap srcBmp){
        Bitmap dstBmp = null;
        try{
            int width = srcBmp.getWidth();
            int height = srcBmp.getHeight();

            int newWidth = (height > width) ? width : height;
            int newHeight = (height > width)? height - ( height - width) : height;

            int cropW = (width - height) / 2;
            cropW = (cropW < 0)? 0: cropW;
            int cropH = (height - width) / 2;
            cropH = (cropH < 0)? 0: cropH;

            dstBmp = Bitmap.createBitmap(srcBmp, cropW, cropH, newWidth, newHeight);
        }catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
        return dstBmp;
    }

    private void createThumbnail() {
        try {
            // Shows the count and a square thumbnail of the first chosen image, or hides both when
            // none are chosen, then resizes the badge to a square.
            photoCount.setText(String.valueOf(selectedImagesPath.size()));
            if(selectedImagesPath.size() > 0) {
                photoCount.setVisibility(View.VISIBLE);
                Bitmap myBitmap = BitmapFactory.decodeFile(selectedImagesPath.get(0));
                mThumbnail.setImageBitmap(cropToSquare(myBitmap));
                mPhotoClickLayout.setVisibility(View.VISIBLE);
            }else{
                photoCount.setVisibility(View.INVISIBLE);
                mPhotoClickLayout.setVisibility(View.GONE);
            }
            photoCount.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int h = photoCount.getMeasuredHeight();
            int w = photoCount.getMeasuredWidth();
            if(w > h)
                photoCount.setLayoutParams(new RelativeLayout.LayoutParams(w,w));
            else
                photoCount.setLayoutParams(new RelativeLayout.LayoutParams(h,h));
        }catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME,Log.getStackTraceString(e));
        }
    }

    private void changeCurrentLocationMarker(Location location) {
        try {
            // Moves the custom position marker, rotated to the bearing, and records the location
            // as mCurrentLocation.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // No marker yet: add one, otherwise move the existing one
            if (mCurrentLocationMarker == null) {
                mCurrentLocationMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng)
                        .anchor(0.5f, 0.5f).flat(true)
                        .rotation(location.getBearing()).icon(BitmapDescriptorFactory.fromResource(mCurrentLocationMarkerIcon)));
            } else {
                mCurrentLocationMarker.setPosition(latLng);
                mCurrentLocationMarker.setRotation(location.getBearing());
            }
            mCurrentLocation = location;
        }catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME,Log.getStackTraceString(e));
        }
    }

    public void changeCurrentLocationMarker(int mapIcon){
        try {
            // Switches from the built-in location dot to a custom icon. Without location
            // permission it requests permission and keeps the old setting.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                getPermissions();
                return;
            }
            mCurrentLocationMarkerIcon = mapIcon;
            mGoogleMap.setMyLocationEnabled(false);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public GoogleMap getGoogleMap(){
        return mGoogleMap;
    }

    private void registerSpeedUpdateUiReceiver() {
        try {
            IntentFilter intentSpeedUiUpdateFilter = new IntentFilter();
            intentSpeedUiUpdateFilter.addAction(NorlaTroActions.getSpeedUiUpdateActionName(getActivity()));

            uiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Speed broadcasts update the speedometer only in AlwaysOn tracking.
                    if (mPrefManager.getTrackingSettings().equals("AlwaysOn")) {
                        updateSpeedView(intent);
                    }
                }
            };
            getContext().registerReceiver(uiReceiver, intentSpeedUiUpdateFilter);
        }catch (Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }
    }

    private void updateSpeedView(Intent intent) {
        try {
            // Shows the km/h or mph integer extra chosen in preferences, or 0 when the extra is
            // missing.
            if (mPrefManager.getSpeedType().equals(KMPH)) {
                kmphLayout.setVisibility(View.VISIBLE);
                kmphView.setText(intent.getIntExtra("speedinkmph", 0) + "");
                mphLayout.setVisibility(View.GONE);
            } else {
                mphLayout.setVisibility(View.VISIBLE);
                mphView.setText(intent.getIntExtra("speedinmph", 0) + "");
                kmphLayout.setVisibility(View.GONE);
            }
        }catch(Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }

    public void updateSpeedLayout(){
        try {
            // Public reset used from outside: refreshes the tracking layout and shows 0 in the
            // chosen unit, creating PrefManager if it is still missing.
            if (mPrefManager == null) {
                mPrefManager = new PrefManager(getActivity());
            }
            setTrackingSettingLayoutVisiblity();
            if (mPrefManager.getSpeedType().equals(KMPH)) {
                kmphLayout.setVisibility(View.VISIBLE);
                mphLayout.setVisibility(View.GONE);
                kmphView.setText("0");
            } else {
                mphLayout.setVisibility(View.VISIBLE);
                kmphLayout.setVisibility(View.GONE);
                mphView.setText("0");
            }
        }catch(Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }

    private void updateBatterryPowerAndChargingStatus(Intent intent) {
        try {
            // Shows the raw EXTRA_LEVEL value, not divided by EXTRA_SCALE, and the plug icon while
            // charging or full.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            batteryStaus.setText(String.valueOf(level));
            if (isCharging) {
                chargePlugin.setVisibility(View.VISIBLE);
            } else {
                chargePlugin.setVisibility(View.GONE);
            }
        }catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }

    private boolean isValidLocation(){
        try {
            // Returns false with a toast when either bookmark coordinate is 0; an exception still
            // returns true.
            if (bookmarkLatitude == 0 || bookmarkLongitude == 0) {
                Toast.makeText(getActivity(), "Location not yet detected", Toast.LENGTH_SHORT).show();
                return false;
            }
        }catch(Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
        }
        return true;
    }

    private void infoWindowClick(){

        try {
            // Opens the photo preview for a marker whose snippet id has stored images, passing the
            // bookmark's title and description.
            mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if(markerSnippetDtoHashMap.containsKey(marker)){
                        ArrayList<String> positionsList = mDatabaseManager.getBookmarkImagesDTO(markerSnippetDtoHashMap.get(marker).getId());
                        if(!positionsList.isEmpty() && positionsList.size() > 0) {
                            final BookmarkDTO bookmarkDTO = mDatabaseManager.getBookmarkByBookmarkId(markerSnippetDtoHashMap.get(marker).getId());
                            final Intent intent = new Intent(getActivity(), PhotoBookmarkPreviewActivity.class);
                            intent.putStringArrayListExtra("position", positionsList);
                            intent.putExtra("title", bookmarkDTO.getLocationName());
                            intent.putExtra("description", bookmarkDTO.getLocationDescription());
                            startActivity(intent);
                        }
                    }
                }
            });
        }catch(Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }

    }

    private void markerClickWindow() {
        try {
            // Each click installs an InfoWindowAdapter for that marker's snippet, or removes the
            // adapter for markers without one; returning false keeps the map's default click
            // handling.
            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if(markerSnippetDtoHashMap.containsKey(marker)){
                        SnippetDto snippetDto = markerSnippetDtoHashMap.get(marker);
                        mGoogleMap.setInfoWindowAdapter(new InfoWindowAdapter(getActivity(), snippetDto));
                        marker.showInfoWindow();
                    }else {
                        mGoogleMap.setInfoWindowAdapter(null);
                        marker.hideInfoWindow();
                    }
                    return false;
                }
            });
        }catch(Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }
    }

    private void registerClearMapReceiverForAlwaysOn() {
        try {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NorlaTroActions.getClearMapActionName(getActivity()));
            // Clear-map broadcast: hides the bookmark panels, wipes overlays and in-memory and
            // preference state, draws the stop still in progress, closes the stop event if a stop
            // marker was drawn, and starts a normal-colour drawer.
            mClearMapReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    laterBookmarkPanel.setVisibility(View.GONE);
                    mLaterReportButton.setVisibility(View.GONE);
                    clearMapOverlays();
                    clearPolyLine();
                    setBookmarkPanelVisibility(false);
                    deAllocateValues();
                    UtilityManager.deAllocatePreferenceValues(getActivity());
                    drawStopMarker();
                    if (mStopEventFlag) {
                        updateStopEventRecord();
                    }
                    //reset speed violaion flag and drawRoute instance.
                    mIsOverSpeed = false;
                    drawRoute = new DrawRoute(mGoogleMap, "", 10, getActivity());
                }
            };
            getContext().registerReceiver(mClearMapReceiver, intentFilter);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }
    }

    private void sensorMangerInitialization() {
        try {
        // Registers for the orientation sensor at game rate; the compass image is shown only on
        // devices that have that sensor.
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
            compassImage.setVisibility(View.VISIBLE);
        }
        }catch(Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }
    }


    /**
     * Extends the live path by one location. Speed in m/s times 3.6 is compared with the km/h
     * limit, e.g. 25 m/s is 90 km/h against a limit of 80. Crossing the limit either way replaces
     * drawRoute with one of the other colour and keeps mPreviousLatLng, so the new segment starts
     * at the last point; staying on the same side sets it to null, so only the new point is added.
     */
    private void drawColorPolyLine(Location location) {
        try {
            makeDirectionMarker(location);
            // After a replay that ended over the limit, the first live point continues in the
            // over-speed colour.
            if (mPreviousLatLngOfHistroyRoute != null && mIsOverSpeed) {
                drawRoute = new DrawRoute(mGoogleMap, mOverSpeedColor, 10, getActivity());
            } else if (drawRoute == null) {
                drawRoute = new DrawRoute(mGoogleMap, "", 10, getActivity());
            }
            if (location.getSpeed() * 3.6 > mPrefManager.getSpeedLimit()) {
                if (!mIsOverSpeed) {
                    drawRoute = new DrawRoute(mGoogleMap, mOverSpeedColor, 10, getActivity());
                    mIsOverSpeed = true;
                } else {
                    mPreviousLatLng = null;
                }
                makeSpeedMarkerList(location);
            } else if (mIsOverSpeed) {
                drawRoute = new DrawRoute(mGoogleMap, "", 10, getActivity());
                mIsOverSpeed = false;
            } else {
                mPreviousLatLng = null;
            }

            // Joins the live path to the replayed path once, then forgets the replayed point.
            if(mPreviousLatLngOfHistroyRoute != null){
                mPolyLinesList.add(drawRoute.drawPolyline(mPreviousLatLngOfHistroyRoute));
                mPreviousLatLngOfHistroyRoute = null;
            }

            if(mPreviousLatLng != null){
                mPolyLinesList.add(drawRoute.drawPolyline(mPreviousLatLng));
                mPreviousLatLng = null;
            }

            mPolyLinesList.add(drawRoute.drawPolyline(new LatLng(location.getLatitude(),location.getLongitude())));
            // The location becomes the previous point for the next colour change and for
            // monitorStop's end marker.
            mPreviousLatLng = new LatLng(location.getLatitude(),location.getLongitude());
            drawEndMarker(new LatLng(location.getLatitude(),location.getLongitude()),location.getBearing());
        }catch (Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }
    }

    private String makeSnippetDescription(BookmarkDTO bookmarkDTO) {
        String title = "";
        try {
            // Info window text: date and time, then a title that is the location name, or the
            // category and sub-category when the name is empty as for report bookmarks, then the
            // description.
            title = bookmarkDTO.getLocationName().isEmpty() ? UtilityManager.getDate(Long.valueOf(bookmarkDTO.getDateTime())) + "  " + UtilityManager.getTime(Long.valueOf(bookmarkDTO.getDateTime()))+"\n\nTitle : " + bookmarkDTO.getCategory() + " " + bookmarkDTO.getSubCategory() + "\nDescription : "
                    + bookmarkDTO.getLocationDescription() : UtilityManager.getDate(Long.valueOf(bookmarkDTO.getDateTime())) + "  " + UtilityManager.getTime(Long.valueOf(bookmarkDTO.getDateTime()))+"\n\nTitle : " + bookmarkDTO.getLocationName() + "\nDescription : "
                    + bookmarkDTO.getLocationDescription() ;
        }catch(Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
        return title;
    }


    private void makeSpeedMarkerList(Location location){
        try {
            final DecimalFormat df = new DecimalFormat("0.00");
            // Hidden label marker with the speed in km/h to two decimals, e.g. 22.5 m/s shows
            // 'Speed : 81.00'.
            String speed = df.format(location.getSpeed() * 3.6);
            IconGenerator iconFactory = new IconGenerator(getActivity());
            Bitmap markerIcon = iconFactory.makeIcon("Speed : " + speed);

            MarkerOptions options = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).visible(false)
                    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon));
            Marker marker = mGoogleMap.addMarker(options);
            mSpeedMarkerList.add(marker);
        }catch(Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }


    private void registerBatteryReceiver() {
        try {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the readout updates on registration
            // and on each later change.
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

            mBatteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    try {
                        updateBatterryPowerAndChargingStatus(intent);
                    } catch (Exception e) {
                        UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            };
            getContext().registerReceiver(mBatteryReceiver,batteryFilter);
        }catch(Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }

	@Override
	public boolean onMarkerClick() {
		// Handled only while no route polylines are shown.
		return mPreviewRoutePolyLineList == null || mPreviewRoutePolyLineList.size() <= 0;
	}

	@Override
	public boolean onMapClick() {
		// Returns true while a preview route is drawn.
		if (mPreviewRoutePolyLineList != null && mPreviewRoutePolyLineList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Puts the camera at the end of step p at zoom 19, turned toward the end of step p+1.
	 * previewAnimation passes the page index minus 1, so page n shows the start of step n facing
	 * its end.
	 */
	private void zoomMap(int mCurrentPosition) {
		try {
			PreviewRouteDetailDTO mDetailDTO = mPreviewViewPagerDetailDTOHashMap.get(mCurrentPosition);
			LatLng startPoint;
			LatLng endPoint = new LatLng(mPreviewViewPagerDetailDTOHashMap.get(mCurrentPosition + 1).getEndLocationLatitude(), mPreviewViewPagerDetailDTOHashMap.get(mCurrentPosition + 1).getEndLocationLongitude());
			startPoint = new LatLng(mDetailDTO.getEndLocationLatitude(), mDetailDTO.getEndLocationLongitude());

			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(startPoint)
					.bearing(UtilityManager.getBearing(startPoint, endPoint))
					.zoom(19)
					.build();
			mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
					cameraPosition), 1000, null);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void previewRouteNextPreviousButtonEnableDisable(int mCurrentPosition) {
		try {
			/**
			 *Here previous direction button disable and enable.
			 */
			if (mCurrentPosition == 0) {
				mPreviewRoutePreviousButton.setTextColor(getActivity().getResources().getColor(R.color.circle_image_border));
			} else {
				mPreviewRoutePreviousButton.setTextColor(getActivity().getResources().getColor(R.color.light_black));
			}

			/**
			 *Here next direction button disable and enable.
			 */
			if (mCurrentPosition == mPreviewViewPagerDetailDTOHashMap.size() - 1) {
				mPreviewRouteNextButton.setTextColor(getActivity().getResources().getColor(R.color.circle_image_border));
			} else {
				mPreviewRouteNextButton.setTextColor(getActivity().getResources().getColor(R.color.light_black));
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}


	private void previewRoutePreviousRecord() {
		try {
			int mCurrentPosition = mPreviewViewPager.getCurrentItem();
			if (mCurrentPosition == 0) {
				return;
			}
			mPreviewViewPager.setCurrentItem(mCurrentPosition - 1);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void previewRouteNextRecord() {
		try {
			int mCurrentPosition = mPreviewViewPager.getCurrentItem();
			// Stops at the map size; ViewPager itself clamps a too-large index to the last page.
			if (mCurrentPosition == mPreviewViewPagerDetailDTOHashMap.size()) {
				return;
			}
			mPreviewViewPager.setCurrentItem(mCurrentPosition + 1);

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void getCurrentLocation() {
		try {
			if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// Single network update for the preview: it stores the origin, moves the camera,
			// removes itself and turns the built-in location dot back on. mLocationManager must
			// already be set by getLocationAvailability.
			previewRouteSourceListner = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					mPreviewCurrentLocation = location;
					if (mPreviewCurrentLocation != null) {
						mPreviewRouteMarkerSourceLatLng = new LatLng(mPreviewCurrentLocation.getLatitude(), mPreviewCurrentLocation.getLongitude());
						// Zoom to the location.
						animateCamera(mPreviewCurrentLocation);

						mLocationManager.removeUpdates(this);
						mGoogleMap.setMyLocationEnabled(true);
					}

				}

				@Override
				public void onStatusChanged(String s, int i, Bundle bundle) {
				}

				@Override
				public void onProviderEnabled(String s) {
				}

				@Override
				public void onProviderDisabled(String s) {
				}
			};
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Constants.LOCATION_REQUEST_INTERVAL, 0, previewRouteSourceListner);

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Route label with the distance on the first line and the duration on the second, green for
	 * the selected route and white for the others; tagged -1.
	 */
	private void showInfoWindow(LatLng LatLngAtPosition, List<String> routeDuration, boolean isSelected) {
		try {
			MarkerOptions markerOptions = new MarkerOptions();
			IconGenerator iconGenerator_2 = new IconGenerator(getActivity());
			if (isSelected) {
				iconGenerator_2.setStyle(IconGenerator.STYLE_GREEN);
			} else {
				iconGenerator_2.setStyle(IconGenerator.STYLE_WHITE);
			}
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator_2.makeIcon(routeDuration.get(0) + "\n" + routeDuration.get(1)))).anchor(iconGenerator_2.getAnchorU(), iconGenerator_2.getAnchorV());
			markerOptions.position(LatLngAtPosition);
			Marker infoWindowMarkerOption = mGoogleMap.addMarker(markerOptions);
			infoWindowMarkerOption.setTag(-1);
			infoWindowMarker.add(infoWindowMarkerOption);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void plotPoints(String destinationTitle) {
		try {
			// Origin as 'lat,lng' of the preview source; the destination string arrives already in
			// that form.
			String startPoint = String.valueOf(mPreviewRouteMarkerSourceLatLng.latitude) + "," + String.valueOf(mPreviewRouteMarkerSourceLatLng.longitude);

			String endPoint = destinationTitle;

			mPreviewRoutePointsByRouteIndex = new TreeMap<>();
			mPreviewRoutePointsByRouteIndex = getDirectionsPathFromWebService(startPoint, endPoint);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Redraws all alternatives: unselected routes in grey tones first, then the selected one in
	 * the highlight colours. Each is tagged with its route index for polyline clicks and labelled
	 * at its middle point.
	 */
	private void drawPolyline() {
		try {
			if (mPreviewRoutePolyLineList.size() != 0) {
				for (StrokedPolyline polyline : mPreviewRoutePolyLineList) {
					polyline.remove();
				}
				mPreviewRoutePolyLineList.clear();
			}
			if (infoWindowMarker.size() != 0) {
				for (Marker marker : infoWindowMarker) {
					marker.remove();
				}
			}
			for (int i = 0; i < mPreviewRoutePointsByRouteIndex.size(); i++) {

				if (i != mPreviewRouteSelectedPolylineIndex) {

					int strokeColor = ContextCompat.getColor(getActivity(), R.color.lightExpandListColor);
					int fillColor = ContextCompat.getColor(getActivity(), R.color.dark_grey_transparent);
					StrokedPolylineOptions polylineOptions = new StrokedPolylineOptions();
					polylineOptions.width(17)
							.fillColor(strokeColor)
							.strokeColor(fillColor)
							.addAll(mPreviewRoutePointsByRouteIndex.get(i))
							.strokeWidth(2);
					StrokedPolyline polyline = polylineOptions.addPolylineTo(mGoogleMap);
					polyline.setTag(i);
					mPreviewRoutePolyLineList.add(polyline);

					int mPositionOfInfoWindow1 = 0;
					if (mPreviewRoutePointsByRouteIndex.get(i).size() > 2) {
						mPositionOfInfoWindow1 = mPreviewRoutePointsByRouteIndex.get(i).size() / 2;
					}
					showInfoWindow(mPreviewRoutePointsByRouteIndex.get(i).get(mPositionOfInfoWindow1), mPreviewTotalDurationTimeList.get(i), false);
				}
			}

			if (mPreviewRoutePointsByRouteIndex.containsKey(mPreviewRouteSelectedPolylineIndex)) {

				int fillColor = ContextCompat.getColor(getActivity(), R.color.fillcolor);
				int strokeColor = ContextCompat.getColor(getActivity(), R.color.light_blue);
				StrokedPolylineOptions polylineOptions = new StrokedPolylineOptions();
				polylineOptions.width(17)
						.fillColor(fillColor)
						.strokeColor(strokeColor)
						.addAll(mPreviewRoutePointsByRouteIndex.get(mPreviewRouteSelectedPolylineIndex))
						.strokeWidth(2);
				StrokedPolyline polyline = polylineOptions.addPolylineTo(mGoogleMap);
				polyline.setTag(mPreviewRouteSelectedPolylineIndex);
				mPreviewRoutePolyLineList.add(polyline);

				int mPositionOfInfoWindow = 0;
				if (mPreviewRoutePointsByRouteIndex.get(mPreviewRouteSelectedPolylineIndex).size() > 2) {
					mPositionOfInfoWindow = mPreviewRoutePointsByRouteIndex.get(mPreviewRouteSelectedPolylineIndex).size() / 2;
				}
				showInfoWindow(mPreviewRoutePointsByRouteIndex.get(mPreviewRouteSelectedPolylineIndex).get(mPositionOfInfoWindow), mPreviewTotalDurationTimeList.get(mPreviewRouteSelectedPolylineIndex), true);
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Get direction path from web service.
	 *
	 * @param origin      the origin.
	 * @param destination the destination.
	 */
	private TreeMap<Integer, List<LatLng>> getDirectionsPathFromWebService(String origin, String destination) {
		try {
			GeoApiContext context = new GeoApiContext();
			// Up to three queries per second and one-second connect, read and write timeouts.
			// await blocks, and this method is reached only from PreviewAsyncTask.doInBackground,
			// so it stays off the UI thread.
			context.setQueryRateLimit(3)
					.setApiKey(mDirectionAPiMapKey)
					.setConnectTimeout(1, TimeUnit.SECONDS)
					.setReadTimeout(1, TimeUnit.SECONDS)
					.setWriteTimeout(1, TimeUnit.SECONDS);

			DateTime now = new DateTime();
			mDirectionApiResult = null;

			// Driving directions departing now with alternatives allowed, so several routes may
			// come back.
			mDirectionApiResult = DirectionsApi.newRequest(context)
					.mode(TravelMode.DRIVING)
					.origin(origin)
					.alternatives(true)
					.destination(destination)
					.departureTime(now)
					.await();
			// Starts with the route whose first leg has the shortest duration.
			mPreviewRouteSelectedPolylineIndex = findShortestDistance(getDistanceList(mDirectionApiResult));

			if (mDirectionApiResult.routes == null) {
				return null;
			}

			// For each route, the points of each step are decoded in order, and a step with
			// sub-steps contributes their polylines instead of its own. The entry for route k is
			// written once per leg; a request with a single origin and destination yields one leg.
			for (int k = 0; k < mDirectionApiResult.routes.length; k++) {
				DirectionsRoute route = mDirectionApiResult.routes[k];

				if (route.legs != null) {
					for (int i = 0; i < route.legs.length; i++) {
						List<LatLng> routePoints = new ArrayList<>();
						DirectionsLeg leg = route.legs[i];
						if (leg.steps != null) {
							for (int j = 0; j < leg.steps.length; j++) {
								DirectionsStep step = leg.steps[j];
								if (step.steps != null && step.steps.length > 0) {
									for (int l = 0; l < step.steps.length; l++) {
										DirectionsStep step1 = step.steps[l];
										EncodedPolyline points1 = step1.polyline;
										if (points1 != null) {
											List<com.google.maps.model.LatLng> coords1 = points1.decodePath();
											for (com.google.maps.model.LatLng coordinate : coords1) {
												routePoints.add(new LatLng(coordinate.lat, coordinate.lng));
											}
										}
									}
								} else {
									EncodedPolyline points = step.polyline;
									if (points != null) {
										List<com.google.maps.model.LatLng> coords = points.decodePath();
										for (com.google.maps.model.LatLng coordinate : coords) {
											routePoints.add(new LatLng(coordinate.lat, coordinate.lng));
										}
									}
								}
							}
						}
						mPreviewRoutePointsByRouteIndex.put(k, routePoints);
					}
				}
				// These two rebuild the step pages and route labels from the full response on each
				// pass through the loop.
				setValuesInDTOObject(mDirectionApiResult);
				getTotalRouteTimeDuration();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		// After an exception the map holds whatever routes were decoded so far, possibly none.
		return mPreviewRoutePointsByRouteIndex;
	}

	private void getTotalRouteTimeDuration() {
		try {

			// Per route index, reads the first leg's humanReadable distance and duration from the
			// Gson form of the response.
			mPreviewTotalDurationTimeList.clear();
			for (int j = 0; j < mPreviewRoutePointsByRouteIndex.size(); j++) {
				List<String> totalDistanceDuration = new ArrayList<>();
				String json = new Gson().toJson(mDirectionApiResult);
				JSONObject jsonObject = new JSONObject(json);
				JSONArray routeArray = jsonObject.getJSONArray("routes");
				JSONObject routes = routeArray.getJSONObject(j);
				JSONArray legsArray = routes.getJSONArray("legs");
				JSONObject legsJsonObject = legsArray.getJSONObject(0);

				JSONObject distanceJSONObject = legsJsonObject.getJSONObject("distance");
				String routeDistance = distanceJSONObject.getString("humanReadable");
				totalDistanceDuration.add(routeDistance);

				JSONObject durationJSONObject = legsJsonObject.getJSONObject("duration");
				String routeDuration = durationJSONObject.getString("humanReadable");
				totalDistanceDuration.add(routeDuration);
				mPreviewTotalDurationTimeList.put(j, totalDistanceDuration);
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Collects each route's first-leg duration in seconds, e.g. [1200, 1080, 1500].
	 */
	private int[] getDistanceList(DirectionsResult result) {
		int distance[] = {};
		try {
			String json = new Gson().toJson(result);
			JSONObject jsonObject = new JSONObject(json);
			JSONArray routeArray = jsonObject.getJSONArray("routes");
			distance = new int[routeArray.length()];

			for (int i = 0; i < routeArray.length(); i++) {
				JSONObject routes = routeArray.getJSONObject(i);
				JSONArray legsArray = routes.getJSONArray("legs");
				JSONObject legsJsonObject = legsArray.getJSONObject(0);
				JSONObject durationJSONObject = legsJsonObject.getJSONObject("duration");
				int inSeconds = durationJSONObject.getInt("inSeconds");
				distance[i] = inSeconds;
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return distance;
	}

	/**
	 * Index of the smallest value, the first one on ties, e.g. [1200, 1080, 1500] gives 1; an
	 * empty array ends in the catch and returns 0.
	 */
	private int findShortestDistance(int[] distance) {
		int makeShortestDistanceFirst = 0;
		try {
			int shortest = distance[0];
			for (int i = 1; i < distance.length; i++) {
				if (distance[i] < shortest) {
					shortest = distance[i];
					makeShortestDistanceFirst = i;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return makeShortestDistanceFirst;
	}


	/**
	 * Set this PreviewRouteDetailDTO class variables value reading from the direction api result.
	 *
	 * @param result of the direction api. here direction api result parse to get value from the json tag.
	 */
	private void setValuesInDTOObject(DirectionsResult result) {
		try {

			// Refilled in place because the pager adapter holds this map.
			mPreviewViewPagerDetailDTOHashMap.clear();
			String json = new Gson().toJson(result);

			JSONObject jsonObject = new JSONObject(json);
			JSONArray routeArray = jsonObject.getJSONArray("routes");
			// Only the first leg of the selected route is turned into pages.
			JSONObject routes = routeArray.getJSONObject(mPreviewRouteSelectedPolylineIndex);
			JSONArray legsArray = routes.getJSONArray("legs");
			JSONArray stepsJsonArray = legsArray.getJSONObject(0).getJSONArray("steps");

			List<PreviewRouteDetailDTO> lstPreviewRouteAdapterDTO = new ArrayList<>();
			if (stepsJsonArray != null) {
				for (int j = 0; j < stepsJsonArray.length(); j++) {
					JSONObject jsonJSONObject = stepsJsonArray.getJSONObject(j);

					PreviewRouteDetailDTO previewRouteDetailDTO = new PreviewRouteDetailDTO();

					JSONObject distanceJSONObject = jsonJSONObject.getJSONObject("distance");
					String humanReadable = distanceJSONObject.getString("humanReadable");
					previewRouteDetailDTO.setMeter(humanReadable);

					JSONObject durationJSONObject = jsonJSONObject.getJSONObject("duration");
					String humanReadableDuration = durationJSONObject.getString("humanReadable");
					previewRouteDetailDTO.setDuration(humanReadableDuration);

					/**
					 * Here, the htmlInstructions are set only when present in the json.
					 */
					if (jsonJSONObject.has("htmlInstructions")) {
						String htmlInstructions = jsonJSONObject.getString("htmlInstructions");
						previewRouteDetailDTO.setHtmlInstructions(htmlInstructions);
					}

					// maneuver, when present, becomes the icon type; steps without it keep no icon
					// type.
					if (jsonJSONObject.has("maneuver") && jsonJSONObject.get("maneuver") != null) {
						String maneuver = jsonJSONObject.getString("maneuver");
						previewRouteDetailDTO.setIconType(maneuver);
					}

					JSONObject endLocationJSONObject = jsonJSONObject.getJSONObject("endLocation");
					Double endLocationLat = endLocationJSONObject.getDouble("lat");
					Double endLocationLng = endLocationJSONObject.getDouble("lng");
					previewRouteDetailDTO.setEndLocationLatitude(endLocationLat);
					previewRouteDetailDTO.setEndLocationLongitude(endLocationLng);

					lstPreviewRouteAdapterDTO.add(previewRouteDetailDTO);
					mPreviewViewPagerDetailDTOHashMap.put(j, previewRouteDetailDTO);
				}

				// Closing page for the destination under key steps.length, e.g. 12 steps use keys
				// 0 to 11 and this page is 12.
				PreviewRouteDetailDTO previewRouteDetailDTO = new PreviewRouteDetailDTO();
				String destinationTime = "0 min";
				String destinationDistance = "0 km";
				previewRouteDetailDTO.setDuration(destinationTime);
				previewRouteDetailDTO.setMeter(destinationDistance);
				previewRouteDetailDTO.setIconType("destination");
				previewRouteDetailDTO.setEndLocationLatitude(mPreviewRouteMarkerDestinationLatLong.latitude);
				previewRouteDetailDTO.setEndLocationLongitude(mPreviewRouteMarkerDestinationLatLong.longitude);
				previewRouteDetailDTO.setHtmlInstructions("<strong>Destination Reached</strong>");
				lstPreviewRouteAdapterDTO.add(previewRouteDetailDTO);
				mPreviewViewPagerDetailDTOHashMap.put(stepsJsonArray.length(), previewRouteDetailDTO);
			}

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void previewRouteViewPager() {
		try {
			// Shows the pager at its first page after notifying the adapter; POSITION_NONE in the
			// adapter makes every page rebuild.
			if (mPreviewViewPager == null) {
				mPreviewViewPager = mView.findViewById(R.id.cs_maps_viewpager);
				mPreviewRouteAdapter = new PreviewRouteCustomAdapter(getActivity(),
						mPreviewViewPagerDetailDTOHashMap);
				mPreviewViewPager.setAdapter(mPreviewRouteAdapter);
			} else {
				mPreviewViewPager.setVisibility(View.VISIBLE);
			}
			mPreviewRouteAdapter.notifyDataSetChanged();
			mPreviewViewPager.setCurrentItem(0);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void previewAnimation(int currentItem) {
		try {
			// Page 0 looks from the route's first point toward the end of step 0, the last page
			// looks from the destination toward the route's last point, and other pages go through
			// zoomMap. It reads mPreviewRoutePolyLineList.get(0), which is the selected route once
			// drawSelectedRouteALone has run.
			if (currentItem == 0) {
				LatLng startLocation = mPreviewRoutePolyLineList.get(0).getPoints().get(0);
				LatLng endLocation = new LatLng(mPreviewViewPagerDetailDTOHashMap.get(currentItem).getEndLocationLatitude(), mPreviewViewPagerDetailDTOHashMap.get(currentItem).getEndLocationLongitude());
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(startLocation)
						.bearing(UtilityManager.getBearing(startLocation, endLocation))
						.zoom(19)
						.build();
				mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
			} else if (currentItem == mPreviewViewPagerDetailDTOHashMap.size() - 1) {
				LatLng startLocation = new LatLng(mPreviewViewPagerDetailDTOHashMap.get(currentItem).getEndLocationLatitude(), mPreviewViewPagerDetailDTOHashMap.get(currentItem).getEndLocationLongitude());
				LatLng endLocation = mPreviewRoutePolyLineList.get(0).getPoints().get(mPreviewRoutePolyLineList.get(0).getPoints().size() - 1);
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(startLocation)
						.bearing(UtilityManager.getBearing(startLocation, endLocation))
						.zoom(19)
						.build();
				mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
			} else {
				zoomMap(currentItem - 1);
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

    private void updateDetailsInViewPager(View view, NavigationIcons navigationIcons, int position) {
        // Fills a page with the step's HTML instruction and distance. Page 0 always gets an icon;
        // later pages get one only when a maneuver was given.
        try {
            TextView iconDirer = view.findViewById(R.id.direction_icon);
            TextView details = view.findViewById(R.id.direction_details);
            TextView kmValue = view.findViewById(R.id.km_value);

            PreviewRouteDetailDTO previewRouteDetailDTO = mPreviewViewPagerDetailDTOHashMap.get(position);
            details.setText(Html.fromHtml(previewRouteDetailDTO.getHtmlInstructions()));

            String imageName = previewRouteDetailDTO.getIconType();

            kmValue.setText(previewRouteDetailDTO.getMeter());
            if (position == 0) {
                if (mPreviewViewPagerDetailDTOHashMap.containsKey(position)) {
                    navigationIcons.setDirectionIcon(getActivity(), imageName, iconDirer, position);
                }
            } else if (imageName != null && !imageName.trim().isEmpty() &&
                    mPreviewViewPagerDetailDTOHashMap.containsKey(position)) {
                navigationIcons.setDirectionIcon(getActivity(), imageName, iconDirer, position);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Fetches routes to the tapped marker off the UI thread. The constructor records the
     * destination on the calling thread, and onPreExecute shows the spinner and hides the place
     * sheet and step views.
     */
    private class PreviewAsyncTask extends AsyncTask<Void, String, Void> {
        String destinationLatLong;

        PreviewAsyncTask(Marker previewDestinationMarker) {
            destinationLatLong = String.valueOf(previewDestinationMarker.getPosition().latitude) + "," + String.valueOf(previewDestinationMarker.getPosition().longitude);
            mPreviewRouteMarkerDestinationLatLong = new LatLng(previewDestinationMarker.getPosition().latitude, previewDestinationMarker.getPosition().longitude);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findingRouteLayout.setVisibility(View.VISIBLE);
            clusterHandler.setBottomSheetVisibility(View.GONE);
            mPreviewRoutePreviousNextLayout.setVisibility(View.GONE);
            mPreviewViewPager.setVisibility(View.GONE);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                plotPoints(destinationLatLong);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findingRouteLayout.setVisibility(View.GONE);
            // With routes, it draws them, builds the step pages and fits origin and destination
            // with 100 px padding. With none, a toast and the back action restore the normal view.
            if (mPreviewRoutePointsByRouteIndex != null && mPreviewRoutePointsByRouteIndex.size() != 0) {
                drawPolyline();
                setValuesInDTOObject(mDirectionApiResult);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(mPreviewRouteMarkerSourceLatLng);
                builder.include(mPreviewRouteMarkerDestinationLatLong);

                LatLngBounds bounds = builder.build();
                int padding = 100; // offset from edges of the map in pixels
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                mGoogleMap.moveCamera(cu);
                mGoogleMap.animateCamera(cu);
            } else {
                Toast.makeText(getActivity(), "Route info not retrieved", Toast.LENGTH_SHORT).show();
                customBackPressedAction();
            }
        }
    }

    /**
     * Returns true when there was no preview to leave; otherwise the preview is torn down and
     * false is returned.
     */
    public boolean previewBackPress() {
        try {
            if (mPreviewViewPager.getVisibility() != View.VISIBLE
                    && mPreviewButton.getVisibility() != View.VISIBLE
                    && mPreviewRoutePolyLineList != null && mPreviewRoutePolyLineList.size() == 0) {
                return true;
            }
            customBackPressedAction();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    private void customBackPressedAction() {
        try {
            // Hides the preview controls, fits origin and destination, restores the place sheet
            // and removes the preview routes and labels.
            mPreviewRoutePreviousNextLayout.setVisibility(View.GONE);
            mPreviewButton.setVisibility(View.GONE);
            mNavigationButton.setVisibility(View.GONE);
            mPreviewViewPager.setVisibility(View.GONE);
            routeStepsButton.setVisibility(View.GONE);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(mPreviewRouteMarkerSourceLatLng);
            builder.include(mPreviewRouteMarkerDestinationLatLong);
            LatLngBounds bounds = builder.build();
            int padding = 100; // offset from edges of the map in pixels
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            mGoogleMap.moveCamera(cu);
            mGoogleMap.animateCamera(cu);
            clusterHandler.setBottomSheetVisibility(View.VISIBLE);
            if (mPreviewRoutePolyLineList.size() != 0) {
                for (StrokedPolyline rotuePoly : mPreviewRoutePolyLineList) {
                    rotuePoly.remove();
                }
                mPreviewRoutePolyLineList.clear();
            }
            if (infoWindowMarker.size() != 0) {
                for (Marker marker : infoWindowMarker) {
                    marker.remove();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean onUserSwipe() {
        // Returns true while a preview is drawn.
        return (mPreviewRoutePolyLineList != null) && (mPreviewRoutePolyLineList.size() > 0);
    }

    @Override
    public void onUserSwipeStarted() {
        try {
            // Panning stops camera following and shows the recentre button, as long as any
            // location exists.
            if (mCurrentLocation != null || mPreviewCurrentLocation != null) {
                mAnimationFlag = false;
                mCurrentLocationButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Replays the stored events into coloured polylines. Each event is compared with the speed
     * limit and added to an over-speed or normal PolylineOptions segment, started from the
     * previous point so the segments join; the segment built so far is published and added as a
     * polyline on the UI thread, while markers are posted with runOnUiThread.
     */
    private class LoadRoute extends AsyncTask<Void, Object, Void> {
        String normalColor;
        private ProgressDialog dialog;
        private PolylineOptions polylineOptionsRed = null;
        private PolylineOptions polylineOptions = null;
        private boolean mFlagRed = false;
        private boolean mFlagBlue = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Colour string for segments under the limit.
                normalColor = "#0000FF";
                this.dialog = new ProgressDialog(getActivity());
                // Creating this list lets drawMapView buffer live locations from now until
                // onPostExecute draws them.
                mLocationList = new ArrayList<>();
                this.dialog.setMessage("Please wait...");
                this.dialog.show();
            } catch (Exception e) {
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
            }
        }

        @Override
        protected Void doInBackground(final Void... params) {
            try {
                LatLng previousLatLng = null;
                for (final EventDTO eventDTO : mEventPoints) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawEndMarker(new LatLng(eventDTO.getLatitude(), eventDTO.getLongitude()), eventDTO.getDirection());
                        }
                    });

                    // After the loop this holds the last replayed point, where the live path
                    // continues.
                    mPreviousLatLngOfHistroyRoute = new LatLng(eventDTO.getLatitude(), eventDTO.getLongitude());
                    if (mPrefManager.getDisplayMode().equals("Live_head_with_path") || mPrefManager.getTrackingSettings().equals("Manual")) {
                        LatLng currentLatLng = new LatLng(eventDTO.getLatitude(), eventDTO.getLongitude());
                        if (previousLatLng == null) {
                            previousLatLng = currentLatLng;
                        }
                        // m/s times 3.6 against the km/h limit, as in drawColorPolyLine.
                        if (eventDTO.getSpeed() * 3.6 > mPrefManager.getSpeedLimit()) {
                            if (polylineOptionsRed == null) {
                                if (mFlagBlue) {
                                    mFlagBlue = false;
                                    PolylineOptions polylineOptions2 = polylineOptions.color(Color.parseColor(normalColor)).width(getActivity().getResources().getInteger(R.integer.route_path_width)).jointType(JointType.ROUND);
                                    publishProgress(polylineOptions2);
                                }
                                polylineOptionsRed = new PolylineOptions();
                                polylineOptions = null;
                                polylineOptionsRed.add(previousLatLng);
                                mFlagRed = true;
                            }
                            String strSpeed = new DecimalFormat("0.00").format(eventDTO.getSpeed() * 3.6);
                            IconGenerator generator = new IconGenerator(getActivity());
                            generator.makeIcon("Speed : " + strSpeed);

                            polylineOptionsRed.add(currentLatLng);
                            mFlagRed = true;
                            mIsOverSpeed = true;
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Location location = new Location(eventDTO.getProvider());
                                    location.setLongitude(eventDTO.getLongitude());
                                    location.setLatitude(eventDTO.getLatitude());
                                    location.setSpeed(eventDTO.getSpeed());
                                    makeSpeedMarkerList(location);
                                }
                            });
                        } else {
                            // ------------------ Drawing Blue Polyline ------------------//
                            if (polylineOptions == null) {
                                if (mFlagRed) {
                                    mFlagRed = false;
                                    PolylineOptions polylineOptions2 = polylineOptionsRed.color(Color.parseColor(mOverSpeedColor)).width(getActivity().getResources().getInteger(R.integer.route_path_width)).jointType(JointType.ROUND);
                                    publishProgress(polylineOptions2);
                                }
                                polylineOptionsRed = null;
                                polylineOptions = new PolylineOptions();
                                polylineOptions.add(previousLatLng);
                                mFlagBlue = true;
                            }
                            polylineOptions.add(currentLatLng);
                            mFlagBlue = true;
                            mIsOverSpeed = false;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrefManager.getDisplayMode().equals("Live_head_with_path")
                                        || mPrefManager.getTrackingSettings().equals("Manual")) {
                                    Location location = new Location(eventDTO.getProvider());
                                    location.setLongitude(eventDTO.getLongitude());
                                    location.setLatitude(eventDTO.getLatitude());
                                    location.setBearing(eventDTO.getDirection());
                                    // Method for customize marker is called
                                    makeDirectionMarker(location);
                                }
                            }
                        });

                        // Each event publishes the current segment's options object again;
                        // onProgressUpdate adds it as a new map polyline covering the segment so
                        // far.
                        if (mFlagRed) {
                            mFlagRed = false;
                            PolylineOptions polylineOptions2 = polylineOptionsRed.color(Color.parseColor(mOverSpeedColor)).width(getActivity().getResources().getInteger(R.integer.route_path_width)).jointType(JointType.ROUND);
                            publishProgress(polylineOptions2);
                        } else {
                            mFlagBlue = false;
                            PolylineOptions polylineOptions2 = polylineOptions.color(Color.parseColor(normalColor)).width(getActivity().getResources().getInteger(R.integer.route_path_width)).jointType(JointType.ROUND);
                            publishProgress(polylineOptions2);
                        }

                        previousLatLng = currentLatLng;
                    }
                }
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            try {
                if (mPrefManager.getDisplayMode().equals("Live_head_with_path") || mPrefManager.getTrackingSettings().equals("Manual")) {
                    // Polylines are added only in path mode or Manual tracking, and each one is
                    // kept for clearPolyLine.
                    mPolyLinesList.add(mGoogleMap.addPolyline((PolylineOptions) values[0]));
                }
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //Draw the skipped locations
            super.onPostExecute(aVoid);
            // Draws the locations buffered during the replay, then clears the buffer and the
            // display-mode flag so drawMapView draws live locations again.
            if (mLocationList != null && mLocationList.size() > 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Location location : mLocationList) {
                            drawColorPolyLineAndLocationMarker(location);
                        }
                    }
                });
            }
            mLocationList = null;
            MapConfigActivity.mIsDisplayModeChanged = false;
            this.dialog.dismiss();
        }
    }

    /**
     * Loads the route's coordinates, bookmarks, events and stop events in the background by the
     * current route id. Then, on the UI thread, it draws the start, bookmark and stop markers and
     * chains LoadRoute for the path.
     */
    private class LoadObject extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                this.dialog = new ProgressDialog(getActivity());
                this.dialog.setMessage("Please wait...");
                this.dialog.show();
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                long currentRouteID = mPrefManager.getCurrentRouteID();
                mLatlngCoordinates = mDatabaseManager.getEventPoints(currentRouteID);
                mBookmarkDTO = mDatabaseManager.getBookmarkDTO(currentRouteID);
                // Appends to the list, so callers empty mEventPoints before a reload.
                mEventPoints.addAll(mDatabaseManager.getEventRecordWithID(String.valueOf(currentRouteID)));
                mStopEventDTO = mDatabaseManager.getStopEventDTOs(currentRouteID);
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(TAG, Log.getStackTraceString(e));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                dialog.dismiss();
                visibleLaterBookmarkPanel();
                drawStartMarker();
                if (mBookmarkDTO != null) {
                    drawBookmarkMarker();
                }
                if (mStopEventDTO != null) {
                    drawStopEventMarker();
                }

                // After data loaded route will be drawn in below method.
                new LoadRoute().execute();
            } catch (Exception e) {
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }


    /**
     * Pager over the step map. The count is the map size, POSITION_NONE makes notifyDataSetChanged
     * rebuild every page, and tapping a page moves the camera to that step.
     */
    private class PreviewRouteCustomAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        private HashMap<Integer, PreviewRouteDetailDTO> latLngLatLongAgainstDetailsDTOHashMap;
        private NavigationIcons navigationIcons = new NavigationIcons();

        public PreviewRouteCustomAdapter(Context context, HashMap latLngLatLongAgainstDetailsDTOHashMap) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.latLngLatLongAgainstDetailsDTOHashMap = latLngLatLongAgainstDetailsDTOHashMap;
        }

        @Override
        public int getCount() {
            return latLngLatLongAgainstDetailsDTOHashMap.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = null;
            try {
                if (latLngLatLongAgainstDetailsDTOHashMap.size() > 0) {
                    itemView = mLayoutInflater.inflate(R.layout.inflate_csmap_preview_viewpager, null);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            previewAnimation(position);
                        }
                    });
                    Log.i("TAG", "Position : " + position);

                    updateDetailsInViewPager(itemView, navigationIcons, position);
                    container.addView(itemView);
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
