/*
 * Renders place markers and clusters on a Google Map, tinting a white location drawable with the
 * colour of the item's place category. It stores each drawn Marker back on its CustomClusterItem.
 * A cluster takes its icon colour from its first item and hands its marker only to that item. It
 * also acts as a camera-idle listener that only forwards to the listener given at construction.
 */
package norlatro.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import norlatro.dto.LocationDTO;

import java.util.ArrayList;

public class MarkerClusterRenderer extends DefaultClusterRenderer<CustomClusterItem> implements GoogleMap.OnCameraIdleListener
{
    private Context context;

    private final GoogleMap.OnCameraIdleListener onCameraIdleListener;

    private static final String TAG = MarkerClusterRenderer.class.getSimpleName();

    /**
     * Package-private, so only code in norlatro.util can create it.
     */
    MarkerClusterRenderer(Context context, GoogleMap map, ClusterManager<CustomClusterItem> clusterManager, final GoogleMap.OnCameraIdleListener onCameraIdleListener)
    {
        super(context, map, clusterManager);
        this.context = context;
        this.onCameraIdleListener = onCameraIdleListener;
    }

    @Override
    protected void onBeforeClusterItemRendered(CustomClusterItem item, MarkerOptions markerOptions)
    {
        try
        {
            // Color.parseColor throws on a malformed category colour. The exception is caught and
            // logged, and the options keep no custom icon.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(UtilityManager.changeBitmapColor(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_location_white_small), Color.parseColor(item.getLocationDTO().getPlaceCategoryDTO().getColor()))));
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onClusterItemRendered(CustomClusterItem item, Marker marker)
    {
        super.onClusterItemRendered(item, marker);
        try
        {
            // Storing the marker lets code that holds the item reach its live map marker later.
            item.setMarker(marker);
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<CustomClusterItem> cluster, MarkerOptions markerOptions)
    {
        // The superclass sets the default cluster icon first. The tinted icon below replaces it,
        // so on any failure the default icon stays.
        super.onBeforeClusterRendered(cluster, markerOptions);
        try
        {
            ArrayList<CustomClusterItem> customClusterItemArrayList = (ArrayList<CustomClusterItem>)cluster.getItems();
            // Only the first item's category colour is used, so a cluster that mixes categories
            // shows that item's colour.
            LocationDTO locationDTO = customClusterItemArrayList.get(0).getLocationDTO();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(UtilityManager.changeBitmapColor(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_location_white_small), Color.parseColor(locationDTO.getPlaceCategoryDTO().getColor()))));
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onClusterRendered(Cluster<CustomClusterItem> cluster, Marker marker)
    {
        super.onClusterRendered(cluster, marker);
        try
        {
            ArrayList<CustomClusterItem> customClusterItemArrayList = (ArrayList<CustomClusterItem>)cluster.getItems();
            // Only the first item receives the cluster marker. The other items keep whatever
            // marker they held before.
            customClusterItemArrayList.get(0).setMarker(marker);
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onCameraIdle()
    {
        // Forward camera idle events to the supplied listener
        if (onCameraIdleListener != null)
        {
            // A null listener is allowed, which makes this callback do nothing.
            onCameraIdleListener.onCameraIdle();
        }
    }
}
