package norlatro;
import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.model.DirectionsResult;
import norlatro.callback.CSMapReady;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnUserSwipeListener;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.Image;
import norlatro.dto.SnippetDto;
import norlatro.dto.StopEventDTO;
import norlatro.pref.PrefManager;
import norlatro.routehistory.RouteListActivity;
import norlatro.util.ClusterHandler;
import norlatro.util.DrawRoute;
import norlatro.util.UtilityManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Map fragment that shows the live route, its start, stop and bookmark markers, a rotating compass
 * image, and attached photos.
 */
public class MonitorRouteFragment extends Fragment implements
        View.OnClickListener, OnMapReadyCallback,
        DialogInterface.OnCancelListener,
        GoogleMap.OnCameraMoveListener, SensorEventListener, NavigationCallback, OnUserSwipeListener {

    private static final String ACTIVITY_NAME;
    private GoogleMap mGoogleMap;
    private boolean mLocationAvailability = false;
    private PrefManager mPrefManager;
    private LoadObject mLoadObject;
    private ClusterHandler clusterHandler;
    private View mView = null;
    private boolean mAnimationFlag = true;
    private LocationListener mLocationListener;
    private LocationManager mLocationManager;
    private ImageView mCurrentLocationButton;
    private RelativeLayout layoutMain = null;
    private RelativeLayout mBookmarkPanel;
    /**
     * Position used when drawing an updated report bookmark.
     */
    private double bookmarkLatitude = 0.0;
    private double bookmarkLongitude = 0.0;
    private LinearLayout mLiveRouteControlLayout;
    private RouteDBHelper mDatabaseManager;
    private ArrayList<BookmarkDTO> mBookmarkDTO;
    private ArrayList<StopEventDTO> mStopEventDTO;
    private LinearLayout mClearButtonLayout;
    private static final String TAG;
    private ImageView campusImage;
    private Location mCurrentLocation;
    private SensorManager mSensorManager;
    /*****************Images*****************/
    private String mCurrentPhotoPath;
    /**
     * Static, so the flag is shared by all instances of this fragment.
     */
    public static boolean isLaterChanged = false;
    private ArrayList<String> selectedImagesPath;

    private ViewPager mPreviewViewPager;
    /**
     * Last rotation applied to the compass image, used as the start of the next animation.
     */
    private float currentDegree = 0f;
    /****************** Live route events ****************/
    private ArrayList<EventDTO> mEventPoints = new ArrayList<>();
    private ArrayList<Marker> mDirectionMarkerList = new ArrayList<>();
    private ArrayList<Marker> mSpeedMarkerList = new ArrayList<>();
    private DrawRoute drawRoute = null;
    private ArrayList<LatLng> mLatlngCoordinates;
    private MarkerVisibilityControl mMarkerVisibilityControl;
    private CountDownTimer mAlertTimer;
    private BroadcastReceiver mClearMapReceiver, mBatteryReceiver;
    private BroadcastReceiver uiReceiver;
    private DirectionsResult mDirectionApiResult;
    /**
     * Index of the chosen preview polyline, defaulting to the first route.
     */
    private int mPreviewRouteSelectedPolylineIndex = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request codes: 100 is camera capture, 7654 is the route list and 1 is map config
            // (both started from the options menu), 2000 is the image picker and 46673 reruns
            // initialise.
            if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK) {
                    // The path must be added to selectedImagesPath before createThumbnail runs.
                    saveCameraImageFile(mCurrentPhotoPath);
                    createThumbnail();
                }
            } else if (requestCode == 7654) {
                // The static flag is set outside this method and cleared here, so the later panel
                // opens once per change.
                if (isLaterChanged) {
                    visibleLaterBookmarkPanel();
                    isLaterChanged = false;
                }
            } else if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // If the "images" extra is absent, the loop throws and the catch below only
                    // logs it, so no thumbnail is built.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                    for (Image image : images) {
                        saveGalleryImageFile(image.path);
                    }
                    createThumbnail();
                }
            } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                setLayoutVisbilityAndHandleDisplayModeChange();
                setTrackingSettingLayoutVisiblity();
            } else if (requestCode == 46673 && resultCode == Activity.RESULT_OK) {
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
            for (BookmarkDTO bookmarkDTO : mBookmarkDTO) {
                if ("location".equals(bookmarkDTO.getType())) {
                    String snip = makeSnippetDescription(bookmarkDTO);
                    drawMarker(3, bookmarkDTO.getLatitude(), bookmarkDTO.getLongitude(), new SnippetDto("Location Bookmark", snip, ""));
                } else if ("photo".equals(bookmarkDTO.getType())) {
                    String snip = makeSnippetDescription(bookmarkDTO);
                    // The first stored image becomes the marker preview. A photo bookmark with no
                    // images throws, which stops drawing the bookmarks after it.
                    String imagePath = (String) mDatabaseManager.getBookmarkImagesDTO(bookmarkDTO.getBookmarkID()).get(0);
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
            // A status of 1 marks a stop event still in progress. The marker uses the event
            // record's position, not the stop record's.
            if (mPrefManager.getStopEventStatus() == 1L) {
                StopEventDTO stopEventDTO = mDatabaseManager.getStopEventRecordForId(mPrefManager.getStopEventID());
                EventDTO eventDTO = mDatabaseManager.getEventRecordWithID(mPrefManager.getEventID());
                if (stopEventDTO != null) {
                    // The end date and duration come from the stored toTime, but the end time of
                    // day is the current time. Non-numeric times throw and no marker is drawn.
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
            // One bad record throws out of the loop, so later stop events get no marker.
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

    private boolean getLocationStatus() {
        boolean status = false;
        try {
            // True only when a route is active and no event is recorded; -1 marks "none" for both
            // IDs.
            if ((mPrefManager.getCurrentRouteID() != -1) && (mPrefManager.getEventID() == -1)) {
                status = true;
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return status;
    }

    /**
     * Returns the view held in mView rather than the one the base class tracks.
     */
    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // The map must be stored first because the helpers and listener registrations below
            // read mGoogleMap.
            mGoogleMap = googleMap;
            addMapProperty();
            markerClickWindow();
            infoWindowClick();
            getLocationAvailability();
            getCurrentLocation();
            drawRoute = new DrawRoute(mGoogleMap, "", 10f, getActivity());
            myLocationVisiblity();
            mGoogleMap.setOnCameraMoveListener(this);
            // The host is notified only when it implements CSMapReady.
            if (getContext() instanceof CSMapReady) {
                CSMapReady csMapReady = (CSMapReady) getContext();
                if (csMapReady != null) {
                    csMapReady.onCSMapReady();
                }
            }
            previewRoutePolylineClickAction();
            // The cluster handler is created last and reports navigation and swipes back to this
            // fragment.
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
            mGoogleMap.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
                @Override
                public void onPolylineClick(Polyline polyline) {
                    try {
                        if (mPreviewViewPager != null) {
                            // A polyline selects a route only while the preview pager is hidden.
                            if (mPreviewViewPager.getVisibility() != View.VISIBLE) {
                                // The polyline tag is unboxed to int, so a polyline without an
                                // Integer tag throws and is only logged.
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
        try {
            // Cancelling the dialog stops the pending alert countdown.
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
            if (mCurrentLocationButton.getVisibility() == View.VISIBLE) {
                if (mMarkerVisibilityControl == null) {
                    mMarkerVisibilityControl = new MarkerVisibilityControl();
                }
                CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
                // Both levels at 0 means no band has been recorded yet, so visibility is always
                // recalculated.
                if ((mMarkerVisibilityControl.zoomLevelOne == 0) && (mMarkerVisibilityControl.zoomLevelTwo == 0)) {
                    mMarkerVisibilityControl.handleMarkerVisibility(cameraPosition, mSpeedMarkerList);
                    mMarkerVisibilityControl.handleMarkerVisibility(cameraPosition, mDirectionMarkerList);
                } else {
                    // Markers are recalculated only when the zoom leaves the band between
                    // zoomLevelTwo and zoomLevelOne. With zoomLevelOne 15 and zoomLevelTwo 12, a
                    // zoom of 13 is skipped while 16 or 11 updates both marker lists.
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
            if ((mLatlngCoordinates != null) && (!mLatlngCoordinates.isEmpty())) {
                // The date comes from mEventPoints while the position comes from
                // mLatlngCoordinates. Both lists must start with the same point, and an empty
                // mEventPoints throws here.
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
            // The reading is rounded to whole degrees and negated so the image turns against the
            // device: 90.4 becomes -90.
            float degree = Math.round(sensorEvent.values[0]);
            degree = -degree;
            // The animation starts from the last applied angle so successive readings rotate on
            // from where the image stopped.
            RotateAnimation ra = new RotateAnimation(
                    currentDegree,
                    degree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            ra.setDuration(210);
            // Without fill-after, the image would snap back to its unrotated state when the
            // animation ends.
            ra.setFillAfter(true);
            campusImage.startAnimation(ra);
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
        if (id == R.id.route_list_menu_item) {
            try {
                Intent intent = new Intent(getActivity(), RouteListActivity.class);
                startActivityForResult(intent, 7654);
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
            }
            return true;
        } else if (id == R.id.mapConfig_settings) {
            // This reuses request code 1, which is also the permission request code. The two
            // arrive through different callbacks.
            startActivityForResult(new Intent(getActivity(), MapConfigActivity.class), 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save the captured image
     */
    public void saveCameraImageFile(String mCurrentPhotoPath) {
        try {
            // The path returned by changeOrientation is stored and the captured original is
            // deleted. Gallery originals are left in place.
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
        // Only request code 1 is handled, matching getPermissions.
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
        // Runtime requests apply from Android M on. Earlier versions grant at install.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {// Android M and above
            UtilityManager.requestPermissions(getActivity(), layoutMain, permissionRequest,
                    1,
                    "Location & Storage permission is required to access your location & storage");
        }
    }

    private void updateReportBookmark(BookmarkDTO bookmarkDTO) {
        try {
            // An update result of -1 leaves the marker, panel, count and toast untouched.
            long updatedRow = mDatabaseManager.updateLaterReportBookmark(bookmarkDTO);
            if (updatedRow != -1) {
                // Only a bookmark that is no longer deferred gets a marker, drawn at the stored
                // bookmark fields rather than the DTO's position.
                if (bookmarkDTO.isLater() == 0) {
                    String snip = makeSnippetDescription(bookmarkDTO);
                    drawMarker(7, bookmarkLatitude, bookmarkLongitude, new SnippetDto(bookmarkDTO.getCategory(), snip, ""));
                }
                visibleLaterBookmarkPanelAfterSaveDiscardAction(bookmarkDTO);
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
        // All clean-up shares one try, so if one unregister throws, the steps after it are
        // skipped.
        try {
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
            mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    mCurrentLocation = location;
                    // The camera follows each fix only while mAnimationFlag is true.
                    if (location != null && mAnimationFlag) {
                        animateCamera(location);
                    }
                    // Only a GPS fix with accuracy of 30 metres or better counts as available. A
                    // GPS fix at 35 m, or any fix from another provider, sets it false.
                    mLocationAvailability = location != null && location.getProvider()
                            .equals(LocationManager.GPS_PROVIDER) && location.getAccuracy() <= 30.0F;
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
            // With neither fine nor coarse location granted, no updates are requested. The
            // listener is still created, but nothing calls it.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // GPS updates are asked for every 100 ms with no minimum distance, so they arrive even
            // when standing still.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, mLocationListener);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

}
