package norlatro;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.ui.IconGenerator;

import norlatro.adapter.InfoWindowAdapter;
import norlatro.bookmark.PhotoBookmarkPreviewActivity;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnUserSwipeListener;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.LocationDTO;
import norlatro.dto.SnippetDto;
import norlatro.pref.PrefManager;
import norlatro.util.NorlaTroActions;
import norlatro.util.DrawRoute;
import norlatro.util.UtilityManager;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MonitorRouteFragment extends Fragment implements View.OnClickListener,
        OnMapReadyCallback,
        DialogInterface.OnCancelListener,
        GoogleMap.OnCameraMoveListener,
        SensorEventListener,
        NavigationCallback,
        OnUserSwipeListener {

    private static final String TAG;
    private static final String ACTIVITY_NAME;
    private PrefManager mPrefManager;
    private RouteDBHelper mDatabaseManager;
    private Marker mCurrentLocationMarker = null;
    private GoogleMap mGoogleMap;
    private TextView mphView, kmphView, batteryStaus, photoCount;
    private LinearLayout mphLayout, kmphLayout;
    private double bookmarkLatitude = 0, bookmarkLongitude = 0 ;
    /**
     * Keys are the map markers created for bookmarks. Click handlers use this map to tell bookmark
     * markers from others.
     */
    private HashMap<Marker, SnippetDto> markerSnippetDtoHashMap = new HashMap<>();
    private ArrayList<Marker> mSpeedMarkerList = new ArrayList<>();
    private ArrayList<Polyline> mPolyLinesList = new ArrayList<>();
    /**
     * Replaced on every colour change and reset after a map clear. A null value means the next fix
     * creates a normal-colour instance.
     */
    private DrawRoute drawRoute = null;
    private boolean mIsOverSpeed = false;
    private LatLng mPreviousLatLng = null, mPreviousLatLngOfHistroyRoute = null;
    private String mOverSpeedColor = "#f5ff0d00";
    private RelativeLayout laterBookmarkPanel,mPhotoClickLayout;
    private boolean mStopEventFlag = false;
    private ImageButton mLaterReportButton;
    private SensorManager mSensorManager;
    private ImageView campusImage, mThumbnail;
    private Button mPreviewButton;
    private LatLng mPreviewRouteMarkerSourceLatLng;
    private ArrayList<String> selectedImagesPath;
    private Location mCurrentLocation;
    private BroadcastReceiver mBatteryReceiver,mClearMapReceiver,uiReceiver ;
    private ImageView chargePlugin;
    private ImageView mNavigationButton;
    public static String KMPH;
    private int mCurrentLocationMarkerIcon;

    @Override
    public void onNavigationClick(View view, Marker marker, LocationDTO selectedLocationDTO) {
        try {
            // Connectivity is checked first, and then a source location must exist before the
            // buttons are configured and the preview task starts.
            if(!UtilityManager.hasNetworkConnectivity(getActivity())){
                Toast.makeText(getActivity(),"No internet connection",Toast.LENGTH_SHORT).show();
                return;
            }
            getCurrentLocation();
            if (mPreviewRouteMarkerSourceLatLng == null){
                Toast.makeText(getActivity(),"Current location not detected",Toast.LENGTH_SHORT).show();
                return;
            }
            // The category flags decide which action buttons appear for this location.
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
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap cropToSquare(Bitmap srcBmp){
        Bitmap dstBmp = null;
        try{
            int width = srcBmp.getWidth();
            int height = srcBmp.getHeight();

            // Both sides end up as the shorter side, since height - (height - width) equals width.
            // For 400x300 the crop is 300x300 starting at x=50, y=0.
            int newWidth = (height > width) ? width : height;
            int newHeight = (height > width)? height - ( height - width) : height;

            int cropW = (width - height) / 2;
            cropW = (cropW < 0)? 0: cropW;
            int cropH = (height - width) / 2;
            cropH = (cropH < 0)? 0: cropH;

            // Any failure, including a null bitmap from a failed decode, is logged and null is
            // returned.
            dstBmp = Bitmap.createBitmap(srcBmp, cropW, cropH, newWidth, newHeight);
        }catch (Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
        return dstBmp;
    }

    private void createThumbnail() {
        try {
            // The count is set even when it is zero, but the badge and thumbnail show only when at
            // least one image is selected. The first path is the thumbnail.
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
            // The count badge is made square using its larger measured side, e.g. 40x30 becomes
            // 40x40.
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
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // No marker yet: add one, otherwise move the existing one
            if (mCurrentLocationMarker == null) {
                // A centre anchor with flat(true) lets the icon rotate about the fix point to
                // follow the bearing.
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
            // At least one of fine or coarse permission is required. Without either, permissions
            // are requested and the icon is left unchanged.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                getPermissions();
                return;
            }
            // The new icon only takes effect when the marker is next created, because an existing
            // marker only has its position and rotation updated. Turning off the built-in location
            // layer leaves this custom marker as the only position indicator.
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
                    // Speed broadcasts are ignored unless tracking is set to "AlwaysOn".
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
            if (mPrefManager.getSpeedType().equals(KMPH)) {
                kmphLayout.setVisibility(View.VISIBLE);
                // A missing extra shows 0.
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
            setTrackingSettingLayoutVisiblity();
            if (mPrefManager == null) {
                // The preferences manager is created lazily because this method may be called
                // before it exists.
                mPrefManager = new PrefManager(getActivity());
            }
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
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // A full battery counts as charging, so the plug icon stays visible while connected.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            // The level is shown raw. A missing extra shows -1.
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
            // A coordinate of exactly 0 is treated as not yet detected, so either latitude 0 or
            // longitude 0 is rejected.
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
            mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // A preview opens only for a bookmark marker that has stored images. Markers
                    // without images do nothing on info window click.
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
            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Only bookmark markers get the custom adapter, and it is swapped in per click
                    // because the map holds a single adapter. Returning false keeps the map's
                    // default click handling.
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

    /**
     * The map is cleared first, then the state is released, and only then is the stop marker
     * drawn. The stop record is written only when a stop event is pending.
     */
    private void registerClearMapReceiverForAlwaysOn() {
        try {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NorlaTroActions.getClearMapActionName(getActivity()));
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
                    // The next route starts in the normal colour with width 10, matching the other
                    // non-over-speed instances.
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
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // The compass image is shown only when an orientation sensor exists.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
            campusImage.setVisibility(View.VISIBLE);
        }
        }catch(Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }
    }


    /**
     * Over-speed segments are drawn by swapping the DrawRoute instance, so each colour change
     * starts a fresh line. Leaving or entering the speed limit keeps mPreviousLatLng so the new
     * line joins the last drawn point. Staying on the same side clears it, so that point is not
     * drawn twice on the same instance.
     */
    private void drawColorPolyLine(Location location) {
        try {
            makeDirectionMarker(location);
            // A pending history join while already over speed must use the over-speed colour. The
            // instance is rebuilt for that before the speed test below runs.
            if (mPreviousLatLngOfHistroyRoute != null && mIsOverSpeed) {
                drawRoute = new DrawRoute(mGoogleMap, mOverSpeedColor, 10, getActivity());
            } else if (drawRoute == null) {
                drawRoute = new DrawRoute(mGoogleMap, "", 10, getActivity());
            }
            // getSpeed() is in metres per second and 3.6 converts it to km/h, e.g. 25 m/s becomes
            // 90 km/h. The speed limit preference is compared as km/h.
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

            if(mPreviousLatLngOfHistroyRoute != null){
                mPolyLinesList.add(drawRoute.drawPolyline(mPreviousLatLngOfHistroyRoute));
                mPreviousLatLngOfHistroyRoute = null;
            }

            if(mPreviousLatLng != null){
                mPolyLinesList.add(drawRoute.drawPolyline(mPreviousLatLng));
                mPreviousLatLng = null;
            }

            // Every fix adds a segment ending at the current point. That point becomes the join
            // point if the next fix changes colour.
            mPolyLinesList.add(drawRoute.drawPolyline(new LatLng(location.getLatitude(),location.getLongitude())));
            mPreviousLatLng = new LatLng(location.getLatitude(),location.getLongitude());
            drawEndMarker(new LatLng(location.getLatitude(),location.getLongitude()),location.getBearing());
        }catch (Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }
    }

    /**
     * When the name is empty, the title falls back to category and subcategory. The stored date
     * and time are parsed as a long for both the date and the time text. On failure the result is
     * an empty string.
     */
    private String makeSnippetDescription(BookmarkDTO bookmarkDTO) {
        String title = "";
        try {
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
            // The label uses the same km/h conversion with two decimals, e.g. 12.5 m/s gives
            // "Speed : 45.00".
            String speed = df.format(location.getSpeed() * 3.6);
            IconGenerator iconFactory = new IconGenerator(getActivity());
            Bitmap markerIcon = iconFactory.makeIcon("Speed : " + speed);

            // Speed markers are added hidden and only collected in mSpeedMarkerList. Showing or
            // clearing them depends on that list.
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
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
            // right away.
            getContext().registerReceiver(mBatteryReceiver,batteryFilter);
        }catch(Exception e){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }
}
