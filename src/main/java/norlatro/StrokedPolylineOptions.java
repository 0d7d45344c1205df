package norlatro;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Builder of a StrokedPolyline: width is the outer (stroke) width, strokeWidth the border on each
 * side, so the fill drawn on top is width - 2 * strokeWidth wide.
 */
public class StrokedPolylineOptions {
    private final PolylineOptions fillOptions = new PolylineOptions();
    private final PolylineOptions strokeOptions = new PolylineOptions();
    private float width = 10f;
    private float strokeWidth = 2f;

    public StrokedPolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public StrokedPolylineOptions fillColor(int color) {
        fillOptions.color(color);
        return this;
    }

    public StrokedPolylineOptions strokeColor(int color) {
        strokeOptions.color(color);
        return this;
    }

    public StrokedPolylineOptions addAll(List<LatLng> points) {
        fillOptions.addAll(points);
        strokeOptions.addAll(points);
        return this;
    }

    public StrokedPolylineOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * Adds the stroke and then the fill to the map, so the fill lies on top.
     */
    public StrokedPolyline addPolylineTo(GoogleMap map) {
        strokeOptions.width(width);
        fillOptions.width(width - (strokeWidth * 2));
        Polyline stroke = map.addPolyline(strokeOptions);
        return new StrokedPolyline(map.addPolyline(fillOptions), stroke);
    }
}
