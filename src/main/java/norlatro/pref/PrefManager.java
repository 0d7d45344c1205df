/*
 * Stores app settings and tracking state as typed key-value pairs in one Android SharedPreferences
 * file, through paired setters and getters. A setter takes a fresh editor from mPref, puts one
 * value and calls apply(). A getter first asks contains() and only then reads, so an absent key
 * returns the getter's local initial value. The only shared state is mPref, opened once by the
 * constructor, and mPrefEditor, which each write replaces. clear() and clearMapPreference both
 * empty the whole file, so every getter afterwards returns its default until new values are
 * written.
 */
package norlatro.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import norlatro.util.Constants;
import norlatro.util.UtilityManager;

/**
 * Wraps the single private preference file "NorlaTro_Pref". Every getter returns a fixed default
 * when its key is absent. Every accessor catches and logs its own exceptions, so callers never see
 * a failure from this class. Each key must be written and read with the same type. A getter that
 * finds a value of another type throws ClassCastException, which is caught, and the default is
 * returned instead.
 */
public class PrefManager {

	/**
	 * Set only by the constructor. It stays null if getSharedPreferences threw. In that case every
	 * accessor fails inside its own try block, so getters return their defaults and setters store
	 * nothing.
	 */
	private SharedPreferences mPref;
	/**
	 * Every setter and clear() reassign this to a new editor from mPref.edit() before writing, so
	 * no pending edit carries from one call to the next. Getters never touch it, and
	 * clearMapPreference builds its own editor without it.
	 */
	private SharedPreferences.Editor mPrefEditor;
	/**
	 * The key shared by setSpeedType and getSpeedType. Both read this instance field, so a stored
	 * speed type is only read back while the two see the same value.
	 */
	private String speedKey = "speedKey";
	
	/**
	 * Tag passed to every Log.e call in this class.
	 */
	private static final String ACTIVITY_NAME = "PrefManager";

	/**
	 * Opens the file with MODE_PRIVATE, so other apps cannot read it. A failure goes to both the
	 * exception log and logcat. The object is still returned, in the null-mPref state described at
	 * that field.
	 */
	public PrefManager(Context context) {
		
		try{
		mPref = context.getSharedPreferences("NorlaTro_Pref",	Context.MODE_PRIVATE);
		}
		catch(Exception e){
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns 1 until an int is stored under "mapType". No method in this class writes that key,
	 * so any other value comes from code elsewhere that writes this same file.
	 */
	public int getMapModeValue() {
		int mapMode = 1;

		try {
			// Checking contains() first means the local initial value, not getInt's fallback,
			// answers for an absent key. The fallback is used only if the key is removed between
			// the two calls. Every getter below works this way.
			if (mPref.contains("mapType"))
				mapMode = mPref.getInt("mapType", 1);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return mapMode;

	}

	/**
	 * Returns 0 until setMonitorStatus stores a value. For example, setMonitorStatus(2) followed
	 * by this call returns 2 at once, because apply() updates the in-memory map immediately even
	 * though the disk write comes later.
	 */
	public int getMonitorStatus() {

		int monitorStatus = 0;

		try {
			if (mPref.contains("monitorStatus"))
				monitorStatus = mPref.getInt("monitorStatus", 0);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return monitorStatus;

	}

	public void setMonitorStatus(int status) {

		try {
			// apply() queues the disk write and returns nothing, so a failed persist never reaches
			// this catch block. Every setter in the class writes this way.
			mPrefEditor = mPref.edit();
			mPrefEditor.putInt("monitorStatus", status);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Returns "unknown" when the key is absent or the read fails, so callers cannot tell those two
	 * cases apart.
	 */
	public String getActivityType() {

		String activityType = "unknown";

		try {
			if (mPref.contains("activityType"))
				activityType = mPref.getString("activityType", "unknown");

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return activityType;

	}

	/**
	 * Passing null to putString removes "activityType", after which getActivityType returns
	 * "unknown" again.
	 */
	public void setActivityType(String activtiy) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString("activityType", activtiy);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Returns 60 when no confidence is stored. After setActivityConfidence(85) it returns 85. No
	 * range is checked on either side.
	 */
	public int getActivityConfidence() {

		int activityConfidence = 60;
		try {
			if (mPref.contains("activityConfidence"))
				activityConfidence = mPref.getInt("activityConfidence", 60);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return activityConfidence;

	}

	public void setActivityConfidence(int confidence) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putInt("activityConfidence", confidence);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Returns -1 when no route ID is stored, so -1 is the "none" value for callers. The event,
	 * previous-event and stop-event getters use the same -1.
	 */
	public long getCurrentRouteID() {

		long currentRouteID = -1;

		try {
			if (mPref.contains("currentrouteid"))
				currentRouteID = mPref.getLong("currentrouteid", -1);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return currentRouteID;

	}

	/**
	 * Any long is stored, -1 included. A stored -1 reads back exactly like a key that was never
	 * set.
	 */
	public void setCurrentRouteID(long currentRounteID) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putLong("currentrouteid", currentRounteID);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	public long getEventID() {

		long currentEventID = -1;

		try {
			if (mPref.contains("eventid"))
				currentEventID = mPref.getLong("eventid", -1);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return currentEventID;

	}

	public void setEventID(long currentEventID) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putLong("eventid", currentEventID);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Kept under its own key, separate from "eventid". A caller that moves the current ID here
	 * must make both writes itself, and each write is applied on its own.
	 */
	public long getPreviousEventID() {

		long previousEventID = -1;

		try {
			if (mPref.contains("previouseventid"))
				previousEventID = mPref.getLong("previouseventid", -1);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return previousEventID;

	}

	public void setPreviousEventID(long previousEventID) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putLong("previouseventid", previousEventID);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * The value is stored as an int and widened to long on return, so a stored 3 comes back as 3L.
	 * Because getInt is used, a long written under "stopeventstatus" would throw
	 * ClassCastException here and 0 would be returned.
	 */
	public long getStopEventStatus() {

		int stopEventStatus = 0;

		try {
			if (mPref.contains("stopeventstatus"))
				stopEventStatus = mPref.getInt("stopeventstatus", 0);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return stopEventStatus;

	}

	public void setStopEventStatus(int stopEventStatus) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putInt("stopeventstatus", stopEventStatus);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Returns -1 when absent, the same value the route and event ID getters use.
	 */
	public long getStopEventID() {

		long stopEventID = -1;

		try {
			if (mPref.contains("stopeventid"))
				stopEventID = mPref.getLong("stopeventid", -1);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return stopEventID;

	}

	public void setStopEventID(long stopEventID) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putLong("stopeventid", stopEventID);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Returns 0 when "calculateeventlasttime" is absent. Unlike its neighbours, this catch block
	 * writes only to logcat, not to the exception log.
	 */
	public long getLastTime() {

		long lastTime = 0;
		try {
			if (mPref.contains("calculateeventlasttime"))
				lastTime = mPref.getLong("calculateeventlasttime", 0);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));

		}
		return lastTime;

	}

	public void setLastTime(long lastTime) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putLong("calculateeventlasttime", lastTime);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Moving time and stop time are separate keys that both default to 0. Nothing here adds them
	 * together or relates them, so any total is left to callers.
	 */
	public long getMovingTime() {

		long movingTime = 0;
		try {
			if (mPref.contains("movingtime"))
				movingTime = mPref.getLong("movingtime", 0);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return movingTime;

	}

	public void setMovingTime(long movingTime) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putLong("movingtime", movingTime);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	public long getStopTime() {

		long stopTime = 0;

		try {
			if (mPref.contains("stoptime"))
				stopTime = mPref.getLong("stoptime", 0);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return stopTime;

	}

	public void setStopTime(long stopTime) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putLong("stoptime", stopTime);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Returns 0 when unset. The value is a float with a 24-bit mantissa, so above 16,777,216
	 * adding 1 no longer changes it, and a large running total loses its small steps.
	 */
	public float getTotalDistanceTravelled() {

		float totalDistanceTravelled = 0;

		try {
			if (mPref.contains("totaldistancetravelled"))
				totalDistanceTravelled = mPref.getFloat(
						"totaldistancetravelled", 0);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return totalDistanceTravelled;

	}

	public void setTotalDistanceTravelled(float totalDistanceTravelled) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putFloat("totaldistancetravelled",
					totalDistanceTravelled);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}
	
	/**
	 * Returns "others" when the key is absent. As in getLastTime, a failure here is written to
	 * logcat only.
	 */
	public String getProvider() {

		String providerStatus = "others";
		try {

			if (mPref.contains("providerstatus"))
				providerStatus = mPref.getString("providerstatus", "others");

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));

		}
		return providerStatus;

	}

	/**
	 * Passing null removes "providerstatus", so getProvider falls back to "others".
	 */
	public void setProvider(String providerStatus) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString("providerstatus", providerStatus);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Writes an int under "speedlimit", the key getSpeedLimit reads.
	 */
	public void setSpeedLimit(int speedLimit) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putInt("speedlimit", speedLimit);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Writes an int under "distance", so getDistance must read it as an int.
	 */
	public void setDistance(int distance) {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putInt("distance", distance);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

	}

	/**
	 * Returns Constants.DEFAULT_SPEED_LIMIT both when the key is absent and when the read fails.
	 */
	public int getSpeedLimit() {

		int speedLimit = Constants.DEFAULT_SPEED_LIMIT;
		try {
			if (mPref.contains("speedlimit"))
				speedLimit = mPref.getInt("speedlimit", Constants.DEFAULT_SPEED_LIMIT);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return speedLimit;

	}

	/**
	 * Returns 0 when "distance" is absent, because the local starts at 0. The 500 passed to getInt
	 * is used only if the key disappears between contains() and getInt. So an unset distance reads
	 * as 0.
	 */
	public int getDistance() {

		int distance = 0;
		try {
			if (mPref.contains("distance"))
				distance = mPref.getInt("distance", 500);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return distance;

	}

	/**
	 * Stores the theme as a plain int. Its meaning is up to callers.
	 */
	public void setThemeStyle(int themeStyle) {
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putInt("themestylevalue", themeStyle);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns 0 until a theme style is stored or after either clear method runs.
	 */
	public int getThemeStyle() {
		int themeStyle = 0;
		try {
			if (mPref.contains("themestylevalue"))
				themeStyle = mPref.getInt("themestylevalue", 0);

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return themeStyle;
	}

	/**
	 * Removes every key in "NorlaTro_Pref", not only the ones this class names. Returns true once
	 * the clear is queued with apply(), so a later disk-write failure is not reflected in the
	 * result. It returns false only when the editor itself fails, for example when mPref is null.
	 */
	public boolean clear() {

		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.clear();
			mPrefEditor.apply();
			return true;

		} catch (Exception e) {
			
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
			return false;
		}
	}
		
	/**
	 * From this method to the end of the class, catch blocks log to logcat only and never call
	 * UtilityManager.writeExceptionLog.
	 */
	public void setSpeedType(String type) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString(speedKey, type);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns "KMPH" when nothing is stored. setSpeedType(null) removes the key, so "KMPH" comes
	 * back in that case too.
	 */
	public String getSpeedType() {
		
		String speedType = "KMPH";
		try {
			if (mPref.contains(speedKey))
				speedType = mPref.getString(speedKey, "");

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return speedType;
	}
	
	/**
	 * Writes under the same literal key that getMapConfigurationVersion reads. No other method in
	 * this class uses that key.
	 */
	public void setMapConfigurationVersion(int appVersion) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putInt("", appVersion);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns 0 until setMapConfigurationVersion has run, and again after clear() or
	 * clearMapPreference wipes the file.
	 */
	public int getMapConfigurationVersion() {
		
		int appVersion = 0;
		try {
			if (mPref.contains(""))
				appVersion = mPref.getInt("", 0);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return appVersion;
	}
	
	// For Mode
	
	public void setMode(String mode) {
		
		// Passing null removes "mode", so getMode returns its default again.
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString("mode", mode);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * An unset mode and a failed read give the same result.
	 */
	public String getMode() {
		
		String mode = "";
		try {
			if (mPref.contains("mode"))
				mode = mPref.getString("mode", "");

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return mode;
	}
	
	// For Tracking Setting
	public void setTrackingSettings(String trackingSettings) {
		
		// The key is spelled "trackinSettings", and getTrackingSettings uses the same spelling.
		// Rename both together or stored values will no longer be found.
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString("trackinSettings", trackingSettings);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	public String getTrackingSettings() {
		
		String trackingSettings = "";
		try {
			if (mPref.contains("trackinSettings"))
				trackingSettings = mPref.getString("trackinSettings", "");

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return trackingSettings;
	}

	
	
	// For Display Mode
	public void setDisplayMode(String displayMode) {
		
		// Stores under "displayMode", which is kept apart from the boolean
		// "isDisplayModeEditable".
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString("displayMode", displayMode);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}
	
	public String getDisplayMode() {
		
		String displayMode = "";
		try {
			if (mPref.contains("displayMode"))
				displayMode = mPref.getString("displayMode", "");

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return displayMode;
	}
	

	/**
	 * Stores a boolean. Reading "isDisplayModeEditable" with anything other than getBoolean would
	 * throw ClassCastException.
	 */
	public void setDisplayModeEditable(boolean isDisplayModeEditable) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("isDisplayModeEditable", isDisplayModeEditable);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns false until setDisplayModeEditable stores a value.
	 */
	public boolean getDisplayModeEditable() {
		
		boolean isDisplayModeEditable = false;
		try {
			if (mPref.contains("isDisplayModeEditable"))
				isDisplayModeEditable = mPref.getBoolean("isDisplayModeEditable", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isDisplayModeEditable;
	}
	
	/* Sync Intimate Action */
	
	public void setSyncIntimateAction(String syncIntimateAction) {
		
		// The value is a String, unlike the other "is"-prefixed keys in this file, which hold
		// booleans. Reading this key with getBoolean would throw ClassCastException.
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString("isSyncIntimateActionRequired", syncIntimateAction);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns the same default for an absent key and for a failed read.
	 */
	public String getSyncIntimateAction() {
		
		String syncIntimateAction = "";
		try {
			if (mPref.contains("isSyncIntimateActionRequired"))
				syncIntimateAction = mPref.getString("isSyncIntimateActionRequired", "");

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return syncIntimateAction;
	}
	
	/* Bookmarks*/

	public void setBookmarkConfigurationEditable(boolean isUserConfigEditable) {
		
		// Stores under "isBookMarkConfigEditable", whose spelling differs from the method name.
		// getBookmarkConfigurationEditable reads the same spelling.
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("isBookMarkConfigEditable", isUserConfigEditable);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns false until a value is stored.
	 */
	public boolean getBookmarkConfigurationEditable() {
		
		boolean isUserConfigEditable = false;
		try {
			if (mPref.contains("isBookMarkConfigEditable"))
				isUserConfigEditable = mPref.getBoolean("isBookMarkConfigEditable", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isUserConfigEditable;
	}
	
	/**
	 * Each bookmark flag (location, photo, report) has its own key, so setting one leaves the
	 * others as they were.
	 */
	public void setLocationBookmarkRequired(boolean isRequired) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("isLocationBookmarkRequired", isRequired);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Returns false when unset.
	 */
	public boolean isLocationBookmarkRequired() {
		
		boolean isRequired = false;
		try {
			if (mPref.contains("isLocationBookmarkRequired"))
				isRequired = mPref.getBoolean("isLocationBookmarkRequired", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isRequired;
	}
	
	public void setPhotoBookmarkRequired(boolean isRequired) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("isPhotoBookmarkRequired", isRequired);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Returns false when unset.
	 */
	public boolean isPhotoBookmarkRequired() {
		
		boolean isRequired = false;
		try {
			if (mPref.contains("isPhotoBookmarkRequired"))
				isRequired = mPref.getBoolean("isPhotoBookmarkRequired", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isRequired;
	}
	
	//reportBookmarkRequired
	
	public void setReportBookmarkRequired(boolean isRequired) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("reportBookmarkRequired", isRequired);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Returns false when unset.
	 */
	public boolean isReportBookmarkRequired() {
		
		boolean isRequired = false;
		try {
			if (mPref.contains("reportBookmarkRequired"))
				isRequired = mPref.getBoolean("reportBookmarkRequired", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isRequired;
	}
	
	/**
	 * Stores under "bookmarkSubCategory", which is separate from the int kept by
	 * setRouteCreationCategory.
	 */
	public void setCategory(String category) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString("bookmarkSubCategory", category);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}
	
	public String getCategory() {
		
		String category = "";
		try {
			if (mPref.contains("bookmarkSubCategory"))
				category = mPref.getString("bookmarkSubCategory", "");

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return category;
	}
	
	/* Proximity */
	
	public void setNearByObjects(String image) {
		
		// Stores the whole value as one string under "neayByobjects". Any structure inside it is
		// built and parsed by callers.
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString("neayByobjects", image);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Reads the same "neayByobjects" key that setNearByObjects writes.
	 */
	public String getNearByObjects() {
		
		String image = "";
		try {
			if (mPref.contains("neayByobjects"))
				image = mPref.getString("neayByobjects", "");

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return image;
	}
	
	/**
	 * Kept under "searchListobjects", separate from the nearby-objects string, so the two lists
	 * never overwrite each other.
	 */
	public void setSearchListObjects(String image) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString("searchListobjects", image);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	public String getSearchListObjects() {
		
		String image = "";
		try {
			if (mPref.contains("searchListobjects"))
				image = mPref.getString("searchListobjects", "");

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return image;
	}
	
	/**
	 * Any int is stored as given. getSearchRadiusInKilometers returns 0 when nothing was stored.
	 */
	public void setSearchRadiusInKilometers(int radius) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putInt("RadiusInKilometer", radius);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	public int getSearchRadiusInKilometers() {
		
		int radius = 0;
		try {
			if (mPref.contains("RadiusInKilometer"))
				radius = mPref.getInt("RadiusInKilometer", 0);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return radius;
	}
	
	public void setNearByObjectsEditable(boolean isNearByObjectEditable) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("nearByobjectEditable", isNearByObjectEditable);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns false until setNearByObjectsEditable stores a value.
	 */
	public boolean isNearByObjectsEditable() {
		
		boolean isNearByObjectEditable = false;
		try {
			if (mPref.contains("nearByobjectEditable"))
				isNearByObjectEditable = mPref.getBoolean("nearByobjectEditable", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isNearByObjectEditable;
	}
	
	// IsTrackingEnabled
	public boolean isTrackingEnable(){
		
		// Unlike every other boolean getter here, an absent key gives true, so tracking counts as
		// enabled until setTrackingEnabled(false) is stored. The false passed to getBoolean
		// applies only if the key disappears after contains().
		boolean isTrackingEnable = true;
		try {
			if (mPref.contains("isTrackingEnabled"))
				isTrackingEnable = mPref.getBoolean("isTrackingEnabled", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isTrackingEnable;
		
	}
	
	/**
	 * Writes the key that isTrackingEnable reads. After clear() the key is gone, and
	 * isTrackingEnable returns true again.
	 */
	public void setTrackingEnabled(boolean isTrackingEnabled){
		
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("isTrackingEnabled", isTrackingEnabled);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}
	

	public void setSearchListObjectsEditable(boolean isSearchListObjectEditable) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("searchListobjectEditable", isSearchListObjectEditable);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Reads "searchListobjectEditable", the key written by setSearchListObjectsEditable, and
	 * returns false when it is absent.
	 */
	public boolean isSerachListObjectsEditable() {
		
		boolean isSearchListObjectEditable = false;
		try {
			if (mPref.contains("searchListobjectEditable"))
				isSearchListObjectEditable = mPref.getBoolean("searchListobjectEditable", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isSearchListObjectEditable;
	}
	
	/**
	 * The nearby and search-list draw-path flags use separate keys and can be set independently.
	 */
	public void setRequiredToDrawPathToNearBy(boolean isDrawPath) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("isRequiredDrawPathNearby", isDrawPath);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns false when unset.
	 */
	public boolean isRequiredToDrawPathToNearBy() {
		
		boolean isDrawPath = false;
		try {
			if (mPref.contains("isRequiredDrawPathNearby"))
				isDrawPath = mPref.getBoolean("isRequiredDrawPathNearby", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isDrawPath;
	}

	public void setRequiredToDrawPathToSearchList(boolean isDrawPath) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("isRequiredDrawPathSearchList", isDrawPath);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns false when unset.
	 */
	public boolean isRequiredToDrawPathToSearchList() {
		
		boolean isDrawPath = false;
		try {
			if (mPref.contains("isRequiredDrawPathSearchList"))
				isDrawPath = mPref.getBoolean("isRequiredDrawPathSearchList", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isDrawPath;
	}

	/**
	 * Stores under "isKilometerFilterRequired". Nothing here ties it to the stored search radius.
	 */
	public void setKilometersBasedFilterRequired(boolean isRequired) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putBoolean("isKilometerFilterRequired", isRequired);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns false until a value is stored.
	 */
	public boolean isKilometersBasedFilterRequired() {
		
		boolean isRequired = false;
		try {
			if (mPref.contains("isKilometerFilterRequired"))
				isRequired = mPref.getBoolean("isKilometerFilterRequired", false);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return isRequired;
	}
	
	/**
	 * Stores an int category. This is not the bookmarkSubCategory string kept by setCategory.
	 */
	public void setRouteCreationCategory(int category) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putInt("routeCreateCategory", category);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns 0 until a route creation category is stored.
	 */
	public int getRouteCreationCategory() {
		
		int category = 0;
		try {
			if (mPref.contains("routeCreateCategory"))
				category = mPref.getInt("routeCreateCategory", 0);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return category;
	}
	
	/**
	 * Stores a long under "routeStopTime", which is a different key from the "stoptime" used by
	 * setStopTime.
	 */
	public void setTimeToStopTheRoute(long timeToStopTheRoute) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putLong("routeStopTime", timeToStopTheRoute);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Returns 0 when no route stop time is stored.
	 */
	public long getTimeToStopTheRoute() {
		
		long timeToStopTheRoute = 0;
		try {
			if (mPref.contains("routeStopTime"))
				timeToStopTheRoute = mPref.getLong("routeStopTime", 0);

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return timeToStopTheRoute;
	}
	
	/**
	 * Passing null removes "application_id", and getApplicationId then returns its default.
	 */
	public void setApplicationId(String applicationId) {
		
		try {
			mPrefEditor = mPref.edit();
			mPrefEditor.putString("application_id", applicationId);
			mPrefEditor.apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns the same default for an absent key and a failed read.
	 */
	public String getApplicationId() {
		
		String applicationId = "";
		try {
			if (mPref.contains("application_id"))
				applicationId = mPref.getString("application_id", "");

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}

		return applicationId;
	}
	
	/**
	 * Calls clear() on a new editor, so it removes every key in the file, not only map settings,
	 * just as clear() does. It returns no result and logs failures to logcat only.
	 */
	public void clearMapPreference() {
		
		try {
	        
	        mPref.edit().clear().apply();

		} catch (Exception e) {
			
			Log.e(ACTIVITY_NAME, Log.getStackTraceString(e));
		}
	}


}
