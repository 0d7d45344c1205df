/*
 * Tracks GPS status events and records in preferences whether GPS should be the provider.
 * onStartCommand registers the service as a GpsStatus listener when fine location permission is
 * granted. Each event updates the fix flag and recounts the satellites used in the fix. It then
 * writes "gps" when a fix is held with at least three such satellites, and "others" otherwise.
 * onDestroy unregisters the listener.
 */
package norlatro.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import norlatro.pref.PrefManager;

import java.util.Iterator;

public class GPSStatusService extends Service implements GpsStatus.Listener
{
	private static final String TAG = GPSStatusService.class.getSimpleName();
	private LocationManager mLocationManager;
	private PrefManager mPrefManager;
	/**
	 * Changed only by first-fix and stopped events; other events keep its current value.
	 */
	private boolean gpsFix = false;
	/**
	 * Keeps its previous value when the permission check fails or no status is available.
	 */
	private int count = 0;

	public GPSStatusService()
	{
	}


	@Override
	public void onGpsStatusChanged(int event) {

		if (event == GpsStatus.GPS_EVENT_FIRST_FIX)
		{
			gpsFix = true;
		}
		else if (event == GpsStatus.GPS_EVENT_STOPPED)
		{
			gpsFix = false;
		}

		checkGPSStatus();

		assignGPSStatus();
	}

	private void checkGPSStatus()
	{
		try
		{
			if(mLocationManager !=null)
			{
				if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				{
					return;
				}
				else
				{
					GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
					if (gpsStatus != null)
					{
						int satellite_count=0;

						Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
						Iterator<GpsSatellite> satellitiesIterator = satellites.iterator();

						while (satellitiesIterator.hasNext())
						{
							GpsSatellite satellite = satellitiesIterator.next();

							if(satellite.usedInFix())
							{
								satellite_count++;
							}
						}

						count=satellite_count;
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG,Log.getStackTraceString(e));
		}


	}

	private void assignGPSStatus()
	{
		try
		{
			// Example: with a fix but only two satellites used, the provider becomes "others".
			if(gpsFix && (count>=3))
			{
				mPrefManager.setProvider(LocationManager.GPS_PROVIDER);
			}
			else
			{
				mPrefManager.setProvider("others");
			}

		}
		catch (Exception e)
		{
			Log.e(TAG,Log.getStackTraceString(e));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate()
	{
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{

			mLocationManager=(LocationManager) getSystemService(LOCATION_SERVICE);
			// These fields are set only here, so status callbacks rely on the service having been
			// started.
			mPrefManager=new PrefManager(this);
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				// Without the permission no listener is registered and the service returns
				// START_STICKY_COMPATIBILITY.
				return START_STICKY_COMPATIBILITY;
			}
			else
			{
				mLocationManager.addGpsStatusListener(this);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG,Log.getStackTraceString(e));
		}


		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		if (mLocationManager != null)
		{
			mLocationManager.removeGpsStatusListener(this);
		}

	}


}
