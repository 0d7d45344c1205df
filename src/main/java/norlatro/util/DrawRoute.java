package norlatro.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import norlatro.dto.EventDTO;
import norlatro.pref.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one route polyline on a GoogleMap and grows it as points arrive. The overloads that take a
 * map and polyline work on a polyline the caller holds instead.
 */
public class DrawRoute
{
    // Google Map Object
    private GoogleMap mGoogleMap;

    // PolyLine Color Code
    private String mPolyLineColorCode;

    // PolyLine Width
    private float mPolyLineWidth;

    // Context
    private Context mContext;

    // Preference Manager Instance
    private PrefManager mPrefManager;

    // Polyline Instance
    private Polyline mPolyline;

    // Polyline End Cap Icon
    private int mEndCap = R.drawable.ic_navigation;

    // for End Cap Visibility
    private boolean mEndCapVisibility = true;

    // polylineOption Instance
    private PolylineOptions polylineOptionsRed = new PolylineOptions();

    private PolylineOptions polylineOptions = new PolylineOptions();

    private LatLng mPreLatLng = null;

    /**
     * Constructor
     *
     * @param googleMap Google Map Object
     */
    public DrawRoute(GoogleMap googleMap, String polyLineColor, float polyLineWidth, Context context)
    {
        mGoogleMap = googleMap;
        this.mPolyLineColorCode = polyLineColor;
        this.mPolyLineWidth = polyLineWidth;
        this.mContext = context;
        mPrefManager = new PrefManager(mContext);
        UtilityManager.writeLog("\n\n..." + mGoogleMap);
    }

    /**
     * Appends every given point to the route polyline, creating it on first use. Colour parse
     * errors propagate to the caller. The line width comes from the route_path_width resource.
     */
    public Polyline drawPolyline(ArrayList<LatLng> arrayListLocationDTO) throws Exception
    {
        if (mGoogleMap == null)
        {
            // Return if google map is null
            return null;
        }

        // If polyLine color is not provide, use by default color
        int polyLineColorCode = Color.BLUE;

        // if not empty will fetch color

        if (!mPolyLineColorCode.isEmpty())
        {
            // mPolyLineColorCode must not be null. An empty string keeps blue, and a malformed one
            // makes parseColor throw IllegalArgumentException.
            polyLineColorCode = Color.parseColor(mPolyLineColorCode);
        }

        // If Width is not provide, use by default value
        if (mPolyLineWidth == 0)
        {
            mPolyLineWidth = 10;
        }

        // The polyline is added to the map once and reused, so points accumulate across calls
        // until removePolyline clears it.
        if (mPolyline == null)
        {
            // Creating a polyline options object
            PolylineOptions polylineOptions = new PolylineOptions()
                    .color(polyLineColorCode).width(mContext.getResources().getInteger(R.integer.route_path_width));

            mPolyline = mGoogleMap.addPolyline(polylineOptions);
        }


        mPolyline.setJointType(JointType.ROUND);

        // A null or empty list still leaves the polyline, possibly just created and empty, on the
        // map.
        if (arrayListLocationDTO == null || arrayListLocationDTO.isEmpty())
        {
            // Empty Array list
            return mPolyline;
        }

        // The whole point list is read, extended and set back, because setPoints replaces the
        // polyline's points as a unit.
        List<LatLng> pointListTemp = mPolyline.getPoints();
        pointListTemp.addAll(arrayListLocationDTO);
        mPolyline.setPoints(pointListTemp);

        return mPolyline;
    }

    /**
     * Single-point variant. Unlike the list version it logs any exception and returns the current
     * polyline, which is null if creation failed.
     */
    public Polyline drawPolyline(LatLng arrayListLocationDTO)
    {
        try
        {
            if (mGoogleMap == null)
            {
                // Return if google map is null
                return null;
            }

            // If polyLine color is not provide, use by default color
            int polyLineColorCode = Color.BLUE;

            // if not empty will fetch color

            if (!mPolyLineColorCode.isEmpty())
            {
                polyLineColorCode = Color.parseColor(mPolyLineColorCode);
            }

            // If Width is not provide, use by default value
            if (mPolyLineWidth == 0)
            {
                mPolyLineWidth = 10;
            }

            if (mPolyline == null)
            {
                // Creating a polyline options object
                PolylineOptions polylineOptions = new PolylineOptions()
                        .color(polyLineColorCode).width(mContext.getResources().getInteger(R.integer.route_path_width));

                mPolyline = mGoogleMap.addPolyline(polylineOptions);
            }


            mPolyline.setJointType(JointType.ROUND);

            if (arrayListLocationDTO == null)
            {
                // No point to add
                return mPolyline;
            }

            List<LatLng> pointListTemp = mPolyline.getPoints();
            pointListTemp.add(arrayListLocationDTO);
            mPolyline.setPoints(pointListTemp);

        }
        catch (Exception e)
        {
            Log.e("", Log.getStackTraceString(e));
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
        }

        return mPolyline;
    }

    /**
     * Clearing the reference makes the next drawPolyline call add a fresh polyline.
     */
    public void removePolyline()
    {
        if (mPolyline != null)
        {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    // adding Polyline to the map screen.
    public Polyline drawPolyline(GoogleMap googleMap, Polyline mPolyLine, String polyLineColorCode, float mPolyLineWidth, ArrayList<LatLng> arrayListLocationDTO) throws Exception
    {
        // The caller owns the polyline. When mPolyLine is null a new one is added to googleMap and
        // only the return value carries it, so callers must keep it or later calls add another
        // line.
        if (googleMap == null)
        {
            // Return if google map is null
            return null;
        }

        // If polyLine color is not provide, use by default color
        if (polyLineColorCode.isEmpty())
        {
            // An empty colour falls back to this value. The colour must not be null, and
            // parseColor accepts #RRGGBB or #AARRGGBB; anything else throws to the caller.
            polyLineColorCode = "#a8838383";
        }

        // If Width is not provide, use by default value
        if (mPolyLineWidth == 0)
        {
            mPolyLineWidth = 10;
        }

        if (mPolyLine == null)
        {
            // Creating a polyline options object
            PolylineOptions polylineOptions = new PolylineOptions()
                    .color(Color.parseColor(polyLineColorCode)).width(mPolyLineWidth);

            mPolyLine = googleMap.addPolyline(polylineOptions);
        }

        if (arrayListLocationDTO == null || arrayListLocationDTO.isEmpty())
        {
            // Empty Array list
            return mPolyLine;
        }

        List<LatLng> pointListTemp = mPolyLine.getPoints();
        pointListTemp.addAll(arrayListLocationDTO);
        mPolyLine.setPoints(pointListTemp);

        return mPolyLine;
    }

    // draw polyline adding to the map 1 by 1.
    public Polyline drawPolyline(GoogleMap googleMap, Polyline mPolyLine, String polyLineColorCode, float mPolyLineWidth, LatLng arrayListLocationDTO) throws Exception
    {
        // Same contract as the list overload, appending one point. A null point only makes sure
        // the polyline exists.
        if (googleMap == null)
        {
            // Return if google map is null
            return null;
        }

        // If polyLine color is not provide, use by default color
        if (polyLineColorCode.isEmpty())
        {
            polyLineColorCode = "#a8838383";
        }

        // If Width is not provide, use by default value
        if (mPolyLineWidth == 0)
        {
            mPolyLineWidth = 10;
        }

        if (mPolyLine == null)
        {
            // Creating a polyline options object
            PolylineOptions polylineOptions = new PolylineOptions()
                    .color(Color.parseColor(polyLineColorCode)).width(mPolyLineWidth);

            mPolyLine = googleMap.addPolyline(polylineOptions);
        }

        if (arrayListLocationDTO == null)
        {
            // No point to add
            return mPolyLine;
        }

        List<LatLng> pointListTemp = mPolyLine.getPoints();
        pointListTemp.add(arrayListLocationDTO);
        mPolyLine.setPoints(pointListTemp);

        return mPolyLine;
    }

    /**
     * Keeps list order. A null list throws NullPointerException, and an empty one gives an empty
     * list.
     */
    public ArrayList<LatLng> latLngArrayListFromEventDtoList(ArrayList<EventDTO> eventDTOArrayList) throws Exception
    {
        ArrayList<LatLng> latLngArrayList = new ArrayList<>();
        for (EventDTO eventDTO : eventDTOArrayList)
        {
            latLngArrayList.add(new LatLng(eventDTO.getLatitude(), eventDTO.getLongitude()));
        }
        return latLngArrayList;
    }

    public int getEndCap() {
        return mEndCap;
    }

    public void setEndCap(int mEndCap) {
        this.mEndCap = mEndCap;
    }

    public boolean getEndCapVisibility() {
        return mEndCapVisibility;
    }

    public void setEndCapVisibility(boolean mEndCapVisibility) {
        this.mEndCapVisibility = mEndCapVisibility;
    }
}
