package norlatro;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.EncodedPolyline;
import com.google.maps.model.TravelMode;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnUserSwipeListener;
import norlatro.dto.PreviewRouteDetailDTO;
import norlatro.util.UtilityManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorRouteFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback,
		DialogInterface.OnCancelListener, GoogleMap.OnCameraMoveListener, SensorEventListener, NavigationCallback,
		OnUserSwipeListener {
	private static final String TAG;
	private View mView = null;

	private LocationListener previewRouteSourceListner;
	private LocationManager mLocationManager;
	private Location mPreviewCurrentLocation;
	private GoogleMap mGoogleMap;

	private List<StrokedPolyline> mPreviewRoutePolyLineList = new ArrayList<>();
	private HashMap<Integer, PreviewRouteDetailDTO> mPreviewViewPagerDetailDTOHashMap = new HashMap<>();

	private DirectionsResult mDirectionApiResult;

	private int mPreviewRouteSelectedPolylineIndex = 0;
	private String mDirectionAPiMapKey = "YOUR_DIRECTIONS_API_KEY";

	private HashMap<Integer, List<String>> mPreviewTotalDurationTimeList = new HashMap<>();

	/**
	 * Marker LatLng's are being used to store in this variable.
	 */
	private LatLng mPreviewRouteMarkerSourceLatLng, mPreviewRouteMarkerDestinationLatLong;
	private TreeMap<Integer, List<LatLng>> mPreviewRouteXmlFormatParsedTotalRouteTreeMap;
	private List<Marker> infoWindowMarker = new ArrayList<>();

	/**
	 * The direction button layout.
	 */
	private TextView mPreviewRoutePreviousButton;
	private TextView mPreviousRouteNextButton;

	/**
	 * Pager showing the step-by-step route preview.
	 */
	private ViewPager mPreviewViewPager;
	private PreviewRouteCustomAdapter mPreviewRouteAdapter;


	/**
	 * Returns true only while no route polylines are on the map.
	 */
	@Override
	public boolean onMarkerClick() {
		// Handled only while no route polylines are shown.
		return mPreviewRoutePolyLineList == null || mPreviewRoutePolyLineList.size() <= 0;
	}

	@Override
	public boolean onMapClick() {
		// Returns true only while at least one route polyline is on the map, the opposite of
		// onMarkerClick.
		if (mPreviewRoutePolyLineList != null && mPreviewRoutePolyLineList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Centres the camera on the end of step mCurrentPosition, facing toward the end of the next
	 * step. If there is no next page, the lookup returns null, the exception is logged, and the
	 * camera does not move.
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
				mPreviousRouteNextButton.setTextColor(getActivity().getResources().getColor(R.color.circle_image_border));
			} else {
				mPreviousRouteNextButton.setTextColor(getActivity().getResources().getColor(R.color.light_black));
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}


	private void previewRoutePreviousRecord() {
		try {
			int mCurrentPosition = mPreviewViewPager.getCurrentItem();
			// The first page has no previous page, so nothing changes.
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
			// With neither fine nor coarse location permission granted, this returns without
			// requesting updates, and the source position stays unset.
			if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			previewRouteSourceListner = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					mPreviewCurrentLocation = location;
					if (mPreviewCurrentLocation != null) {
						mPreviewRouteMarkerSourceLatLng = new LatLng(mPreviewCurrentLocation.getLatitude(), mPreviewCurrentLocation.getLongitude());
						// Zoom to the location.
						animateCamera(mPreviewCurrentLocation);

						// The listener removes itself after the first non-null fix, so it works as
						// a one-shot lookup of the route origin.
						mLocationManager.removeUpdates(previewRouteSourceListner);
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
			// Uses the network provider with a 100 ms minimum interval and a 0 m minimum distance.
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, previewRouteSourceListner);

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void showInfoWindow(LatLng LatLngAtPosition, List<String> routeDuration, boolean isSelected) {
		try {
			MarkerOptions markerOptions = new MarkerOptions();
			IconGenerator iconGenerator_2 = new IconGenerator(getActivity());
			if (isSelected) {
				iconGenerator_2.setStyle(IconGenerator.STYLE_GREEN);
			} else {
				iconGenerator_2.setStyle(IconGenerator.STYLE_WHITE);
			}
			// The label's anchor comes from the icon generator so the bubble lines up with the
			// route point. routeDuration must hold at least two entries.
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator_2.makeIcon(routeDuration.get(0) + "\n" + routeDuration.get(1)))).anchor(iconGenerator_2.getAnchorU(), iconGenerator_2.getAnchorV());
			markerOptions.position(LatLngAtPosition);
			Marker infoWindowMarkerOption = mGoogleMap.addMarker(markerOptions);
			// A tag of -1 marks route labels. Route polylines are tagged with their route index,
			// which is 0 or more.
			infoWindowMarkerOption.setTag(-1);
			infoWindowMarker.add(infoWindowMarkerOption);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void plotPoints(String destinationTitle) {
		try {
			// The origin is sent as "lat,lng" text, for example "51.5,-0.12". The destination is
			// passed through as given.
			String startPoint = String.valueOf(mPreviewRouteMarkerSourceLatLng.latitude) + "," + String.valueOf(mPreviewRouteMarkerSourceLatLng.longitude);

			String endPoint = destinationTitle;

			// The direction lookup fills this field in place and returns the same map, so a fresh
			// TreeMap must exist before the call. Without it, the routes would be added to an
			// older map or to null.
			mPreviewRouteXmlFormatParsedTotalRouteTreeMap = new TreeMap<>();
			mPreviewRouteXmlFormatParsedTotalRouteTreeMap = getDirectionsPathFromWebService(startPoint, endPoint);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void drawPolyline() {
		try {
			// Old route polylines are removed from the map and the list is emptied before
			// redrawing, so each route is drawn once.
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
			// This loop assumes the route keys are exactly 0..size-1. The selected route is
			// skipped here and drawn afterwards with its own colours.
			for (int i = 0; i < mPreviewRouteXmlFormatParsedTotalRouteTreeMap.size(); i++) {

				if (i != mPreviewRouteSelectedPolylineIndex) {

					int strokeColor = ContextCompat.getColor(getActivity(), R.color.lightExpandListColor);
					int fillColor = ContextCompat.getColor(getActivity(), R.color.dark_grey_transparent);
					StrokedPolylineOptions polylineOptions = new StrokedPolylineOptions();
					polylineOptions.width(17)
							.fillColor(strokeColor)
							.strokeColor(fillColor)
							.addAll(mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(i))
							.strokeWidth(2);
					StrokedPolyline polyline = polylineOptions.addPolylineTo(mGoogleMap);
					polyline.setTag(i);
					mPreviewRoutePolyLineList.add(polyline);

					// The label sits at the middle point when a route has more than 2 points. For
					// example, 9 points put it at index 4; with 2 or fewer points it goes on the
					// first point.
					int mPositionOfInfoWindow1 = 0;
					if (mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(i).size() > 2) {
						mPositionOfInfoWindow1 = (int) (mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(i).size() / 2);
					}
					showInfoWindow(mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(i).get(mPositionOfInfoWindow1), mPreviewTotalDurationTimeList.get(i), false);
				}
			}

			if (mPreviewRouteXmlFormatParsedTotalRouteTreeMap.containsKey(mPreviewRouteSelectedPolylineIndex)) {

				int fillColor = ContextCompat.getColor(getActivity(), R.color.fillcolor);
				int strokeColor = ContextCompat.getColor(getActivity(), R.color.light_blue);
				StrokedPolylineOptions polylineOptions = new StrokedPolylineOptions();
				polylineOptions.width(17)
						.fillColor(fillColor)
						.strokeColor(strokeColor)
						.addAll(mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(mPreviewRouteSelectedPolylineIndex))
						.strokeWidth(2);
				StrokedPolyline polyline = polylineOptions.addPolylineTo(mGoogleMap);
				polyline.setTag(mPreviewRouteSelectedPolylineIndex);
				mPreviewRoutePolyLineList.add(polyline);

				int mPositionOfInfoWindow = 0;
				if (mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(mPreviewRouteSelectedPolylineIndex).size() > 2) {
					mPositionOfInfoWindow = (int) (mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(mPreviewRouteSelectedPolylineIndex).size() / 2);
				}
				showInfoWindow(mPreviewRouteXmlFormatParsedTotalRouteTreeMap.get(mPreviewRouteSelectedPolylineIndex).get(mPositionOfInfoWindow), mPreviewTotalDurationTimeList.get(mPreviewRouteSelectedPolylineIndex), true);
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
			// Allows 3 queries per second with 1-second connect, read and write timeouts. A slow
			// response ends in an exception, which is caught and logged below.
			context.setQueryRateLimit(3)
					.setApiKey(mDirectionAPiMapKey)
					.setConnectTimeout(1, TimeUnit.SECONDS)
					.setReadTimeout(1, TimeUnit.SECONDS)
					.setWriteTimeout(1, TimeUnit.SECONDS);

			DateTime now = new DateTime();
			// This is reset so that a failed request does not leave the previous result behind for
			// the parsing that follows.
			mDirectionApiResult = null;

			mDirectionApiResult = DirectionsApi.newRequest(context)
					.mode(TravelMode.DRIVING)
					.origin(origin)
					.alternatives(true)
					.destination(destination)
					.departureTime(now)
					.await();
			// The selected route index is set before the loop because setValuesInDTOObject reads
			// it to pick which route's steps fill the pager.
			mPreviewRouteSelectedPolylineIndex = findShortestDistance(getDistanceList(mDirectionApiResult));

			if (mDirectionApiResult.routes == null) {
				return null;
			}

			for (int k = 0; k < mDirectionApiResult.routes.length; k++) {
				DirectionsRoute route = mDirectionApiResult.routes[k];

				if (route.legs != null) {
					for (int i = 0; i < route.legs.length; i++) {
						List<LatLng> routePoints = new ArrayList<>();
						DirectionsLeg leg = route.legs[i];
						if (leg.steps != null) {
							for (int j = 0; j < leg.steps.length; j++) {
								DirectionsStep step = leg.steps[j];
								// When a step has sub-steps, only their polylines are decoded, not
								// the step's own polyline. Otherwise the same stretch of road
								// would be added twice.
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
						// The key is the route index k, matching the order of the alternative
						// routes in the result. For each leg a new point list is built and stored
						// under the same key.
						mPreviewRouteXmlFormatParsedTotalRouteTreeMap.put(k, routePoints);
					}
				}
				setValuesInDTOObject(mDirectionApiResult);
				getTotalRouteTimeDuration();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return mPreviewRouteXmlFormatParsedTotalRouteTreeMap;
	}

	/**
	 * For each route index j, stores the first leg's [distance, duration] as human-readable text.
	 * Index 0 is distance and index 1 is duration, which showInfoWindow shows as two lines.
	 */
	private void getTotalRouteTimeDuration() {
		try {

			mPreviewTotalDurationTimeList.clear();
			for (int j = 0; j < mPreviewRouteXmlFormatParsedTotalRouteTreeMap.size(); j++) {
				List<String> totalDistanceDuration = new ArrayList<>();
				// The whole result is serialized with Gson and read back as JSON. Field names such
				// as "humanReadable" and "endLocation" are therefore the Java field names of the
				// result classes.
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
	 * Collects the first leg's duration in seconds for each route, read through the Gson field
	 * names "duration" and "inSeconds". If serializing or parsing fails, the array is empty or
	 * only partly filled.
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
	 * Returns the index of the smallest value; on a tie the earlier index wins. For {900, 720,
	 * 720} it returns 1. For an empty array, distance[0] throws, the exception is caught, and 0 is
	 * returned.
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

			mPreviewViewPagerDetailDTOHashMap.clear();
			String json = new Gson().toJson(result);

			JSONObject jsonObject = new JSONObject(json);
			JSONArray routeArray = jsonObject.getJSONArray("routes");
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

					// The maneuver icon type is set only when the step's JSON has that field, so
					// steps without it keep the DTO's default icon.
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

				PreviewRouteDetailDTO previewRouteDetailDTO = new PreviewRouteDetailDTO();
				String destinationTime = "0 min";
				String destinationDistance = "0 km";
				previewRouteDetailDTO.setDuration(destinationTime);
				previewRouteDetailDTO.setMeter(destinationDistance);
				previewRouteDetailDTO.setIconType("destination");
				// The destination marker position must be set before this point. If it is null,
				// the exception is caught after the step pages are stored, and the destination
				// page is never added.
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
			if (mPreviewViewPager == null) {
				// The adapter is built once and holds this map object. Later calls depend on the
				// same map being cleared and refilled, then reset to page 0.
				mPreviewViewPager = (ViewPager) mView.findViewById(R.id.cs_maps_viewpager);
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
			if (currentItem == 0) {
				LatLng startLocation = mPreviewRoutePolyLineList.get(0).getPoints().get(0);
				// Page 0 aims from the first point of the first drawn polyline toward the end of
				// step 0.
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
				// A middle page reuses zoomMap on the previous step. Page 3, for example, targets
				// the end of step 2, where step 3 begins, and faces toward the end of step 3.
				zoomMap(currentItem - 1);
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
}
