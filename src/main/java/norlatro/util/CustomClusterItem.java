/*
 * Holds one location for map clustering: a fixed position, its LocationDTO, and the marker drawn
 * for it, which stays null until setMarker is called.
 */
package norlatro.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

import norlatro.dto.LocationDTO;

public class CustomClusterItem implements ClusterItem {
    private final LatLng latLng;
    private LocationDTO locationDTO;
    private Marker marker;

    /**
     * Package-private, so only code in norlatro.util creates items.
     */
    CustomClusterItem(LatLng latLng, LocationDTO locationDTO) {
        this.latLng = latLng;
        this.locationDTO = locationDTO;
    }

    @Override
    public LatLng getPosition() {
        return latLng;
    }

    public LocationDTO getLocationDTO() {
        return locationDTO;
    }

    public void setMarker(Marker marker){
        this.marker = marker;
    }

    public Marker getMarker(){
        return this.marker;
    }
}
