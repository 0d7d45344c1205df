/*
 * Map interaction callback: marker and map clicks return booleans; navigation taps pass button,
 * marker and LocationDTO.
 */
package norlatro.callback;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

import norlatro.dto.LocationDTO;

public interface NavigationCallback {
    boolean onMarkerClick();
    boolean onMapClick();
    void onNavigationClick(View navigationButton, Marker tappedMarker, LocationDTO locationDTO);
}
