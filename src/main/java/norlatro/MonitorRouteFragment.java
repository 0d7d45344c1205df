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
import norlatro.util.DrawRoute;
import norlatro.util.RouteManager;
import norlatro.util.UtilityManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;

/**
 * This is a view class to show the interface for the Route Monitoring
 */
public class MonitorRouteFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, DialogInterface.OnCancelListener, GoogleMap.OnCameraMoveListener, SensorEventListener, NavigationCallback, OnUserSwipeListener {

    /**
     * Tag for the exception logs written by the catch blocks in this class.
     */
    private static final String ACTIVITY_NAME = "norlatro.MonitorRouteFragment";
    private static final String TAG = "MonitorRouteFragment";

    /**
     * Request codes should stay distinct so each activity result can be told apart. Fragment
     * request codes must fit in the lower 16 bits, so values up to 65535 are valid; 46673 is
     * within that range.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int SYNC_ACTIVITY_REQUEST_CODE = 46673;
    private static final int REQUEST_PERMISSION_LOCATION_AND_STORAGE = 1;

    private Marker mCurrentLocationMarker = null;
    private GoogleMap mGoogleMap;

    private Location mCurrentLocation;
    private boolean mLocationAvailability = false;

    private TextView mDistanceInKM, mMovingTime, mSpeed;
    private TextView mRouteStart;
    private TextView mRouteStop;
    public LinearLayout routeNameBatteryStatusLayout;

    private LinearLayout mLiveRouteControlLayout;
    /**
     * Static, so the flag is shared by every instance of this fragment for the life of the
     * process, not just this view.
     */
    public static boolean isLaterChanged = false;

    private RelativeLayout mPhotoClickLayout;
    private ImageView mThumbnail;
    private TextView photoCount;
    private String mCurrentPhotoPath;
    /**
     * Alert type ids from -1 to 4. They only need to differ from each other.
     */
    private static final int BOOKMARK_ALERT_TIMER = -1;
    private static final int CREATE_ROUTE_ALERT_TIMER = 0;
    private static final int CREATE_ROUTE_ALERT = 1;
    private static final int LOCATION_BOOKMARK_ALERT = 2;
    private static final int PHOTO_BOOKMARK_ALERT = 3;
    private static final int REPORT_BOOKMARK_ALERT = 4;
    private DrawRoute mDrawRoute = null;

    private View mView = null;

    public static String KMPH = "KMPH";
    public static String MPH = "MPH";

    // Bookmark panels and buttons.
    private RelativeLayout mBookmarkPanel, laterBookmarkPanel;
    private ImageButton mNormalBookmarkImageButton, mPhotoBookmarkImageButton, mReportBookmarkImageButton, mLaterReportButton;

    private LinearLayout mClearButtonLayout;
    private LoadObject mLoadObject;

    private TextView dateAndTime;
    private TextClock currentTime;
    private ImageView campusImage;

    private TextView mph, kmph;
    private TextView kmphView, mphView;
    private LinearLayout kmphLayout, mphLayout;
    private RelativeLayout findingRouteLayout;

    private ImageView mNavigationButton;
    private ImageView mSemiCircleImageView;
    private TextView mPlayButtonForManual;

    private ImageView chargePlugin;
    private TextView batteryStaus;

    private RelativeLayout routeStepsButton;
    private String mDirectionAPiMapKey = "YOUR_DIRECTIONS_API_KEY";
    private Button mPreviewButton;

    private Dialog alertDialog;
    private ClusterHandler clusterHandler;
    private ProgressDialog locationDetectAlertDialog;
    private ProgressBar mAlertDialogProgress;
    private CountDownTimer mAlertTimer;
    private BroadcastReceiver mBatteryReceiver;
    private ArrayList<BookmarkDTO> mBookmarkDTO;
    private boolean mBookmarkStatus;
    private BroadcastReceiver mClearMapReceiver;
    private ImageView mCurrentLocationButton;
    private int mCurrentLocationMarkerIcon;
    private RouteDBHelper mDatabaseManager;
    private TextView mDialogTimer;
    private DirectionsResult mDirectionApiResult;
    private boolean mIsStartTimerRunning;
    private LaterBookmarkExpandableListAdapter mLaterBookmarkExpandableListAdapter;
    private ArrayList<LatLng> mLatlngCoordinates;
    private LocationListener mLocationListener;
    private LocationManager mLocationManager;
    private MarkerVisibilityControl mMarkerVisibilityControl;
    private PrefManager mPrefManager;
    private Location mPreviewCurrentLocation;
    private PreviewRouteCustomAdapter mPreviewRouteAdapter;
    private LatLng mPreviewRouteMarkerDestinationLatLong;
    private LatLng mPreviewRouteMarkerSourceLatLng;
    private TextView mPreviewRoutePreviousButton;
    private LinearLayout mPreviewRoutePreviousNextLayout;
    private TreeMap<Integer, List<LatLng>> mPreviewRouteXmlFormatParsedTotalRouteTreeMap;
    private ViewPager mPreviewViewPager;
    private TextView mPreviousRouteNextButton;
    private AlertDialog mReportBookmarkCategoryAlertDialog;
    private SensorManager mSensorManager;
    private Timer mStartTimer;
    private ArrayList<StopEventDTO> mStopEventDTO;
    private Long mStopEventId;
    private long mTotalMovingTime;
    private BroadcastReceiver mUpdateUIReceiver;
    private ProgressDialog monitorDialog;
    private Dialog pendingBookmarkAlert;
    private LocationListener previewRouteSourceListner;
    private Dialog routeAlertDialog;
    private ArrayList<String> selectedImagesPath;
    private RelativeLayout speedViewLayout;
    private BroadcastReceiver uiReceiver;
    private RouteManager mRouteManager = null;
    /**
     * Starts true; the my-location button sets it back to true before moving the camera.
     */
    private boolean mAnimationFlag = true;
    private RelativeLayout layoutMain = null;
    /**
     * Marker lists are created here, never left null, so invisibleMarker can loop over them before
     * any marker has been added.
     */
    private ArrayList<Marker> markerArrayList = new ArrayList<>();
    private double bookmarkLatitude = 0.0;
    private double bookmarkLongitude = 0.0;
    private ArrayList<BookmarkDTO> laterBookmarkDTOs = new ArrayList<>();
    private ArrayList<Marker> busStopLocationMarkers = new ArrayList<>();
    private float currentDegree = 0.0F;
    private HashMap<String, ArrayList<BookmarkDTO>> mReportBookmarkMap = new HashMap<>();
    private ArrayList<String> mCategoryList = new ArrayList<>();
    private String mSubCategorySelectedName = "";
    private HashMap<Marker, SnippetDto> markerSnippetDtoHashMap = new HashMap<>();
    private Marker stopMarker = null;
    private ArrayList<EventDTO> mEventPoints = new ArrayList<>();
    private ArrayList<Marker> mDirectionMarkerList = new ArrayList<>();
    private LatLng prevDirectionLatLng = null;
    private ArrayList<Marker> mSpeedMarkerList = new ArrayList<>();
    private Marker endMarker = null;
    private ArrayList<Polyline> mPolyLinesList = new ArrayList<>();
    private DrawRoute drawRoute = null;
    private boolean mIsOverSpeed = false;
    private LatLng mPreviousLatLng = null;
    private LatLng mPreviousLatLngOfHistroyRoute = null;
    /**
     * Read as #AARRGGBB: alpha 0xf5, red 0xff, green 0x0d, blue 0x00.
     */
    private String mOverSpeedColor = "#f5ff0d00";
    private ArrayList<Location> mLocationList = null;
    private boolean mStopEventFlag = false;
    private List<StrokedPolyline> mPreviewRoutePolyLineList = new ArrayList<>();
    private HashMap<Integer, PreviewRouteDetailDTO> mPreviewViewPagerDetailDTOHashMap = new HashMap<>();
    /**
     * Index 0 selects the first preview polyline until the user picks another.
     */
    private int mPreviewRouteSelectedPolylineIndex = 0;
    private HashMap<Integer, List<String>> mPreviewTotalDurationTimeList = new HashMap<>();
    private List<Marker> infoWindowMarker = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.activity_monitor_route, container, false);
        // Only the layout is inflated here. SyncActivity is started with
        // SYNC_ACTIVITY_REQUEST_CODE, which is how its result is matched.
        startActivityForResult(new Intent(getActivity(), SyncActivity.class), SYNC_ACTIVITY_REQUEST_CODE);

        return mView;
    }

    /**
     * Builds storage, views, receivers and sensors in a fixed order. Any exception is logged and
     * the remaining steps are skipped, so later receivers may stay unregistered.
     */
    private void initialise() {

        try {

            // Must run first because initialization() and the checks below read mPrefManager.
            storageMediumInitialization();
            // Also creates mRouteManager, which the AlwaysOn check below needs.
            initialization(mView);
            setMonitorStatus();

            // A current route id of -1 means no route is in progress. Any other id marks the
            // display mode as changed.
            if(mPrefManager.getCurrentRouteID() != -1)
                MapConfigActivity.mIsDisplayModeChanged = true;

            if(mPrefManager.getMode().equals("Live_Tracking")) {
                startAsyncTask();
            }

            registerUIReceiver();
            registerClearMapReceiverForAlwaysOn();

            setTrackingSettingLayoutVisiblity();

            // In AlwaysOn mode a route starts by itself, but only when none is already active.
            if(mPrefManager.getCurrentRouteID() == -1 && mPrefManager.getTrackingSettings().equals("AlwaysOn")){
                mRouteManager.startRoute();
            }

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

        // If this fails, both fields stay null and the next initialization step fails on the first
        // preference read.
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

            // Lets this fragment add items to the options menu.
            setHasOptionsMenu(true);

            mRouteManager = new RouteManager(getActivity());
            mMarkerVisibilityControl = new MarkerVisibilityControl();

            // Initialize the map fragment
            SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
            // The map is delivered later through onMapReady, so mGoogleMap is not usable yet when
            // the rest of this method runs. If the child fragment is absent, findFragmentById
            // returns null and the rest of this method is skipped.
            mapFragment.getMapAsync(this);
            mCurrentLocationButton = aView.findViewById(R.id.my_location_button);

            mCurrentLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {
                    // Hides the speed and direction markers rather than removing them, so they
                    // stay in their lists.
                    mAnimationFlag = true;
                    mCurrentLocationButton.setVisibility(View.GONE);
                    invisibleMarker(mSpeedMarkerList);
                    invisibleMarker(mDirectionMarkerList);

                    // A preview location, when present, wins over the live location.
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
            // These code points are glyphs in the icomoon.ttf icon font. The text only shows as an
            // icon once that typeface is set.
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

            setMovingTextView();
            // The stop event status is reset to 0 every time the views are initialised.
            mPrefManager.setStopEventStatus(0);

            kmphView = aView.findViewById(R.id.text_speed_kmph);
            mphView = aView.findViewById(R.id.text_speed_mph);
            kmph = aView.findViewById(R.id.kmph);
            mph = aView.findViewById(R.id.mph);

            dateAndTime = aView.findViewById(R.id.date_time);
            currentTime = aView.findViewById(R.id.current_time);
            campusImage = aView.findViewById(R.id.imageViewCompass);

            kmphLayout = aView.findViewById(R.id.kmph_layout);
            mphLayout = aView.findViewById(R.id.mph_layout);
            batteryStaus = aView.findViewById(R.id.textview_battery_status);
            chargePlugin = aView.findViewById(R.id.charge_pluggin);
            speedViewLayout = aView.findViewById(R.id.speedView_layout);

            //Preview button functionality

            mPreviewButton = aView.findViewById(R.id.navigation_preview_button);
            mPreviewButton.setOnClickListener(this);

            // The preview button text is picked to contrast with the theme's primary colour: white
            // on dark, black on light.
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


            // d stays null below Lollipop, since getDrawable(int) on a context needs API 21.
            Drawable d = null;
            if((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)){

                d = getActivity().getDrawable(R.drawable.ic_phone_battery);
                d.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            }

            // setBackground needs API 16. On API 16 to 20, d is null here, so the background is
            // cleared.
            if(Build.VERSION.SDK_INT >= 16)
                batteryStaus.setBackground(d);


            routeNameBatteryStatusLayout =aView.findViewById(R.id.route_name_battery_status);
            // Hidden at start. Nothing in this method makes it visible again.
            routeNameBatteryStatusLayout.setVisibility(View.GONE);

            // One digital typeface is shared by the speed, date and clock texts.
            Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"digital_mono_italic.ttf");

            kmphView.setTypeface(type);
            mphView.setTypeface(type);
            dateAndTime.setTypeface(type);
            mph.setTypeface(type);
            kmph.setTypeface(type);
            currentTime.setTypeface(type);

            // Set only once. Unlike the TextClock, this date does not refresh by itself.
            dateAndTime.setText(UtilityManager.getCurrentDateForDD_MM_YYYY_Format());

            mPreviewViewPager = aView.findViewById(R.id.cs_maps_viewpager);
            mPreviewRouteAdapter = new PreviewRouteCustomAdapter(getActivity(), mPreviewViewPagerDetailDTOHashMap);
            mPreviewViewPager.setAdapter(mPreviewRouteAdapter);
            // Attached after the adapter, so page changes drive the map animation and the arrow
            // states.
            previewRouteViewPagerListner();

            mPreviewRoutePreviousNextLayout = aView.findViewById(R.id.arrow_layout);
            mPreviewRoutePreviousButton = aView.findViewById(R.id.left_arrow);
            UtilityManager.setFontIcon(getActivity(), mPreviewRoutePreviousButton, '\ue020', "icomoon_travel.ttf");
            mPreviewRoutePreviousButton.setOnClickListener(this);

            mPreviousRouteNextButton = aView.findViewById(R.id.right_arrow);
            UtilityManager.setFontIcon(getActivity(), mPreviousRouteNextButton, '\ue021', "icomoon_travel.ttf");
            mPreviousRouteNextButton.setOnClickListener(this);

            findingRouteLayout = aView.findViewById(R.id.finding_route_layout);
            // Long-press or hover on the finding-route layout shows this tooltip.
            TooltipCompat.setTooltipText(findingRouteLayout, "Finding route");

            routeStepsButton = aView.findViewById(R.id.route_steps_button_layout);
            routeStepsButton.setOnClickListener(this);

        } catch (Exception lException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(lException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(lException));
        }
    }

    /**
     * Keeps the map and the previous/next arrows in step with the page selected in the preview
     * pager.
     */
    private void previewRouteViewPagerListner() {

        try {

            mPreviewViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    // position is the pager index of the selected preview route.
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
            // Unlike the other catch blocks, this one only logs and does not write to the
            // exception log.
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Hides every marker in the list without removing it from the map or the list. If one marker
     * throws, the markers after it stay as they were.
     */
    private void invisibleMarker(ArrayList<Marker> lMarkerArray) {

        try {

            for(Marker marker : lMarkerArray){
                marker.setVisible(false);
            }

        } catch (Exception lException) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(lException));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(lException));
        }
    }
}
