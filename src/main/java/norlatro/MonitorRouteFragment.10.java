package norlatro;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.model.DirectionsResult;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnUserSwipeListener;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.PreviewRouteDetailDTO;
import norlatro.dto.StopEventDTO;
import norlatro.pref.PrefManager;
import norlatro.util.ClusterHandler;
import norlatro.util.NavigationIcons;
import norlatro.util.UtilityManager;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class MonitorRouteFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, DialogInterface.OnCancelListener, GoogleMap.OnCameraMoveListener, SensorEventListener, NavigationCallback, OnUserSwipeListener {

    private static final String ACTIVITY_NAME;

    private static final String TAG;

    private PrefManager mPrefManager = null;

    private RouteDBHelper mDatabaseManager;
    private GoogleMap mGoogleMap;
    private ArrayList<LatLng> mLatlngCoordinates;
    private ArrayList<StopEventDTO> mStopEventDTO;
    private ArrayList<EventDTO> mEventPoints = new ArrayList<EventDTO>();
    private ArrayList<BookmarkDTO> mBookmarkDTO;

    private ArrayList<Polyline> mPolyLinesList = new ArrayList<>();
    private Location mCurrentLocation;
    private boolean mIsOverSpeed = false;
    private String mOverSpeedColor = "#f5ff0d00";
    private DirectionsResult mDirectionApiResult;
    private LatLng mPreviousLatLngOfHistroyRoute = null;

    private ImageView mCurrentLocationButton;
    private Button mPreviewButton;
    private ImageView mNavigationButton;

    private ArrayList<Location> mLocationList = null;

    private RelativeLayout findingRouteLayout;
    private TreeMap<Integer, List<LatLng>> mPreviewRouteXmlFormatParsedTotalRouteTreeMap;
    private Location mPreviewCurrentLocation;
    private LatLng mPreviewRouteMarkerSourceLatLng;
    private LatLng mPreviewRouteMarkerDestinationLatLong;
    private List<StrokedPolyline> mPreviewRoutePolyLineList = new ArrayList<>();
    private RelativeLayout routeStepsButton;
    private ViewPager mPreviewViewPager;
    private LinearLayout mPreviewRoutePreviousNextLayout;


    private HashMap<Integer, PreviewRouteDetailDTO> mPreviewViewPagerDetailDTOHashMap = new HashMap<>();

    private List<Marker> infoWindowMarker = new ArrayList<>();
    private ClusterHandler clusterHandler;
    /**
     * Fills one pager page from the detail DTO stored under its position. A missing entry throws
     * inside the try and is only logged.
     */
    private void updateDetailsInViewPager(View view, NavigationIcons navigationIcons, int position) {
        try {
            TextView iconDirer = view.findViewById(R.id.direction_icon);
            TextView details = view.findViewById(R.id.direction_details);
            TextView kmValue = (TextView) view.findViewById(R.id.km_value);

            PreviewRouteDetailDTO previewRouteDetailDTO = mPreviewViewPagerDetailDTOHashMap.get(position);
            details.setText(Html.fromHtml(previewRouteDetailDTO.getHtmlInstructions()));

            String imageName = previewRouteDetailDTO.getIconType();

            kmValue.setText(previewRouteDetailDTO.getMeter());
            // The first page always gets its icon set. Later pages are set only when the icon name
            // is non-blank.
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
     * Fetches a route to the chosen marker in the background, then draws it and fits the camera to
     * the source and destination.
     */
    private class PreviewAsyncTask extends AsyncTask<Void, String, Void> {
        String destinationLatLong;

        PreviewAsyncTask(Marker previewDestinationMarker) {
            // plotPoints receives the destination as a "latitude,longitude" string. The LatLng is
            // stored as well so the camera bounds can include it later.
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
            // A null or empty parsed route means no route came back. A toast is shown and the
            // preview is reset instead of drawn.
            if (mPreviewRouteXmlFormatParsedTotalRouteTreeMap != null && mPreviewRouteXmlFormatParsedTotalRouteTreeMap.size() != 0) {
                drawPolyline();
                setValuesInDTOObject(mDirectionApiResult);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(mPreviewRouteMarkerSourceLatLng);
                builder.include(mPreviewRouteMarkerDestinationLatLong);

                LatLngBounds bounds = builder.build();
                // The bounds hold just two points, so the camera frames the source and destination
                // rather than every point on the route.
                int padding = 100; // offset from edges of the map in pixels
                // newLatLngBounds with only a padding argument needs the map to have been laid out
                // already.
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
     * Returns true only when no preview is on screen: the pager and the preview button are hidden
     * and no preview polylines remain. Otherwise it clears the preview and returns false.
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

    /**
     * Hides every preview control, reframes the camera on the source and destination, shows the
     * bottom sheet again, and removes the preview polylines and info markers from the map.
     */
    private void customBackPressedAction() {
        try {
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
                // Each StrokedPolyline is removed from the map before the list is cleared.
                // Clearing alone would leave them drawn.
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
        // A swipe counts only while preview route polylines are drawn.
        return (mPreviewRoutePolyLineList != null) && (mPreviewRoutePolyLineList.size() > 0);
    }

    @Override
    public void onUserSwipeStarted() {
        try {
            // With no known location there is nothing to return to, so the current-location button
            // stays hidden and the animation flag is left as it is.
            if (mCurrentLocation != null || mPreviewCurrentLocation != null) {
                mAnimationFlag = false;
                mCurrentLocationButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private boolean mAnimationFlag = true;

    /**
     * Replays the stored events of a route. Consecutive events at or below the speed limit form
     * blue segments, and runs above it form segments in mOverSpeedColor.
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
                normalColor = "#0000FF";
                this.dialog = new ProgressDialog(getActivity());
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
                    // doInBackground runs on a worker thread, so map markers are only added
                    // through runOnUiThread. eventDTO is final so each Runnable sees its own
                    // event.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawEndMarker(new LatLng(eventDTO.getLatitude(), eventDTO.getLongitude()), eventDTO.getDirection());
                        }
                    });

                    mPreviousLatLngOfHistroyRoute = new LatLng(eventDTO.getLatitude(), eventDTO.getLongitude());
                    // Path segments and direction markers are built only in "Live_head_with_path"
                    // display mode or "Manual" tracking. Otherwise only end markers are drawn and
                    // mPreviousLatLngOfHistroyRoute advances.
                    if (mPrefManager.getDisplayMode().equals("Live_head_with_path") || mPrefManager.getTrackingSettings().equals("Manual")) {
                        LatLng currentLatLng = new LatLng(eventDTO.getLatitude(), eventDTO.getLongitude());
                        // The first event has no predecessor, so the first segment starts at its
                        // own point.
                        if (previousLatLng == null) {
                            previousLatLng = currentLatLng;
                        }
                        // Speed is multiplied by 3.6, so it is treated as metres per second and
                        // compared with the limit in km/h. For example, 20 m/s becomes 72 km/h,
                        // which counts as over speed when the limit is 60.
                        if (eventDTO.getSpeed() * 3.6 > mPrefManager.getSpeedLimit()) {
                            if (polylineOptionsRed == null) {
                                // When switching from blue to red, the finished blue segment is
                                // published first. The new red segment then starts at the previous
                                // point so the two lines meet without a gap.
                                if (mFlagBlue) {
                                    mFlagBlue = false;
                                    // color(), width() and jointType() modify and return the same
                                    // PolylineOptions builder, so polylineOptions2 is not a
                                    // separate copy.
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
                                // This mirrors the red branch: the red segment is published in the
                                // over-speed colour, and the blue one starts at the last red
                                // point.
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

                        // The display mode is checked again inside the Runnable because it runs
                        // later on the UI thread.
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

                        // After every event the segment currently being built is published.
                        // mFlagRed is true only when this event was over speed, so the colour
                        // always matches the branch just taken.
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
            // mLocationList is created in onPreExecute and set back to null here, so it holds data
            // only while this task runs.
            mLocationList = null;
            MapConfigActivity.mIsDisplayModeChanged = false;
            this.dialog.dismiss();
        }
    }

    /**
     * Reads the current route's points, bookmarks, events and stop events off the UI thread, then
     * draws them.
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
                // mEventPoints is appended to, not replaced, so events already in the list stay
                // ahead of the loaded ones.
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
                // A null bookmark or stop-event list skips only that marker layer.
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
     * Pages come from a map keyed by position, so keys are expected to run from 0 to size minus 1.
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
            // The page key object is the inflated view itself.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager rebuild every page when the data set changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = null;
            try {
                // With an empty map no view is inflated, and null is returned.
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
            // The cast requires the root of inflate_csmap_preview_viewpager to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
