/*
 * Thins out map markers according to the camera zoom. The list is walked in order: the first
 * marker is shown, and each later marker is shown only if it lies farther than a zoom-dependent
 * distance from the last marker that was shown; the rest are hidden. At zoom exactly 13 or below,
 * every marker is hidden. The public fields zoomLevelOne and zoomLevelTwo keep the bounds of the
 * band last matched and are included in a background log line written for each marker that passes
 * the distance test.
 */
package norlatro;

import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import norlatro.util.UtilityManager;

import java.util.ArrayList;

public class MarkerVisibilityControl {

    private static final String TAG = MarkerVisibilityControl.class.getSimpleName();
    /**
     * Upper and lower bounds of the zoom band matched on the last call. They are 13 and 0 below
     * zoom 13, and they keep their old values when the zoom is above 21.
     */
    public int zoomLevelOne = 0;
    public int zoomLevelTwo = 0;

    public void handleMarkerVisibility(CameraPosition cameraPosition, ArrayList<Marker> markers) {
        try {

            LatLng lastPosition = null;
            // The value 101 stays in effect only when the zoom is above 21, because no band
            // matches there.
            int distanceLimit = 101;
            for (final Marker marker : markers) {

                LatLng currentPosition = marker.getPosition();
                // firstMarker is captured before lastPosition is assigned, so the first marker
                // passes the distance test without a distance being measured.
                boolean firstMarker = lastPosition == null;
                if (lastPosition == null) {
                    lastPosition = currentPosition;
                    marker.setVisible(true);
                }

                // The band is chosen again for each marker even though the camera does not change.
                // For example, at zoom 16.5 the third branch sets a limit of 400 and the levels 17
                // and 16.
                if (cameraPosition.zoom <= 21f && cameraPosition.zoom >= 18f) {
                    distanceLimit = 100;
                    zoomLevelOne = 21;
                    zoomLevelTwo = 18;
                } else if (cameraPosition.zoom < 18f && cameraPosition.zoom >= 17f) {
                    distanceLimit = 200;
                    zoomLevelOne = 18;
                    zoomLevelTwo = 17;
                } else if (cameraPosition.zoom < 17f && cameraPosition.zoom >= 16f) {
                    distanceLimit = 400;
                    zoomLevelOne = 17;
                    zoomLevelTwo = 16;
                } else if (cameraPosition.zoom < 16f && cameraPosition.zoom >= 15f) {
                    distanceLimit = 700;
                    zoomLevelOne = 16;
                    zoomLevelTwo = 15;
                } else if (cameraPosition.zoom < 15f && cameraPosition.zoom >= 14f) {
                    distanceLimit = 1000;
                    zoomLevelOne = 15;
                    zoomLevelTwo = 14;
                } else if (cameraPosition.zoom < 14f && cameraPosition.zoom >= 13f) {
                    distanceLimit = 2000;
                    zoomLevelOne = 14;
                    zoomLevelTwo = 13;
                }

                // The distance is measured from the last shown marker, not from the previous one
                // in the list. At zoom exactly 13.0, the band sets a limit of 2000, but the ">
                // 13f" test fails, so every marker, including the first, falls to the hide branch.
                if ((firstMarker || UtilityManager.getLocationDistance(lastPosition, currentPosition) > distanceLimit) && cameraPosition.zoom > 13f) {
                    final int finalDistanceLimit = distanceLimit;
                    final LatLng previousPosition = lastPosition;
                    // The thread reads zoomLevelOne and zoomLevelTwo when it runs, not when it is
                    // created, so later iterations or calls may change the values it logs.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            UtilityManager.writeLog("\n\n Distance difference "
                                    + UtilityManager.getLocationDistance(previousPosition, currentPosition) +
                                    "\n cameraposition " + cameraPosition.zoom +
                                    "\n zoomlevel one " + zoomLevelOne +
                                    "\n zoomLevelTwo " + zoomLevelTwo
                                    + "\n distance limit " + finalDistanceLimit);

                        }
                    }.start();
                    if (!marker.isVisible()) {
                        marker.setVisible(true);
                    }
                    lastPosition = currentPosition;
                } else {
                    if (marker.isVisible()) {
                        marker.setVisible(false);
                    }
                }
                // Below zoom 13, this hides every marker, including the first one, which was set
                // visible above.
                if (cameraPosition.zoom < 13f) {
                    marker.setVisible(false);
                    zoomLevelOne = 13;
                    zoomLevelTwo = 0;
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
