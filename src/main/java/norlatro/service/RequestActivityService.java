/*
 * Receives activity recognition results on the IntentService worker thread. It stores the most
 * probable activity's name and confidence in preferences and writes a line to the activity log.
 * Intents without a recognition result are ignored, and any exception goes to the exception log.
 */
package norlatro.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import norlatro.pref.PrefManager;
import norlatro.util.UtilityManager;

public class RequestActivityService extends IntentService
{
	private String ACTIVITY_NAME = RequestActivityService.class.getName();

	public RequestActivityService ()
	{
		super("RequestActivityService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			PrefManager prefManager = new PrefManager(getApplicationContext());

			if (ActivityRecognitionResult.hasResult(intent))
			{
				ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
				DetectedActivity mostprobableActivity = result.getMostProbableActivity();
				int confidence = mostprobableActivity.getConfidence();

				String mStatus = getNameFromType(mostprobableActivity.getType());
				UtilityManager.writeLogForActivity("\n\nActivity Service State" + " : " + mStatus + " " + "Time" + " : " + UtilityManager.millisToDateTimeConversion());
				prefManager.setActivityType(mStatus);
				prefManager.setActivityConfidence(confidence);
			}
		} catch (Exception exception)
		{
			//Write exception log using UtilityManager method.
			UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
		}

	}

	/**
	 * Maps recognition type codes to the strings stored in preferences. Types not listed, such as
	 * UNKNOWN, fall through to "unknown".
	 */
	private String getNameFromType(int activityType)
	{
		switch(activityType)
		{
			case DetectedActivity.IN_VEHICLE:
				return "in_vehicle";
			case DetectedActivity.ON_BICYCLE:
				return "on_bicycle";
			case DetectedActivity.ON_FOOT:
				return "on_foot";
			case DetectedActivity.RUNNING:
				return "running";
			case DetectedActivity.WALKING:
				return "walking";
			case DetectedActivity.STILL:
				return "still";
			case DetectedActivity.TILTING:
				return "tilting";
		}
		return "unknown";
	}
}
