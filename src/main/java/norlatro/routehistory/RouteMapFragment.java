package norlatro.routehistory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import norlatro.adapter.InfoWindowAdapter;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.RouteDTO;
import norlatro.dto.RouteSplitDTO;
import norlatro.dto.SnippetDto;
import norlatro.dto.StopEventDTO;
import norlatro.util.Constants;
import norlatro.util.DrawRoute;
import norlatro.util.UtilityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map tab of ShowRouteActivity: draws the selected routes (or one split piece of the first) with
 * their start, end and stop markers and their bookmarks, and offers the report and merge actions.
 * The content is loaded by assign*MapContent and drawn by drawMapView.
 */
public class RouteMapFragment extends Fragment implements OnMapReadyCallback {
    private static final String ACTIVITY_NAME = RouteMapFragment.class.getName();
    private GoogleMap mGoogleMap;
    private RouteDBHelper mDatabaseManager;
    private ArrayList<String> mRouteIdArrayList = new ArrayList<>();
    /**
     * Loaded content: route colour and events per drawn route, the stop events and the bookmarks.
     */
    private final ArrayList<String> mRouteColors = new ArrayList<>();
    private final ArrayList<ArrayList<EventDTO>> mRouteEvents = new ArrayList<>();
    private final ArrayList<StopEventDTO> mStopEventDTOs = new ArrayList<>();
    private final ArrayList<BookmarkDTO> mBookmarkDTOs = new ArrayList<>();
    private final HashMap<Marker, SnippetDto> markerSnippetDtoHashMap = new HashMap<>();
    private final ArrayList<Marker> mLocationBookmarkMarkers = new ArrayList<>();
    private final ArrayList<Marker> mPhotoBookmarkMarkers = new ArrayList<>();
    private final HashMap<String, ArrayList<Marker>> mReportBookmarkMarkers = new HashMap<>();
    private final ArrayList<LatLng> mAllPoints = new ArrayList<>();
    private boolean mIsMapClickEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        rootView.setId(View.generateViewId());
        try {
            mDatabaseManager = RouteDBHelper.getInstance(getActivity());
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null && bundle.getStringArrayList("selectedroute") != null) {
                mRouteIdArrayList = bundle.getStringArrayList("selectedroute");
            }
            assignRouteMapContent();
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(rootView.getId(), mapFragment).commit();
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (markerSnippetDtoHashMap.containsKey(marker)) {
                    mGoogleMap.setInfoWindowAdapter(new InfoWindowAdapter(getActivity(), markerSnippetDtoHashMap.get(marker)));
                    marker.showInfoWindow();
                }
                return false;
            }
        });
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mIsMapClickEnabled) {
                    toggleCustomBar();
                }
            }
        });
        drawMapView();
    }

    /**
     * Slides the activity's custom bar out or back in; isAnimated is set while it moves.
     */
    private void toggleCustomBar() {
        try {
            final ShowRouteActivity activity = (ShowRouteActivity) getActivity();
            final boolean hide = activity.mCustomBar.getVisibility() == View.VISIBLE;
            Animation animation = AnimationUtils.loadAnimation(activity, hide ? R.anim.slide_up : R.anim.slide_down);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    activity.isAnimated = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.isAnimated = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            activity.mCustomBar.startAnimation(animation);
            activity.mCustomBar.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        } catch (Exception e) {
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    /**
     * Loads every selected route in full.
     */
    private void assignRouteMapContent() {
        for (String id : mRouteIdArrayList) {
            long routeId = Long.parseLong(id);
            RouteDTO routeDTO = mDatabaseManager.fetchRouteDTO(routeId);
            mRouteColors.add(routeDTO.getRoutePathColor());
            mRouteEvents.add(mDatabaseManager.getEventRecordWithID(id));
            mStopEventDTOs.addAll(mDatabaseManager.getStopEventDTOs(routeId));
            mBookmarkDTOs.addAll(mDatabaseManager.getBookmarkDTO(routeId));
        }
    }

    /**
     * Loads the part of the first selected route between the split piece's start and end. Runs off
     * the UI thread; drawMapView draws it.
     */
    public void assignRouteSplitMapContent(RouteSplitDTO routeSplitDTO) {
        long startDateTime = routeSplitDTO.getRouteStartDateTime();
        long endDateTime = routeSplitDTO.getRouteEndDateTime();
        long routeId = Long.parseLong(mRouteIdArrayList.get(0));
        mRouteColors.add(mDatabaseManager.fetchRouteDTO(routeId).getRoutePathColor());
        mRouteEvents.add(mDatabaseManager.getEventPointsBetween(startDateTime, endDateTime, routeId));
        mStopEventDTOs.addAll(mDatabaseManager.getStopEventsBetween(startDateTime, endDateTime, routeId));
        mBookmarkDTOs.addAll(mDatabaseManager.getBookmarksBetween(startDateTime, endDateTime, routeId));
    }

    /**
     * Removes everything drawn and loaded.
     */
    public void clearMapContent() {
        mRouteColors.clear();
        mRouteEvents.clear();
        mStopEventDTOs.clear();
        mBookmarkDTOs.clear();
        markerSnippetDtoHashMap.clear();
        mLocationBookmarkMarkers.clear();
        mPhotoBookmarkMarkers.clear();
        mReportBookmarkMarkers.clear();
        mAllPoints.clear();
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
    }

    /**
     * Draws the loaded routes, markers and bookmarks and fits the camera to them.
     */
    public void drawMapView() {
        if (mGoogleMap == null) {
            return;
        }
        try {
            for (int i = 0; i < mRouteEvents.size(); i++) {
                ArrayList<LatLng> points = new ArrayList<>();
                for (EventDTO eventDTO : mRouteEvents.get(i)) {
                    points.add(new LatLng(eventDTO.getLatitude(), eventDTO.getLongitude()));
                }
                if (points.isEmpty()) {
                    continue;
                }
                mAllPoints.addAll(points);
                new DrawRoute(mGoogleMap, mRouteColors.get(i), getResources().getInteger(R.integer.route_path_width), getActivity()).drawPolyline(points);
                ArrayList<EventDTO> events = mRouteEvents.get(i);
                drawMarker(1, points.get(0), new SnippetDto("Start Location", UtilityManager.getSnip(Long.valueOf(events.get(0).getDateTime())), ""));
                drawMarker(2, points.get(points.size() - 1), new SnippetDto("Ending Location", UtilityManager.getSnip(Long.valueOf(events.get(events.size() - 1).getDateTime())), ""));
            }
            for (StopEventDTO stopEventDTO : mStopEventDTOs) {
                String snip = UtilityManager.getSnip(Long.valueOf(stopEventDTO.getFromTime())) + "\nto\n" + UtilityManager.getSnip(Long.valueOf(stopEventDTO.getToTime()))
                        + "\nDuration  " + UtilityManager.gethhmmss(Long.valueOf(stopEventDTO.getToTime()) - Long.valueOf(stopEventDTO.getFromTime()));
                drawMarker(5, new LatLng(stopEventDTO.getLatitude(), stopEventDTO.getLongitude()), new SnippetDto("Stopped Location", snip, ""));
            }
            for (BookmarkDTO bookmarkDTO : mBookmarkDTOs) {
                LatLng latLng = new LatLng(bookmarkDTO.getLatitude(), bookmarkDTO.getLongitude());
                if ("location".equals(bookmarkDTO.getType())) {
                    drawMarker(3, latLng, new SnippetDto("Location Bookmark", makeSnippetDescription(bookmarkDTO), ""));
                } else if ("photo".equals(bookmarkDTO.getType())) {
                    ArrayList<String> images = mDatabaseManager.getBookmarkImagesDTO(bookmarkDTO.getBookmarkID());
                    SnippetDto snippetDto = new SnippetDto("Photo Bookmark", makeSnippetDescription(bookmarkDTO), images.isEmpty() ? "" : images.get(0));
                    snippetDto.setId(bookmarkDTO.getBookmarkID());
                    drawMarker(4, latLng, snippetDto);
                } else if ("report".equals(bookmarkDTO.getType())) {
                    ((ShowRouteActivity) getActivity()).addReportBookmarkMarker(bookmarkDTO);
                }
            }
            focusRouteMap();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
        }
    }

    private String makeSnippetDescription(BookmarkDTO bookmarkDTO) {
        String title = bookmarkDTO.getLocationName() == null || bookmarkDTO.getLocationName().isEmpty()
                ? bookmarkDTO.getCategory() + " " + bookmarkDTO.getSubCategory() : bookmarkDTO.getLocationName();
        return UtilityManager.getSnip(Long.valueOf(bookmarkDTO.getDateTime())) + "\n\nTitle : " + title
                + "\nDescription : " + bookmarkDTO.getLocationDescription();
    }

    /**
     * Adds a marker: 1 start, 2 end, 3 location, 4 photo, 5 stop, 6 and 7 report bookmark (the
     * snippet title is the report category).
     */
    public void drawMarker(int type, LatLng latLng, SnippetDto snippetDto) {
        if (mGoogleMap == null) {
            return;
        }
        int icon;
        if (type == 1) icon = R.drawable.ic_start_marker;
        else if (type == 2) icon = R.drawable.ic_end_marker;
        else if (type == 3) icon = R.drawable.ic_normal_bookmark_marker;
        else if (type == 4) icon = R.drawable.ic_photo_bookmark_marker;
        else if (type == 5) icon = R.drawable.ic_stop_location_marker;
        else if (type == 6) icon = R.drawable.ic_report_ads_bookmark_marker;
        else icon = R.drawable.ic_report_prospectus_bookmark_marker;
        Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(icon)));
        markerSnippetDtoHashMap.put(marker, snippetDto);
        if (type == 3) {
            mLocationBookmarkMarkers.add(marker);
        } else if (type == 4) {
            mPhotoBookmarkMarkers.add(marker);
        } else if (type == 6 || type == 7) {
            if (!mReportBookmarkMarkers.containsKey(snippetDto.getTitle())) {
                mReportBookmarkMarkers.put(snippetDto.getTitle(), new ArrayList<Marker>());
            }
            mReportBookmarkMarkers.get(snippetDto.getTitle()).add(marker);
        }
    }

    public GoogleMap getGoogleMap() {
        return mGoogleMap;
    }

    public void setMapClickListener(boolean isEnabled) {
        mIsMapClickEnabled = isEnabled;
    }

    public void setMapScrollEnabled(boolean isEnabled) {
        if (mGoogleMap != null) {
            mGoogleMap.getUiSettings().setScrollGesturesEnabled(isEnabled);
            mGoogleMap.getUiSettings().setZoomGesturesEnabled(isEnabled);
        }
    }

    /**
     * Moves the camera so every drawn route point is in view.
     */
    public void focusRouteMap() {
        if (mGoogleMap == null || mAllPoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : mAllPoints) {
            builder.include(latLng);
        }
        View view = getView();
        int padding = view != null ? Math.min(view.getWidth(), view.getHeight()) / 8 : 0;
        if (view != null && view.getWidth() > 0) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
        } else {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(builder.build().getCenter(), 15f));
        }
    }

    public void setLocationBookmarkMarkerVisibility(boolean isVisible) {
        for (Marker marker : mLocationBookmarkMarkers) marker.setVisible(isVisible);
    }

    public void setPhotoBookmarkMarkerVisibility(boolean isVisible) {
        for (Marker marker : mPhotoBookmarkMarkers) marker.setVisible(isVisible);
    }

    public void setReportBookmarkerVisiblity(boolean isVisible, String category) {
        ArrayList<Marker> markers = mReportBookmarkMarkers.get(category);
        if (markers != null) {
            for (Marker marker : markers) marker.setVisible(isVisible);
        }
    }

    /**
     * Takes a snapshot of the map and opens the PDF report of the first selected route with it.
     */
    public void prepareReport() {
        mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                try {
                    File file = new File(getActivity().getCacheDir(), "route_screenshot.png");
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    }
                    ((ShowRouteActivity) getActivity()).mFilePath = file.getAbsolutePath();
                    Intent intent = new Intent(getActivity(), RouteShareActivity.class);
                    intent.putExtra("routeidextras", mRouteIdArrayList.get(0));
                    intent.putExtra(Constants.ROUTE_SCREENSHOT_FILE_PATH, file.getAbsolutePath());
                    startActivity(intent);
                } catch (Exception e) {
                    UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                    Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Asks for a name and saves the selected routes as one route: its events are moved to the new
     * route, its totals summed, and the merged routes removed.
     */
    public void mergeRoutes() {
        View dialogView = getLayoutInflater().inflate(R.layout.save_merge_split_route, null);
        final EditText routeNameEditText = dialogView.findViewById(R.id.merged_split_route_name);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UtilityManager.hideKeyboardFrom(getActivity(), routeNameEditText);
                        dialog.dismiss();
                    }
                })
                .setView(dialogView)
                .setCancelable(false)
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String routeName = routeNameEditText.getText().toString().trim();
                if (routeName.isEmpty()) {
                    Toast.makeText(getActivity(), "Enter the route name", Toast.LENGTH_SHORT).show();
                    return;
                }
                UtilityManager.hideKeyboardFrom(getActivity(), routeNameEditText);
                alertDialog.dismiss();
                saveMergedRoute(routeName);
                Intent intent = getActivity().getIntent();
                intent.putExtra("notify_route_list", true);
                getActivity().setResult(android.app.Activity.RESULT_OK, intent);
                getActivity().finish();
                UtilityManager.stopTransition(getActivity());
            }
        });
    }

    private void saveMergedRoute(String routeName) {
        RouteDTO merged = new RouteDTO();
        long start = Long.MAX_VALUE, stop = 0, distance = 0, movingTime = 0, stopTime = 0;
        int normal = 0, photo = 0, report = 0;
        for (String id : mRouteIdArrayList) {
            RouteDTO routeDTO = mDatabaseManager.fetchRouteDTO(Long.parseLong(id));
            start = Math.min(start, Long.parseLong(routeDTO.getStartDateTime()));
            stop = Math.max(stop, Long.parseLong(routeDTO.getStopDateTime()));
            distance += routeDTO.getTotalDistanceTravelled();
            movingTime += routeDTO.getTotalMovingTime();
            stopTime += routeDTO.getTotalStopTime();
            normal += routeDTO.getNormalBookmarkCount();
            photo += routeDTO.getPhotoBookmarkCount();
            report += routeDTO.getReportBookmarkCount();
            if (merged.getRoutePathColor().isEmpty()) merged.setRoutePathColor(routeDTO.getRoutePathColor());
        }
        merged.setRouteName(routeName);
        merged.setStartDateTime(String.valueOf(start));
        merged.setStopDateTime(String.valueOf(stop));
        merged.setTotalDistanceTravelled(distance);
        merged.setTotalMovingTime(movingTime);
        merged.setTotalStopTime(stopTime);
        merged.setAverageSpeed(UtilityManager.getAverageSpeed(distance, movingTime));
        merged.setNormalBookmarkCount(normal);
        merged.setPhotoBookmarkCount(photo);
        merged.setReportBookmarkCount(report);
        long mergedRouteId = mDatabaseManager.insertRouteRecord(merged);
        if (mergedRouteId == -1) {
            return;
        }
        merged.setRouteID(mergedRouteId);
        mDatabaseManager.updateRouteNormalBookmarkCount(merged);
        mDatabaseManager.updateRoutePhotoBookmarkCount(merged);
        mDatabaseManager.updateRouteReportBookmarkCount(merged);
        for (String id : mRouteIdArrayList) {
            // Events (and the bookmarks and stops hanging on them) move before the old route goes.
            mDatabaseManager.updateEventRouteId(mergedRouteId, Long.parseLong(id));
            mDatabaseManager.removeRoute(Long.parseLong(id));
        }
    }
}
