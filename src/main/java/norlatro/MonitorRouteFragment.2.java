package norlatro;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnUserSwipeListener;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.RouteDTO;
import norlatro.dto.SnippetDto;
import norlatro.dto.StopEventDTO;
import norlatro.pref.PrefManager;
import norlatro.util.ClusterHandler;
import norlatro.util.DrawRoute;
import norlatro.util.RouteManager;
import norlatro.util.UtilityManager;
import java.util.ArrayList;
import org.json.JSONObject;

public class MonitorRouteFragment extends Fragment implements
        View.OnClickListener, OnMapReadyCallback, DialogInterface.OnCancelListener,
        GoogleMap.OnCameraMoveListener, SensorEventListener ,NavigationCallback,
        OnUserSwipeListener {

    private static final String TAG;
    private static final String ACTIVITY_NAME;

    private TextView mRouteStart,mRouteStop;
    private TextView mDialogTimer;
    private TextView mDistanceInKM;
    private TextView mMovingTime;
    private ProgressDialog monitorDialog;
    private ProgressBar mAlertDialogProgress;
    private PrefManager mPrefManager;
    private RouteManager mRouteManager = null;
    private RouteDBHelper mDatabaseManager;

    private boolean mIsStartTimerRunning;
    private Dialog alertDialog;
    private boolean mAnimationFlag = true;
    private long mTotalMovingTime;
    private LoadObject mLoadObject;
    private ClusterHandler clusterHandler;
    private ArrayList<EventDTO> mEventPoints = new ArrayList<>();
    private LatLng prevDirectionLatLng = null;
    private Marker endMarker = null;
    private ArrayList<Polyline> mPolyLinesList = new ArrayList<>();
    private DrawRoute drawRoute = null;
    private Dialog routeAlertDialog;
    private GoogleMap mGoogleMap;
    private boolean mIsOverSpeed = false;
    private LatLng mPreviousLatLng = null;
    private LatLng mPreviousLatLngOfHistroyRoute = null;
    private ArrayList<Location> mLocationList = null;
    private RelativeLayout speedViewLayout;
    private boolean mBookmarkStatus;
    private ArrayList<LatLng> mLatlngCoordinates;
    private ArrayList<BookmarkDTO> mBookmarkDTO;
    private ArrayList<StopEventDTO> mStopEventDTO;
    private TextView mPlayButtonForManual;


    private void setMovingTextView() {
        try {
            mTotalMovingTime = mPrefManager.getMovingTime();
            mMovingTime.setText(UtilityManager.gethhmmss(mTotalMovingTime));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void animateCamera(final Location location) {
        // Skipped for a null fix or when animation is turned off. The camera turns to the device's
        // bearing at zoom 16.
        if (location != null && mAnimationFlag) {
            final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraPosition position = CameraPosition.builder().
                    target(latLng).
                    zoom(16).
                    bearing(location.getBearing()).
                    build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
            // The cluster fetch runs two seconds later, after the animated camera has had time to
            // move, so it reads the new visible area. The Handler binds to the calling thread's
            // Looper, so this method must run on a Looper thread.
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
            int monitorStatus = mPrefManager.getMonitorStatus();
            if (monitorStatus == 0) {
                visibleStart();
            } else if (monitorStatus == 1) {
                // The stored distance is divided by 1000 for display; for example, 2500 shows as
                // "2.5 km". Status 0 shows the start button and 1 shows the stop button. Any other
                // value leaves the views unchanged.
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
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The blue my-location dot is shown only when no route is in progress (ID -1).
                // Without either location permission, permissions are requested instead.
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
            // Reloading runs only for a route in progress; -1 means there is none.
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
     * Replaces alertDialog on every call and returns null if inflation fails.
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

    private void configureAlertDialogProperty(View view) {
        try {
            alertDialog.setContentView(view);
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            alertDialog.setCanceledOnTouchOutside(false);
            // Only this dialog reports cancellation to this fragment. The route name dialog has no
            // cancel listener.
            alertDialog.setOnCancelListener(this);
            alertDialog.show();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void showDialog(String dialogStatus) {
        try {
            // A new dialog is created each time and cannot be cancelled by the user. It closes
            // only through dismissDialog, which closes just the latest one.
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

    private void createRouteAlertUpdateClick(EditText editText) {
        try {
            UtilityManager.hideKeyboard(getActivity(), editText);
            String mEditText = editText.getText().toString().trim();
            long routeID = mPrefManager.getCurrentRouteID();
            // Two checks are needed: a non-empty trimmed name and a route ID other than -1. Only
            // then is the name saved (status 1) and the dialog closed.
            if (mEditText.length() > 0 && routeID != -1) {
                updateRouteRecord(1, mEditText);
                routeAlertDialog.cancel();
                CreateNotYetLocationDetectAlert();
            } else {
                // A missing route ID takes priority in the message, even when the name is also
                // empty.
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

    private void createRouteAlert() {
        try {
            View view = inflateRouteAlertDialog(R.layout.route_create_route_custom_dialog);
            final EditText editText = (EditText) view.findViewById(R.id.create_route_name_et);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Any touch on the name field stops the countdown, so the user is not
                    // interrupted while typing. Returning false lets the field still take focus
                    // and show the keyboard.
                    stopCountDownTimer(0);
                    return false;
                }
            });
            mAlertDialogProgress = (ProgressBar) view.findViewById(R.id.create_route_progress);
            mDialogTimer = (TextView) view.findViewById(R.id.create_route_text);
            Button button = (Button) view.findViewById(R.id.create_route_btn);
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

    private void dismissRouteAlert() {
        try {
            // This closes alertDialog only. routeAlertDialog is closed by the create button after
            // a valid name.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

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

    private void setTrackingSettingLayoutVisiblity() {
        try {
            // There are three layouts. Manual live tracking shows the play button until a route
            // exists, then the live controls. Other live tracking settings show the speed view.
            // Any other mode hides all three.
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

    private void RemoveAndDrawPolylineWhileDisplayModeChange() {
        try {
            // Redraws only when a route is active and the display mode flag is set. Overlays,
            // polylines and cached points are cleared, and drawRoute is set to null so that
            // startAsyncTask rebuilds the route from scratch.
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
            Intent intentBroadcast = new Intent();
            JSONObject jsonObject = new JSONObject();
            // Tells the map fetch receiver to stop observing, through a local broadcast in this
            // process. Failures go only to logcat, not to the exception log.
            jsonObject.put("syncType", "StopObserver");
            intentBroadcast.putExtra("syncInfo", jsonObject.toString());
            intentBroadcast.setAction("FetchMapRecords");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentBroadcast);
        }catch (Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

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

    private void insertRouteRecord() {
        try {
            String defaultRoute = UtilityManager.getDefaultRoute();
            long currentTimes = UtilityManager.getCurrentTimes();
            RouteDTO routeData = new RouteDTO(defaultRoute, "#a8838383", String.valueOf(currentTimes), String.valueOf(0L), 0, 0, 0, 0L, 0.0f, 0L, 0L);
            long insertRouteRecord = mDatabaseManager.insertRouteRecord(routeData);
            // If the insert returns -1, the current route ID is left unchanged.
            if (insertRouteRecord != -1) {
                mPrefManager.setCurrentRouteID(insertRouteRecord);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Does nothing unless the monitor status is 0, so a repeated start tap cannot open a second
     * route. The status becomes 1 only after the route record, the name dialog and the stop button
     * are set up, so setMonitorStatus(1) must stay after them.
     */
    private void monitorStart() {
        try {
            if (mPrefManager.getMonitorStatus() == 0) {
                registerUIReceiver();
                mRouteManager.startRoute(); // start route.
                // Must follow startRoute and come before createRouteAlert. The name dialog checks
                // the current route ID that this call stores.
                insertRouteRecord();
                clearMapOverlays();
                clearPolyLine();
                createRouteAlert();
                visibleStop();
                mPrefManager.setMonitorStatus(1);
                startCountDownTimer(1, "", "", false, null);
                addBookmarkView();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void monitorStop() {
        try {
            // Mirrors monitorStart: runs only while the status is 1.
            if (mPrefManager.getMonitorStatus() == 1) {
                removeUIReceiver();
                mRouteManager.stopRoute();
                String strNewLocationSnip = UtilityManager.getSnip(UtilityManager.getCurrentTimes());
                // The end marker uses the live position first, then the last point of the reloaded
                // history route. If neither is known, no end marker is drawn.
                if (mPreviousLatLng != null) {
                    drawMarker(2, mPreviousLatLng.latitude, mPreviousLatLng.longitude
                            , new SnippetDto("Ending Location", strNewLocationSnip, ""));
                } else if(mPreviousLatLngOfHistroyRoute != null){
                    drawMarker(2, mPreviousLatLngOfHistroyRoute.latitude, mPreviousLatLngOfHistroyRoute.longitude
                            , new SnippetDto("Ending Location", strNewLocationSnip, ""));
                }
                // Closes any open stop event before the route record is marked stopped (status 2),
                // so the stop time is already added to the route total.
                updateStopEventRecord();
                updateRouteRecord(2, ""); //Stop status update
                visibleStart(); // route start visible
                UtilityManager.deAllocatePreferenceValues(getActivity());
                stopRouteMovingTime();
                removeBookmarkView();
                deAllocateValues();
                dismissRouteAlert();
                // A fresh DrawRoute replaces the one used during monitoring, so the next route
                // starts with empty drawing state.
                drawRoute = new DrawRoute(mGoogleMap, "", 10f, getActivity());
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void deAllocateValues() {
        try {
            mTotalMovingTime = 0;
            mIsStartTimerRunning = false;
            mBookmarkStatus = false;
            // The coordinate list is set to null, while the bookmark and stop event lists are kept
            // and only emptied. Code that reads mLatlngCoordinates after a reset must allow for
            // null.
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
            long stopEventID = mPrefManager.getStopEventID();
            if (stopEventID != -1) {
                StopEventDTO eventRecordForId = mDatabaseManager.getStopEventRecordForId(stopEventID);
                long currentTimes = UtilityManager.getCurrentTimes(); // Millis
                // The stop duration runs from the stored start time to now. For example, a
                // from-time of 1000000 and a current time of 1090000 give 90000 ms.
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
                // Resetting to -1 keeps this duration from being added to the route's total stop
                // time a second time. A later call then skips the whole block.
                mPrefManager.setStopEventID(-1); // default value.
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private void clearPolyLine() {
        try {
            if (mPolyLinesList.size() > 0) {
                // Each line is removed from the map before the list is cleared. Clearing the list
                // alone would leave the lines drawn.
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
}
