package norlatro;
import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnUserSwipeListener;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.SnippetDto;
import norlatro.dto.StopEventDTO;
import norlatro.pref.PrefManager;
import norlatro.util.NorlaTroActions;
import norlatro.util.UtilityManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live route monitor screen that draws fixes from the map-update broadcast as markers and a path,
 * tracks stop events, and counts moving time once per second.
 */
public class MonitorRouteFragment extends Fragment implements View.OnClickListener,OnMapReadyCallback,DialogInterface.OnCancelListener, GoogleMap.OnCameraMoveListener,
        SensorEventListener, NavigationCallback,OnUserSwipeListener{

    private static final String ACTIVITY_NAME;
    private BroadcastReceiver mUpdateUIReceiver;

    private ProgressDialog locationDetectAlertDialog;
    private Dialog alertDialog, routeAlertDialog;
    private TextView mDialogTimer;
    private ProgressBar mAlertDialogProgress;

    private CountDownTimer mAlertTimer;
    private PrefManager mPrefManager;
    private Timer mStartTimer;
    private long mTotalMovingTime;
    private LinearLayout mClearButtonLayout;

    private GoogleMap mGoogleMap;

    private RouteDBHelper mDatabaseManager;

    private ArrayList<Marker> markerArrayList = new ArrayList<>();
    private double bookmarkLatitude = 0.0, bookmarkLongitude = 0.0;

    private TextView mSpeed, mDistanceInKM, mMovingTime;

    private boolean mBookmarkStatus;
    private boolean mIsStartTimerRunning;
    private String mSubCategorySelectedName = "";
    private HashMap<Marker, SnippetDto> markerSnippetDtoHashMap = new HashMap<>();
    private Long mStopEventId;
    private Marker stopMarker = null;

    private ArrayList<Marker> mDirectionMarkerList = new ArrayList<Marker>();
    private LatLng prevDirectionLatLng = null;

    private Marker endMarker = null;
    private LatLng mPreviousLatLng = null;

    private ArrayList<Location> mLocationList = null;

    private ArrayList<LatLng> mLatlngCoordinates;
    private boolean mStopEventFlag = false;


    /**
     * The dialog is shown only when getLocationStatus() returns true. Its Cancel button only
     * dismisses it.
     */
    private void CreateNotYetLocationDetectAlert() {
        try {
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


    /**
     * Does nothing when no dialog was ever created. It is called on every location broadcast.
     */
    private void DismissNotYetLocationDetectAlert() {
        try
        {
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
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NorlaTroActions.getMapUiUpdateActionName(getActivity()));

            mUpdateUIReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Any location broadcast means a fix has arrived, so the waiting dialog is
                    // dismissed first.
                    DismissNotYetLocationDetectAlert();

                    // The bookmark view is added on a location update only while mBookmarkStatus
                    // is false.
                    if (!mBookmarkStatus) {
                        addBookmarkView();
                    }

                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String distance = bundle.getString("totaldistance");
                        Location location = (Location) bundle.getParcelable("locationobject");
                        float locationSpeed = location.getSpeed();

                        mDistanceInKM.setText(distance);
                        mSpeed.setText(String.format("%s km/h", UtilityManager.getAverageSpeed(locationSpeed)));

                        String activityType = bundle.getString("activityType");
                        // A fix counts as a stop only when the activity type is exactly "still"
                        // and the reported speed is exactly 0.0; any other combination takes the
                        // moving branch. A null "activityType" extra throws here and the catch
                        // skips the rest of this update.
                        if (activityType.equals("still") && location.getSpeed() == 0.0) {
                            StopEventDTO stopEventRecord = mDatabaseManager.getStopEventRecordForId(mPrefManager.getStopEventID());
                            // The stop event ID is kept in a field so that, once movement resumes,
                            // the moving branch re-reads this same record and not whatever ID the
                            // preferences hold by then.
                            mStopEventId = mPrefManager.getStopEventID();

                            if (stopEventRecord != null) {

                                // Snippet layout is from date and time, "to", to date and time,
                                // then the duration of toTime minus fromTime. For example, from
                                // 1000 and to 61000 give a difference of 60000 ms. Both times are
                                // stored as strings, and a non-numeric value throws
                                // NumberFormatException.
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

                            // When movement resumes after a stop, the stop record is read again
                            // and its snippet replaces the one stored for stopMarker, so the popup
                            // shows the final to-time and duration. If the record is gone, the
                            // snippet becomes an empty string.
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
                        // Runs for every update that carries extras, whether stopped or moving.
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

    private void drawEndMarker(LatLng endMarkerOption, float rotation) {
        try {
            // The heading marker is created once and then only moved and rotated. The 0.5/0.5
            // anchor centres the icon on the point so rotation pivots there, and flat keeps it
            // aligned with the map.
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
                // Direction markers are spaced by distance from the last marker placed, not from
                // the last fix, because prevDirectionLatLng moves only when a marker is added. All
                // of them are created hidden.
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
        // 0 is returned only if the assignment below throws.
        int direction_arrow = 0;
        try {
            direction_arrow = R.drawable.direction_arrow_black;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return direction_arrow;
    }

    private void drawColorPolyLineAndLocationMarker(Location location) {
        try {
            // A route ID of -1 means no route is active, and then nothing is drawn.
            if (mPrefManager.getCurrentRouteID() != -1L) {
                // The path is drawn in "Live_head_with_path" mode or under "Manual" tracking.
                // "Live_head" mode only moves the heading marker and records the previous point.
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

    private void drawMapView(Location location) {
        try {
            mClearButtonLayout.setVisibility(View.VISIBLE);
            String locationProvider = location.getProvider();

            // While the display mode change flag is set, fixes are only buffered in mLocationList,
            // if one exists, and nothing is drawn.
            if(MapConfigActivity.mIsDisplayModeChanged){
                if(mLocationList != null){
                    mLocationList.add(location);
                }
                return;
            }


            // Once a previous point exists, or route coordinates are already loaded, only
            // GPS-provider fixes are drawn. The first fix of a route with no coordinates is drawn
            // whatever its provider, and it gets the start marker.
            if (mPreviousLatLng != null) {
                if (locationProvider.equals(LocationManager.GPS_PROVIDER)) {
                    drawColorPolyLineAndLocationMarker(location);
                }
            } else if (mLatlngCoordinates == null || mLatlngCoordinates.isEmpty()) {
                ArrayList<EventDTO> eventRecords = new ArrayList<>();
                eventRecords.addAll(mDatabaseManager.getEventRecordWithID(String.valueOf(mPrefManager.getCurrentRouteID())));
                // An empty event list makes get(0) throw, and the catch then skips the start
                // marker for this fix. The snippet is built before the route ID check, so this can
                // throw even when no route is active.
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
     * Every marker added here is also tracked in markerArrayList. Null is returned if adding
     * fails, and callers check for that.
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

            // setMyLocationEnabled needs fine or coarse location permission, so this returns
            // unless at least one is granted.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (mGoogleMap != null) {
                // The my-location layer is hidden while a route is active and shown when none is.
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
     * Marker type codes: 1 start, 2 end, 3 normal bookmark, 4 photo bookmark, 5 stop, 6 ads
     * report, 7 prospectus report. Any other value adds nothing. A snippet is stored only when a
     * marker was actually created.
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
                // The end marker is drawn only while an event ID other than -1 is set.
                if (mPrefManager.getEventID() != -1L) {
                    marker = markerProperties(R.drawable.ic_end_marker, latitude, longitude);
                }
            } else if (type == 3) {
                marker = markerProperties(R.drawable.ic_normal_bookmark_marker, latitude, longitude);
            } else if (type == 4) {
                marker = markerProperties(R.drawable.ic_photo_bookmark_marker, latitude, longitude);
            } else if (type == 5) {
                marker = markerProperties(R.drawable.ic_stop_location_marker, latitude, longitude);
                // Only the most recent stop marker is kept, because the receiver rewrites the
                // snippet for this marker when movement resumes.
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
            if (mUpdateUIReceiver != null) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught and logged. The field is not cleared afterwards.
                getActivity().unregisterReceiver(mUpdateUIReceiver);
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    private void startCountDownTimer(final int type, final String category, final String subCategory, final boolean isBookmarkLaterUpdate, final BookmarkDTO bookmarkDTO) {
        try {
            // A 10-second countdown that ticks every second. The shown value is whole seconds
            // left, truncated, so 4700 ms shows "4".
            mAlertTimer = new CountDownTimer(10000, 1000) {
                public void onTick(long millisUntilFinished) {
                    mDialogTimer.setVisibility(View.VISIBLE);
                    mDialogTimer.setText(String.valueOf(millisUntilFinished / 1000));
                }

                public void onFinish() {
                    mDialogTimer.setText("");
                    // Only type 4 saves a bookmark when the countdown expires. The other types
                    // just close their dialog through stopCountDownTimer.
                    if (type == 4) {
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

    private void insertBookMarkDetailInLater(String category, String subCategory) {
        try {
            long mGlobalEventId = mPrefManager.getEventID();
            EventDTO eventDTO = mDatabaseManager.getEventRecordWithID(mGlobalEventId);
            long bookmarkTimeInMilliSecond = UtilityManager.getCurrentTimes();

            // Without an event record, the bookmark keeps the coordinates from the previous
            // bookmark, or 0.0 if there was none.
            if (eventDTO != null) {
                bookmarkLatitude = eventDTO.getLatitude();
                bookmarkLongitude = eventDTO.getLongitude();
            }
            mSubCategorySelectedName = subCategory;
            if(isValidLocation()){
                insertReportBookmark(new BookmarkDTO(mGlobalEventId, "", String.valueOf(bookmarkTimeInMilliSecond), "report"
                        , bookmarkLatitude, bookmarkLongitude, "", "", 0, 1, category, subCategory));
                visibleLaterBookmarkPanel();
                // The selected subcategory is cleared only after a successful insert. When the
                // location check fails, it stays set.
                mSubCategorySelectedName = "";
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    private void stopCountDownTimer(int type) {
        try {
            if (mAlertTimer != null) {
                mAlertTimer.cancel();
                mAlertDialogProgress.setVisibility(View.GONE);
                // Type 0 removes the timer text from layout with GONE. Other types keep its space
                // with INVISIBLE.
                if (type == 0) {
                    mDialogTimer.setVisibility(View.GONE);
                } else {
                    mDialogTimer.setVisibility(View.INVISIBLE);
                }
            }
            // Type 1 closes the route dialog and then shows the waiting-for-location dialog. Types
            // 2 to 4 close the general alert dialog.
            if (routeAlertDialog != null && type == 1) {
                routeAlertDialog.cancel();
                CreateNotYetLocationDetectAlert();
            } else if (alertDialog != null && (type == 2 || type == 3 || type == 4)) {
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
            // A cancelled java.util.Timer cannot be rescheduled, so any old one is cancelled and a
            // fresh one created. This keeps a single ticker and prevents double counting.
            if (mStartTimer != null)
                mStartTimer.cancel();

            // Counting resumes from the stored moving time. The running total is kept only in
            // mTotalMovingTime and is not written back here.
            mTotalMovingTime = mPrefManager.getMovingTime();

            mStartTimer = new Timer();
            mStartTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the view update is posted to
                    // the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The counter advances only while monitor status is 1. Each one-second
                            // tick adds 1000 ms, so 59000 becomes 60000.
                            if (mPrefManager.getMonitorStatus() == 1) {
                                long lMovingTime = mTotalMovingTime + 1000;
                                mMovingTime.setText(UtilityManager.gethhmmss(lMovingTime));
                                mTotalMovingTime = lMovingTime;
                            }
                        }
                    });
                }
            }, 0, 1000);
            // The receiver checks this flag so that consecutive moving fixes do not restart the
            // timer.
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
                // Clearing both the timer and the flag lets the next moving fix start a new timer.
                mStartTimer = null;
                mIsStartTimerRunning = false;
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

}
