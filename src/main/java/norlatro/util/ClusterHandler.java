/*
 * Connects a Google Map to a marker ClusterManager and to a bottom-sheet ViewPager that shows the
 * selected location. A marker or cluster tap takes the tapped item out of clustering and shows it
 * with one coloured highlight marker, whose tag holds the item. The tap also makes that item's
 * LocationDTO the only entry in the list the pager adapter reads, and animates the camera to it. A
 * map tap or the next selection puts the item back. After a user gesture moves the camera,
 * locations inside the visible bounds are loaded from the DAO and added, skipping ids already
 * known.
 */
package norlatro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import norlatro.adapter.BottomViewPagerAdapter;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnBottomViewTapListener;
import norlatro.callback.OnUserSwipeListener;
import norlatro.db.LocationDAO;
import norlatro.dto.LocationDTO;
import norlatro.pref.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ClusterHandler implements ClusterManager.OnClusterClickListener<CustomClusterItem>,
        ClusterManager.OnClusterItemClickListener<CustomClusterItem>,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnMapClickListener, View.OnClickListener,
        OnBottomViewTapListener {

    private static final String TAG = "ClusterHandler";
    private GoogleMap googleMap;
    private Activity activity;
    private ClusterManager<CustomClusterItem> clusterManager;
    private NavigationCallback navigationCallback;
    /**
     * Shared by reference with the pager adapter, so clear and add followed by
     * notifyDataSetChanged change what the sheet shows. The shown code keeps at most one entry in
     * it.
     */
    private ArrayList<LocationDTO> locationDTOArrayList = new ArrayList<>();
    /**
     * Single highlight marker, null while nothing is selected. Its tag is the CustomClusterItem
     * currently removed from the cluster manager, which is re-added on deselect or on the next
     * selection.
     */
    private Marker marker = null;//To Mark the Cluster Item
    private ViewPager viewPager;
    private BottomViewPagerAdapter bottomViewPagerAdapter;
    /**
     * Ids of locations already handed to the cluster manager by addItems. Entries stay after a
     * selection removes the item from clustering, so a later fetch never adds that location a
     * second time.
     */
    private HashMap<Long, CustomClusterItem> customClusterItemHashMap = new HashMap<>();
    private LocationDAO locationDAO;
    private OnUserSwipeListener onUserSwipeListener;
    /**
     * Reason from the latest onCameraMoveStarted call. It is set to -1 once a gesture move has
     * been handled in onCameraIdle.
     */
    private int cameraMoveReason;

    /**
     * Any exception here is only logged, so a failure leaves the later fields null. For example, a
     * failed LocationDAO leaves clusterManager null, and addItems and clearItems then throw.
     */
    public ClusterHandler(final Activity activity, View view, int viewPagerId, GoogleMap googleMap) {
        try {
            locationDAO = new LocationDAO(activity);
            this.activity = activity;
            this.googleMap = googleMap;
            clusterManager = new ClusterManager<>(activity, googleMap);
            clusterManager.setRenderer(new MarkerClusterRenderer(activity, googleMap, clusterManager, this));

            // Camera idle comes here and is passed on to the cluster manager, which reclusters.
            // Marker clicks go to the cluster manager, which forwards them to the two cluster
            // listeners below.
            this.googleMap.setOnCameraIdleListener(this);
            this.googleMap.setOnMarkerClickListener(clusterManager);
            this.googleMap.setOnCameraMoveStartedListener(this);
            this.googleMap.setOnMapClickListener(this);
            clusterManager.setOnClusterClickListener(this);//Cluster Item Click listener
            clusterManager.setOnClusterItemClickListener(this);//Marker Click Listener

            //Bottom Sheet
            bottomViewPagerAdapter = new BottomViewPagerAdapter(activity, locationDTOArrayList, this, this);
            viewPager = view.findViewById(viewPagerId);
            viewPager.setAdapter(bottomViewPagerAdapter);
            // The peek height is the measured height of a sample sheet row, so the collapsed sheet
            // shows that much of the pager. It is 0 if measuring failed.
            int minimumHeight = getMinimumHeight();
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(viewPager);
            bottomSheetBehavior.setPeekHeight(minimumHeight);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * @param navigationCallback Assign Navigation Callback
     */
    public void setNavigationCallback(NavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    @Override
    public boolean onClusterClick(Cluster<CustomClusterItem> cluster) {
        try {
            if (navigationCallback != null)
                if (navigationCallback.onMarkerClick()) {
                    //CUSTOM BOTTOM VIEW PAGER
                    setBottomSheetVisibility(View.VISIBLE);//View Pager Visibility

                    //CAMERA ANIMATION
                    animateCamera(cluster.getPosition());

                    //MARKER FOR HIGHLIGHTING THE SELECTED CLUSTER ITEM
                    if (marker == null)
                        marker = googleMap.addMarker(new MarkerOptions().position(cluster.getPosition()));
                    else {
                        //Add the old marker item into cluster item
                        clusterManager.addItem((CustomClusterItem) marker.getTag());
                        // The highlight marker is reused. The previously selected item was
                        // re-added just above, before setTag below overwrites the tag; without
                        // that step the item would vanish from the map.
                        marker.setPosition(cluster.getPosition());
                    }

                    // Color.parseColor throws IllegalArgumentException for an unrecognised colour
                    // string. The catch then logs it after the sheet, camera and marker steps
                    // above have already run.
                    LocationDTO locationDTO = ((ArrayList<CustomClusterItem>) cluster.getItems()).get(0).getLocationDTO();
                    @SuppressLint("ResourceType")
                    Bitmap bitmap = UtilityManager.changeBitmapColor(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_location_white_big),
                            Color.parseColor(locationDTO.getPlaceCategoryDTO().getColor()));

                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    // Keeping the item as the tag lets the next selection or a map tap return it
                    // to the cluster manager.
                    marker.setTag(((ArrayList<CustomClusterItem>) cluster.getItems()).get(0));//To add the Items when close up to the marker

                    //REMOVE THE CLUSTER ITEM WHICH IS ASSIGNED TO THE MARKER
                    ((ArrayList<CustomClusterItem>) cluster.getItems()).get(0).getMarker().remove();
                    // The item's own drawn marker is removed and the item is dropped from
                    // clustering, so it is not shown both inside a cluster and as the highlight.
                    // cluster() then redraws the rest.
                    clusterManager.removeItem(((ArrayList<CustomClusterItem>) cluster.getItems()).get(0));
                    clusterManager.cluster();

                    // The list now holds just the selected location, and the pager reflects it
                    // after the notify.
                    locationDTOArrayList.clear();
                    locationDTOArrayList.add(locationDTO);
                    bottomViewPagerAdapter.notifyDataSetChanged();
                }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Returning true marks the click as handled, so the map's default marker action does not
        // run, even when the callback declined.
        return true;
    }

    @Override
    public boolean onClusterItemClick(CustomClusterItem clusterItem) {
        try {
            if (navigationCallback != null)
                if (navigationCallback.onMarkerClick()) {

                    //CUSTOM BOTTOM VIEW PAGER
                    setBottomSheetVisibility(View.VISIBLE);//View Pager Visibility

                    //CAMERA ANIMATION
                    animateCamera(clusterItem.getPosition());

                    //MARKER FOR HIGHLIGHTING THE SELECTED CLUSTER ITEM
                    if (marker == null)
                        marker = googleMap.addMarker(new MarkerOptions().position(clusterItem.getPosition()));
                    else {
                        //Add the old marker item into cluster item
                        clusterManager.addItem((CustomClusterItem) marker.getTag());
                        marker.setPosition(clusterItem.getPosition());
                    }

                    LocationDTO locationDTO = clusterItem.getLocationDTO();
                    @SuppressLint("ResourceType")
                    Bitmap bitmap = UtilityManager.changeBitmapColor(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_location_white_big),
                            Color.parseColor(locationDTO.getPlaceCategoryDTO().getColor()));

                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    marker.setTag(clusterItem);//To add the Items when close up to the marker

                    //REMOVE THE CLUSTER ITEM WHICH IS ASSIGNED TO THE MARKER
                    clusterItem.getMarker().remove();
                    // Removal and recluster must follow setTag, so the item is still reachable
                    // through the marker when it has to be put back.
                    clusterManager.removeItem(clusterItem);
                    clusterManager.cluster();

                    locationDTOArrayList.clear();
                    locationDTOArrayList.add(clusterItem.getLocationDTO());
                    bottomViewPagerAdapter.notifyDataSetChanged();
                }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return true;
    }

    /**
     * @param onUserSwipeListener Assign OnUserSwipeListener
     */
    public void setOnUserSwipeListener(OnUserSwipeListener onUserSwipeListener) {
        this.onUserSwipeListener = onUserSwipeListener;
    }

    @Override
    public void onCameraIdle() {
        // Forwarded on every idle, including programmatic moves, so the cluster manager always
        // sees the final camera. The fetch below follows only gesture moves.
        clusterManager.onCameraIdle();
        if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            if (onUserSwipeListener == null)
                return;
            // If onUserSwipe returns true, the fetch is skipped. Resetting to -1 keeps a later
            // idle without a new gesture from fetching again.
            if (!onUserSwipeListener.onUserSwipe())
                fetchVisibleLocations();
            cameraMoveReason = -1;
        }
    }

    /**
     * Fetch locations from DB which are all in the visible region.
     * <p>
     * Max East- NorthEast
     * Max North - NorthEast
     * Max West - SouthWest
     * Max South - SouthWest
     */
    public void fetchVisibleLocations() {
        try {
            VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();

            LatLngBounds latLngBounds = visibleRegion.latLngBounds;
            //Latitude North and South
            double maxNorth, maxSouth;
            // Whichever corner latitude is lower goes to maxNorth and the higher one to maxSouth.
            // For example, SW 10.0 and NE 12.0 give maxNorth 10.0 and maxSouth 12.0.
            if (latLngBounds.northeast.latitude > latLngBounds.southwest.latitude) {
                maxNorth = latLngBounds.southwest.latitude;
                maxSouth = latLngBounds.northeast.latitude;
            } else {
                maxNorth = latLngBounds.northeast.latitude;
                maxSouth = latLngBounds.southwest.latitude;
            }

            //Longitude East and West
            double maxEast, maxWest;
            // Whichever longitude is lower goes to maxEast and the higher one to maxWest. For
            // example, SW 170 and NE -170, across the antimeridian, take the else branch: maxEast
            // -170 and maxWest 170.
            if (latLngBounds.northeast.longitude > latLngBounds.southwest.longitude) {
                maxEast = latLngBounds.southwest.longitude;
                maxWest = latLngBounds.northeast.longitude;
            } else {
                maxEast = latLngBounds.northeast.longitude;
                maxWest = latLngBounds.southwest.longitude;
            }

            PrefManager prefManager = new PrefManager(activity);
            // This local list shadows the field, so the bottom sheet's list is untouched. The
            // application id is parsed with Integer.valueOf; a non-numeric value throws
            // NumberFormatException, which is logged, and nothing is added.
            ArrayList<LocationDTO> locationDTOArrayList = locationDAO.getLocationWithPlaceCategory(Integer.valueOf(prefManager.getApplicationId()), maxNorth, maxSouth, maxEast, maxWest);
            addItems(locationDTOArrayList);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Stored for every move. Camera moves started by animateCamera report a non-gesture
        // reason, so selecting a location never triggers a fetch.
        this.cameraMoveReason = i;
        if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            if (onUserSwipeListener == null)
                return;
            onUserSwipeListener.onUserSwipeStarted();
        }
    }

    /**
     * Unlike addItems, this neither records the id in customClusterItemHashMap nor reclusters. A
     * later addItems call can therefore add the same location again.
     */
    public void addItem(LocationDTO locationDTO) {
        if (clusterManager == null) {
            throw new NullPointerException("Cluster Manager null object exception");
        }
        CustomClusterItem customClusterItem = new CustomClusterItem(new LatLng(locationDTO.getLatitude(),
                locationDTO.getLongitude()), locationDTO);
        clusterManager.addItem(customClusterItem);
    }

    /**
     * @param locationDTOArrayList ArrayList Object of Location Model For Adding Cluster Item
     */
    public void addItems(ArrayList<LocationDTO> locationDTOArrayList) {
        if (clusterManager == null) {
            throw new NullPointerException("Cluster Manager null object exception");
        }

        for (LocationDTO locationDTO : locationDTOArrayList) {
            // Skips ids already seen. For example, with ids 1 and 2 known, a list of 2 and 3 adds
            // only 3.
            if (!customClusterItemHashMap.containsKey(locationDTO.getId())) {//If location Not The Cluster Item List Then Add Into List
                CustomClusterItem customClusterItem = new CustomClusterItem(new LatLng(locationDTO.getLatitude(),
                        locationDTO.getLongitude()), locationDTO);
                clusterManager.addItem(customClusterItem);
                customClusterItemHashMap.put(locationDTO.getId(), customClusterItem);
            }
        }
        // One recluster per batch instead of one per item.
        clusterManager.cluster();
    }

    /**
     * Clear ClusterItems
     */
    public void clearItems() {
        // Removes every item and forgets their ids in customClusterItemHashMap.
        if (clusterManager == null)
            throw new NullPointerException("Cluster Manager null object exception");
        clusterManager.clearItems();
        customClusterItemHashMap.clear();
        clusterManager.cluster();
    }

    /**
     * @return Minimum Height Of Bottom Sheet
     */
    private int getMinimumHeight() {
        try {
            TextView textViewAddress = new TextView(activity);
            textViewAddress.setText("Address");
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so the view reports its
            // natural size.
            textViewAddress.measure(0, 0);
            textViewAddress.setTextSize(16);

            TextView textViewLocationName = new TextView(activity);
            textViewLocationName.setText("Place Category");
            textViewLocationName.measure(0, 0);
            textViewLocationName.setTextSize(15);

            ImageView imageViewRoute = new ImageView(activity);
            imageViewRoute.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_route));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageViewRoute.setBackground(ContextCompat.getDrawable(activity, R.drawable.white_circle_background));
            } else {
                imageViewRoute.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.white_circle_background));
            }
            imageViewRoute.measure(0, 0);
            // The address height counts twice. For example, a 50 px name, a 45 px address and a 60
            // px icon give 200 px; adding 40 dp at density 2.0 (80 px) returns 280.
            int totalHeight = textViewLocationName.getMeasuredHeight() + textViewAddress.getMeasuredHeight() * 2 + imageViewRoute.getMeasuredHeight();
            return totalHeight + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());//Extra vertical margin of 40dp
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        // Reached only after an exception; a peek height of 0 keeps the collapsed sheet fully
        // hidden.
        return 0;
    }

    @Override
    public void onClick(View v) {
        try {
            if (navigationCallback == null)
                throw new NullPointerException("Navigation callback null object exception");
            // Passes the highlight marker and the shown location. With nothing selected the list
            // is empty, so get(0) throws, and the error is only logged.
            navigationCallback.onNavigationClick(v, marker, locationDTOArrayList.get(0));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * @param visibility Visibility of view pager
     */
    public void setBottomSheetVisibility(int visibility) {
        // Changes only the pager's visibility; the bottom sheet's state is left as it is.
        viewPager.setVisibility(visibility);
    }

    @Override
    public void onBottomViewTap(LocationDTO locationDTO) {
        // Recentres on the tapped location at the clamped zoom without changing the selection.
        animateCamera(new LatLng(locationDTO.getLatitude(), locationDTO.getLongitude()));
    }

    /**
     * Animate The Camera
     *
     * @param latLng Center latitude and longitude
     */
    private void animateCamera(LatLng latLng) {
        //animate camera
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(latLng)
                .zoom(getZoomLevel()).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * @return Zoom Level of Google Map
     */
    public float getZoomLevel() {
        // Clamps the current zoom into 10 to 17. For example, 5.0 becomes 10.0, 19.0 becomes 17.0
        // and 14.0 is kept. It returns 0 if the camera cannot be read.
        float zoomControl = 0;
        try {
            zoomControl = googleMap.getCameraPosition().zoom;
            if (zoomControl < 10.0F)
                zoomControl = 10.0F;
            else if (zoomControl > 17.0F)
                zoomControl = 17.0F;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            zoomControl = 0;
        }
        return zoomControl;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        try {
            if (navigationCallback == null)
                throw new NullPointerException("Navigation callback null object exception");

            // Deselects only when the callback returns false; true leaves the selection as it is.
            if (!navigationCallback.onMapClick()) {
                //If any marker select by user and user tap the map then unselect the marker
                if (marker != null) {
                    // Puts the tagged item back into clustering so it is drawn again with the
                    // others.
                    clusterManager.addItem((CustomClusterItem) marker.getTag());
                    clusterManager.cluster();

                    locationDTOArrayList.clear();
                    bottomViewPagerAdapter.notifyDataSetChanged();
                    marker.remove();
                    // Reset so that the next selection creates a fresh marker rather than moving a
                    // removed one.
                    marker = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
