package norlatro;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evravan.norlatro.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.snackbar.Snackbar;
import norlatro.adapter.ReportBookmarkCategoryListAdapter;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnUserSwipeListener;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.PreviewRouteDetailDTO;
import norlatro.dto.RouteDTO;
import norlatro.pref.PrefManager;
import norlatro.util.DrawRoute;
import norlatro.util.UtilityManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that monitors a route on a map: clearing map overlays, updating route records,
 * Play Services and GPS checks, click handling for the monitor screen's buttons, and
 * route preview and report bookmark dialogs.
 */
public class MonitorRouteFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, DialogInterface.OnCancelListener,
        GoogleMap.OnCameraMoveListener, SensorEventListener, NavigationCallback, OnUserSwipeListener {

    private static final String ACTIVITY_NAME;
    private static final String TAG;

    private LinearLayout mClearButtonLayout;
    private RouteDBHelper mDatabaseManager;
    private GoogleMap mGoogleMap;
    private PrefManager mPrefManager;
    private AlertDialog mReportBookmarkCategoryAlertDialog;
    /**
     * Set when a location is available and cleared after each route start.
     */
    private boolean mLocationAvailability = false;
    private View mView = null;
    private ArrayList<Marker> markerArrayList = new ArrayList<>();
    private ArrayList<Marker> mDirectionMarkerList = new ArrayList<>();
    private ArrayList<Marker> mSpeedMarkerList = new ArrayList<>();
    private Marker endMarker = null;
    private DrawRoute drawRoute = null;
    private boolean mIsOverSpeed = false;
    /**
     * Color string passed to DrawRoute when the route is redrawn while over speed.
     */
    private String mOverSpeedColor = "#f5ff0d00";

    private LatLng mPreviewRouteMarkerDestinationLatLong;
    private RelativeLayout laterBookmarkPanel;
    private Dialog routeAlertDialog;

    private ImageButton mLaterReportButton;
    private TextView mPlayButtonForManual, mDistanceInKM, mMovingTime, mSpeed;
    private List<StrokedPolyline> mPreviewRoutePolyLineList = new ArrayList<>();

    private HashMap<Integer, PreviewRouteDetailDTO> mPreviewViewPagerDetailDTOHashMap = new HashMap<>();
    private TreeMap<Integer, java.util.List<LatLng>> mPreviewRouteXmlFormatParsedTotalRouteTreeMap;
    private Button mPreviewButton;
    private LinearLayout mPreviewRoutePreviousNextLayout;
    private ImageView mNavigationButton;
    private ViewPager mPreviewViewPager;
    private int mPreviewRouteSelectedPolylineIndex = 0;
    private RelativeLayout routeStepsButton;
    private HashMap<Integer, List<String>> mPreviewTotalDurationTimeList = new HashMap<>();
    private List<Marker> infoWindowMarker = new ArrayList<>();

    /* Remove route marker*/
    private void removeMarker(ArrayList<Marker> markerList) {

        try {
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

    private void clearMapOverlays() {

        try {
            mClearButtonLayout.setVisibility(View.GONE);

            // Markers are removed from the map before their lists are cleared, since the list
            // holds the only references used to remove them.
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

    private void updateRouteRecord(int actionFlag, String routeName) {

        try {
            long routeID = mPrefManager.getCurrentRouteID();
            RouteDTO pRouteDTO = new RouteDTO();
            pRouteDTO.setRouteID(routeID);
            // Flag 1 renames the current route and flag 2 stops it; any other flag does nothing. A
            // route ID of -1 means no route is in progress, and then neither action runs.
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
                    // A null event list counts as empty, so the route is deleted rather than kept
                    // with no events.
                    if (eventDTOArrayList == null || eventDTOArrayList.isEmpty()) {
                        // A route without events is not kept
                        mDatabaseManager.removeRoute(routeID);
                    } else {
                        if (id != -1) {
                            Toast.makeText(getActivity(), "Route updated successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The current route ID goes back to -1 whenever a stop is handled, whether or
                    // not the route was kept, so the play button can start a new route.
                    mPrefManager.setCurrentRouteID(-1L);
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }

    }

    private boolean checkPlayServices() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());

        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // 9000 is the request code passed with the resolution dialog. Both failure paths
                // return false; an unresolvable error also finishes the activity.
                googleAPI.getErrorDialog(getActivity(), result, 9000).show();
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

    /**
     * Returns false if the location service cannot be read.
     */
    private boolean isGPSEnabled() {
        boolean isEnable = false;
        try {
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

        int id = view.getId();
        switch (id) {
            case R.id.route_monitor_btn_stop:
                if (mPrefManager.getCurrentRouteID() != -1) {
                    showDialog("Route Stopping...");

                    // The stop work runs 2 seconds later while the progress dialog shows; the
                    // control visibility below changes at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked before monitorStop because the lookup uses the current route
                            // ID as it stands before the route is stopped.
                            boolean isLaterBookExist = isLaterBookmarksAvailable();
                            monitorStop();
                            dismissDialog();
                            getLocationAvailability();
                            if (isLaterBookExist) {
                                laterBookmarkPanel.setVisibility(View.GONE);
                                mLaterReportButton.setVisibility(View.GONE);
                                pendingBookmarkInfoAlertWhenStopRoute();
                            }
                        }
                    }, 2 * 1000);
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
                                if (mIsOverSpeed) {
                                    // Replaces the DrawRoute after clearing, in the over-speed
                                    // color while mIsOverSpeed is set and with an empty color
                                    // string otherwise.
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
                // The discard button's tag must hold the BookmarkDTO it acts on.
                BookmarkDTO bookmarkDTO = (BookmarkDTO) view.getTag();
                showAlertForBookmarkDiscardConfirmation(bookmarkDTO);
                break;

            case R.id.route_monitor_play_button:
                // Short-circuit order matters: checkPlayServices can show an error dialog or
                // finish the activity, and it is reached only when no route is running and GPS is
                // on.
                if (mPrefManager.getCurrentRouteID() == -1 && isGPSEnabled() && checkPlayServices() && mLocationAvailability) {
                    showDialog("Route Creating...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            monitorStart();
                            dismissDialog();
                        }
                    }, 2 * 1000);
                    // The location flag is used up by each start, so a later start waits until
                    // location is reported available again.
                    mLocationAvailability = false;
                } else {
                    // Each failed check shows its own message and returns, so the live controls
                    // are shown only when a start was scheduled.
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
                    // Builds a navigation URI from the preview destination, for example
                    // "google.navigation:q=12.9,77.6". The destination must be set before this
                    // button is used.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + mPreviewRouteMarkerDestinationLatLong.latitude + "," + mPreviewRouteMarkerDestinationLatLong.longitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Limits the intent to Google Maps, whose presence was checked above.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } else {
                    Toast.makeText(getActivity(), "Kindly Install Google Map", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.left_arrow:
                previewRoutePreviousRecord();
                // Arrow buttons are enabled or disabled from the page the pager lands on after the
                // move.
                previewRouteNextPreviousButtonEnableDisable(mPreviewViewPager.getCurrentItem());
                break;

            case R.id.right_arrow:
                previewRouteNextRecord();
                previewRouteNextPreviousButtonEnableDisable(mPreviewViewPager.getCurrentItem());
                break;

            case R.id.route_steps_button_layout:
                Intent preview_step_intent = new Intent(getActivity(), PreviewStepsActivity.class);
                // The map travels as a Serializable extra, so its values must be serializable too.
                preview_step_intent.putExtra("preview", mPreviewViewPagerDetailDTOHashMap);
                startActivity(preview_step_intent);
                break;

        }
    }

    /**
     * Returns false if the lookup throws for any reason.
     */
    private boolean appInstalledOrNot(String uri) {

        try {
            PackageManager pm = getActivity().getPackageManager();
            boolean app_installed = MonitorRouteFragment.isPackageInstalled(uri, pm);
            return app_installed;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * An app that is installed but disabled counts as not installed.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packagename, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showPreviewDirectionRoute() {

        try {

            mPreviewButton.setVisibility(View.GONE);
            mNavigationButton.setVisibility(View.GONE);
            mPreviewRoutePreviousNextLayout.setVisibility(View.VISIBLE);
            routeStepsButton.setVisibility(View.VISIBLE);
            previewRouteViewPager();
            // The preview always starts on the first page.
            previewRouteNextPreviousButtonEnableDisable(0);
            drawSelectedRouteALone();

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }


    private void drawSelectedRouteALone() {

        try {

            // Earlier preview polylines are removed so only the selected route stays drawn.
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

            // Needs the parsed route map to be set; if it is null the call throws and only the log
            // records it.
            if (mPreviewRouteXmlFormatParsedTotalRouteTreeMap.containsKey(mPreviewRouteSelectedPolylineIndex)) {

                int fillColor = ContextCompat.getColor(getActivity(), R.color.fillcolor);
                int strokeColor = ContextCompat.getColor(getActivity(), R.color.light_blue);
                StrokedPolylineOptions rectOptions = new StrokedPolylineOptions();
                rectOptions.width(17.0f)
                        .fillColor(fillColor)
                        .strokeColor(strokeColor)
                        .addAll(mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(mPreviewRouteSelectedPolylineIndex))
                        .strokeWidth(2.0f);
                StrokedPolyline strokedPolyline = rectOptions.addPolylineTo(mGoogleMap);
                // The tag holds the route's index in the parsed route map.
                strokedPolyline.setTag(mPreviewRouteSelectedPolylineIndex);
                mPreviewRoutePolyLineList.add(strokedPolyline);

                int centerPoint = 0;
                // The info window sits on the middle point of the route. With 7 points it uses
                // index 3; with 1 or 2 points it uses index 0. An empty point list throws and is
                // only logged.
                if (mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(mPreviewRouteSelectedPolylineIndex).size() > 2) {
                    centerPoint = mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(mPreviewRouteSelectedPolylineIndex).size() / 2;
                }
                showInfoWindow(mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(mPreviewRouteSelectedPolylineIndex).get(centerPoint), mPreviewTotalDurationTimeList.get(mPreviewRouteSelectedPolylineIndex), true);

            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    private void pendingBookmarkInfoAlertWhenStopRoute() {

        try {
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
            // Allows four lines so the long message is not cut short at the default line limit.
            tv.setMaxLines(4);
            snackbar.show();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * True only when the current route has report bookmarks saved for later. Returns false if the
     * lookup fails or returns null.
     */
    private boolean isLaterBookmarksAvailable() {
        boolean isLaterBookmarks = false;
        try {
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
            String category = mPrefManager.getCategory();
            // The preference must hold JSON with a "ReportBookmarkCategories" array of objects
            // that each have a "Name". Malformed data throws, and no dialog opens.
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
            GridView report_bookmark_category_gridview = (GridView) convertView.findViewById(R.id.report_bookmark_category_gridview);
            ReportBookmarkCategoryListAdapter adapter = new ReportBookmarkCategoryListAdapter(getActivity(),
                    reportBookmarkCategoryList);
            report_bookmark_category_gridview.setAdapter(adapter);

            // A single category gets the full width; any other count uses two columns.
            if (reportBookmarkCategoryList.size() == 1) {
                report_bookmark_category_gridview.setNumColumns(1);
            } else {
                report_bookmark_category_gridview.setNumColumns(2);
            }

            report_bookmark_category_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The category dialog is closed before the sub-category dialog opens. The
                        // field is set below, before show, so it is assigned by the time a click
                        // can arrive.
                        mReportBookmarkCategoryAlertDialog.cancel();
                        reportBookmarkSubCategoryDialog(reportBookmarkCategoryList.get(position));
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            });

            mReportBookmarkCategoryAlertDialog = builder.create();
            Window window = mReportBookmarkCategoryAlertDialog.getWindow();
            // The view is set after create and before show, and the window is sized to wrap its
            // content.
            mReportBookmarkCategoryAlertDialog.setView(convertView);
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            mReportBookmarkCategoryAlertDialog.show();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

}
