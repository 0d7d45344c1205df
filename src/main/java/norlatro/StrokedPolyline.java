package norlatro;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.RoundCap;

import java.util.List;

/**
 * Draws one line as two polylines with the same points: a wider stroke underneath and a narrower
 * fill on top. The visible border is the width difference. Getters read from the fill unless they
 * concern the stroke.
 */
public class StrokedPolyline {

    private final Polyline fill;
    private final Polyline stroke;

    public StrokedPolyline(Polyline fill, Polyline stroke) {
        this.fill = fill;
        this.stroke = stroke;
        fill.setClickable(true);
        stroke.setClickable(true);
        // Round joints and caps on both lines keep the border an even width around corners and
        // ends.
        setJointType();
        setPolylineCap(new RoundCap());
    }

    /**
     * Removes the polyline from the map.
     */
    public void remove() {
        fill.remove();
        stroke.remove();
    }

    private void setJointType() {
        fill.setJointType(JointType.ROUND);
        stroke.setJointType(JointType.ROUND);
    }

    public void setPolylineCap(Cap cap) {
        fill.setStartCap(cap);
        stroke.setStartCap(cap);
        fill.setEndCap(cap);
        stroke.setEndCap(cap);
    }


    /**
     * Retrieve fill's color
     *
     * @return color
     */
    public int getFillColor() {
        return fill.getColor();
    }

    /**
     * returns boolean - true if geodesic is enabled, otherwise false.
     *
     * @return boolean
     */
    public boolean isGeodesic() {
        return fill.isGeodesic();
    }

    public void setPoints(List<LatLng> points) {
        fill.setPoints(points);
        stroke.setPoints(points);
    }

    /**
     * Returns the id set for this polyline.
     *
     * @return String
     */

    public String getId() {
        return fill.getId();
    }

    /**
     * Sets the width for fill.
     *
     * @param width float
     */

    public void setWidth(float width) {
        // Only the fill changes, so the border width changes too. getWidth reports the stroke, not
        // this value.
        fill.setWidth(width);
    }

    /**
     * gets the width for stroke.
     *
     * @return width float
     */

    public float getWidth() {
        return stroke.getWidth();
    }

    /**
     * Sets the order in which this polyline will be drawn on top of other map overlays. By default a polyline's zIndex is 0.
     *
     * @param zIndex float
     */

    public void setZIndex(float zIndex) {
        fill.setZIndex(zIndex);
        stroke.setZIndex(zIndex);
    }

    /**
     * Returns the polyline's zIndex, i.e., the order in which it will be drawn on top of other map overlays.
     *
     * @return float
     */

    public float getZIndex() {
        return fill.getZIndex();
    }

    public List<LatLng> getPoints() {
        return fill.getPoints();
    }

    public boolean isVisible() {
        return fill.isVisible();
    }

    public void setVisible(boolean visible) {
        fill.setVisible(visible);
        stroke.setVisible(visible);
    }

    public void setGeodesic(boolean geodesic) {
        fill.setGeodesic(geodesic);
        stroke.setGeodesic(geodesic);
    }

    public void setFillColor(int color) {
        fill.setColor(color);
    }

    public void setStrokeColor(int color) {
        stroke.setColor(color);
    }

    public int getStrokeColor() {
        return stroke.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        // The fill is derived from the current stroke width. For example, a stroke of 20 with a
        // border of 4 gives a fill of 12. Set the stroke width first.
        fill.setWidth(stroke.getWidth() - (strokeWidth * 2));
    }

    public float getStrokeWidth() {
        // Inverse of setStrokeWidth: (20 - 12) / 2 = 4.
        return (stroke.getWidth() - fill.getWidth()) / 2;
    }

    public void setTag(int tag) {
        fill.setTag(tag);
        stroke.setTag(tag);
    }

    public int getTag() {
        // The tag is stored as a boxed Integer. Reading it before setTag fails when the null is
        // unboxed.
        return (int) fill.getTag();
    }


}
