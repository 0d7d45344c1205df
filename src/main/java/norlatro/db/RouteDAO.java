/*
 * Persists batches of location events for a route into SQLite and derives, for each one, a measure
 * row and an optional stop-event row. insertEventPoints drives the work: it reopens the shared
 * writable handle if needed and opens a transaction. It then seeds a chain with the route's
 * highest-id stored event from getLastEvent and inserts each event and its dependent rows in list
 * order. Finally it commits and closes the handle. The read methods return the newest event of a
 * route or of the whole table, and map an event id back to its StopEvent row id.
 */
package norlatro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.util.Log;

import norlatro.dto.EventDTO;
import norlatro.dto.MeasureDTO;
import norlatro.dto.StopEventDTO;
import norlatro.util.UtilityManager;

import java.util.ArrayList;

public class RouteDAO {
	
	/**
	 * insertEventPoints closes this handle in its finally block and reopens it at its next call
	 * when it is null or closed.
	 */
	private SQLiteDatabase mSqLiteDatabase = null;
	private RouteDBHelper mRouteDBHelper;
	//TableName
	private final String eventTable = "Event";
	private final String stopEventTable = "StopEvent";
	//ColumnName
	private final String eventID = "_id";
	private final String eventRouteID = "eventrouteid";
	/**
	 * StopEvent column that holds the id of the Event row the stop belongs to, as set in
	 * insertEventPoints.
	 */
	private final String stopEventID = "stopeventid";
	private final String eventDateTime = "eventdatetime";
	private final String TAG = RouteDAO.class.getName();
	/**
	 * Takes the helper's shared instance and opens a writable handle up front; insertEventPoints
	 * reopens it if it has been closed since.
	 */
	public RouteDAO(Context context){
		mRouteDBHelper = RouteDBHelper.getInstance(context);
		mSqLiteDatabase = mRouteDBHelper.getDatabase(true);
	}
	
	/**
	 * Used to insert the route details to db
	 * @param routeId
	 * @param arrayList
	 * @return
	 */
	public boolean insertEventPoints(long routeId, ArrayList<EventDTO> arrayList){
		SQLiteStatement statement = null;
		MeasureDTO measureDTO = null;
		boolean isSuccess = false;
		try{
			// A previous call closes the handle in its finally block, so a reused DAO must reopen
			// it here.
			if(mSqLiteDatabase == null || !mSqLiteDatabase.isOpen())
				mSqLiteDatabase = mRouteDBHelper.getDatabase(true);
			// The helper supplies the Event insert statement; the binds below fill placeholders 1
			// to 13 in the order that statement expects, so a column change there must be mirrored
			// here.
			statement = mRouteDBHelper.getStatement(mSqLiteDatabase);
			
			// Starts a transaction only if none is open, so the whole batch of events, measures
			// and stop events lands in one commit.
			if(!mSqLiteDatabase.inTransaction())
				mSqLiteDatabase.beginTransaction();
			
			// Seeds the chain with the route's stored event with the highest _id, so the first new
			// event is measured from where the route last ended; null for a route with no events,
			// and a query failure here makes the whole call return false.
			EventDTO oldEventDTO = getLastEvent(routeId);
			for(EventDTO newEventDTO:arrayList){
				// Every event is stamped with routeId, whatever route id it carried before.
				newEventDTO.setRouteID(routeId);
				statement.clearBindings();
				statement.bindLong(1, newEventDTO.getRouteID());
				statement.bindString(2, newEventDTO.getDateTime());
				statement.bindDouble(3, newEventDTO.getDirection());
				statement.bindDouble(4, newEventDTO.getAccuracy());
				statement.bindDouble(5, newEventDTO.getLatitude());
				statement.bindDouble(6, newEventDTO.getLongitude());
				statement.bindString(7, newEventDTO.getProvider());
				statement.bindDouble(8, newEventDTO.getAltitude());
				statement.bindDouble(9, newEventDTO.getSpeed());
				statement.bindString(10, newEventDTO.getAddress());
				statement.bindLong(11, newEventDTO.getBatteryLevel());
				statement.bindString(12, newEventDTO.getGpsMode());
				statement.bindLong(13, newEventDTO.getBatteryChargeStatus());
				
				// The returned row id becomes the event's id and is the key that the measure and
				// stop-event rows below refer to.
				long eventId = statement.executeInsert();
				newEventDTO.setId(eventId);

				//Insert the travelled distance and time for the each event
				if(oldEventDTO==null){
					measureDTO = new MeasureDTO(newEventDTO.getId(), -1, 0, String.valueOf(0));
					insertMeasureRecord(mSqLiteDatabase, measureDTO);
				}else{
					// Example: a previous event with dateTime "1000" and a new one with "1600"
					// give time "600", and the distance is the metres between the two coordinates
					// from Location.distanceTo.
					measureDTO = new MeasureDTO(newEventDTO.getId(), oldEventDTO.getId(),
							getTravelledDistance(newEventDTO, oldEventDTO),
							String.valueOf(getTimeTaken(newEventDTO, oldEventDTO)));
					insertMeasureRecord(mSqLiteDatabase, measureDTO);
				}

				//Insert the stop event records
				StopEventDTO stopEventDTO = newEventDTO.getStopEventDTO();
				// Stop events are optional; when present they are keyed to the event row just
				// inserted.
				if(stopEventDTO!=null){
					stopEventDTO.setEventID(newEventDTO.getId());
					insertStopEventRecord(mSqLiteDatabase, stopEventDTO);
				}
				// Chaining measures each event in the list against the one before it, in list
				// order.
				oldEventDTO = newEventDTO;
			}
			isSuccess = true;
			
			// Marks success only after the loop finished; an exception skips this, so endDataBase
			// in finally rolls the batch back.
			setTransactionSuccess();
		}catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.v(TAG, Log.getStackTraceString(e));
			isSuccess = false;
		}finally {
			// The transaction is ended before the handle is closed, and the handle is closed on
			// the failure path too.
			endDataBase();
			if(null != mSqLiteDatabase){
				mSqLiteDatabase.close();
			}
		}
		return isSuccess;
	}
	
	/**
	 * set DB transaction to success
	 */
	private void setTransactionSuccess(){
		try{
			if(mSqLiteDatabase.inTransaction()){
				mSqLiteDatabase.setTransactionSuccessful();
			}
		}catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Ends the open DB transaction, if any
	 */
	private void endDataBase(){
		try{
			if(null != mSqLiteDatabase){
				if(mSqLiteDatabase.inTransaction()){
					mSqLiteDatabase.endTransaction();
				}
			}
		}catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Used to fill the EventDTO using the cursor
	 * @param eventCursor
	 * @return
	 */
	private EventDTO getEventDetailsFromCursor(Cursor eventCursor){
		EventDTO eventDTO = new EventDTO();
		try {
			eventDTO.setId(eventCursor.getLong(eventCursor.getColumnIndex(eventID)));
			eventDTO.setRouteID(eventCursor.getLong(eventCursor.getColumnIndex(eventRouteID)));
			eventDTO.setDateTime(eventCursor.getString(eventCursor.getColumnIndex(eventDateTime)));
			eventDTO.setDirection(eventCursor.getFloat(eventCursor.getColumnIndex("eventbearing")));
			eventDTO.setAccuracy(eventCursor.getDouble(eventCursor.getColumnIndex("eventaccuracy")));
			eventDTO.setLatitude(eventCursor.getDouble(eventCursor.getColumnIndex("eventlatitude")));
			eventDTO.setLongitude(eventCursor.getDouble(eventCursor.getColumnIndex("eventlongitude")));
			eventDTO.setProvider(eventCursor.getString(eventCursor.getColumnIndex("eventprovider")));
			eventDTO.setAltitude(eventCursor.getDouble(eventCursor.getColumnIndex("eventaltitude")));
			eventDTO.setSpeed(eventCursor.getFloat(eventCursor.getColumnIndex("eventspeed")));
			eventDTO.setAddress(eventCursor.getString(eventCursor.getColumnIndex("eventaddress")));
			eventDTO.setBatteryLevel(eventCursor.getInt(eventCursor.getColumnIndex("eventbatterylevel")));
			eventDTO.setBatteryChargeStatus(eventCursor.getInt(eventCursor.getColumnIndex("eventbatterystatus")));
			eventDTO.setGpsMode(eventCursor.getString(eventCursor.getColumnIndex("eventGpsMode")));
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return eventDTO;
	}
		
	/**
	 * Used to insert the values into the EventMeasure table
	 * @param database
	 * @param measureDTO
	 * @return
	 */
	private long insertMeasureRecord(SQLiteDatabase database,MeasureDTO measureDTO){
		SQLiteStatement statement= null;		
		long row = -1;
	    try {
	    	StringBuilder insertQuery = new StringBuilder();
	    	insertQuery.append("insert into ").append("EventMeasure");
	    	insertQuery.append("(").append("measureeventid");
	    	insertQuery.append(",").append("measurepreviouseventid");
	    	insertQuery.append(",").append("measuredistancetravelled");
	    	insertQuery.append(",").append("measuretimetaken");
	    	insertQuery.append(")values(?,?,?,?)");
			statement = database.compileStatement(insertQuery.toString());

			statement.clearBindings();
			statement.bindLong(1, measureDTO.getEventID());
			statement.bindLong(2, measureDTO.getPrivousEventID());
			statement.bindDouble(3, measureDTO.getDistanceTravelled());
			statement.bindString(4, measureDTO.getTimeTaken());
			row = statement.executeInsert();
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.v(TAG, Log.getStackTraceString(e));
		} finally {
			if(statement != null){
				statement.close();
			}
		}
		return row;
	}

	/**
	 * Used to insert the stop event record into the StopEvent table
	 * @param database
	 * @param stopEventDTO
	 * @return
	 */
	private long insertStopEventRecord(SQLiteDatabase database,StopEventDTO stopEventDTO){
		SQLiteStatement statement = null;		
		long row = -1;
		try {
			StringBuilder insertQuery = new StringBuilder();
			insertQuery.append("insert into ").append(stopEventTable);
	    	insertQuery.append("(").append(stopEventID);
	    	insertQuery.append(",").append("stopeventfromtime");
	    	insertQuery.append(",").append("stopeventtotime");
	    	insertQuery.append(",").append("stopeventduration");
	    	insertQuery.append(")values(?,?,?,?)");
			statement = database.compileStatement(insertQuery.toString());
			
			statement.clearBindings();
			statement.bindLong(1, stopEventDTO.getEventID());
			statement.bindString(2, stopEventDTO.getFromTime());
			statement.bindString(3, stopEventDTO.getToTime());
			statement.bindLong(4, stopEventDTO.getDuration());
			row = statement.executeInsert();
		}catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return row;
	}

	/**
	 * Used to calculate the time taken for each event
	 * @param newEventDTO
	 * @param oldEventDTO
	 * @return
	 */
	private long getTimeTaken(EventDTO newEventDTO, EventDTO oldEventDTO){
		long timeTaken = 0;
		try {
			Long sCurrentTime = Long.valueOf(newEventDTO.getDateTime());
			Long sPreviousTime = Long.valueOf(oldEventDTO.getDateTime());
			timeTaken = sCurrentTime- sPreviousTime;
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return timeTaken;
	}
	
	/**
	 * Used to calculate the distance travelled between two points
	 * @param newEventDTO
	 * @param oldEventDTO
	 * @return
	 */
	private float getTravelledDistance(EventDTO newEventDTO, EventDTO oldEventDTO){
		float sDistance = 0f;
		try{
			Location currLocation = new Location("currentLocation");
			currLocation.setLatitude(newEventDTO.getLatitude());
			currLocation.setLongitude(newEventDTO.getLongitude());
			Location prevLocation = new Location("previousLocation");
			prevLocation.setLatitude(oldEventDTO.getLatitude());
			prevLocation.setLongitude(oldEventDTO.getLongitude());
			sDistance = currLocation.distanceTo(prevLocation);
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return sDistance;
	}
	
	/**
	 * Used to get the last Event record of the route
	 * @param routeId
	 */
	private EventDTO getLastEvent(long routeId) throws Exception {
		EventDTO oldEventDTO = null;
		SQLiteDatabase eventDatabase = mRouteDBHelper.getDatabase(false);
		String selectQuery = "SELECT * FROM " + eventTable + " WHERE " + eventRouteID + " = " + routeId +" order by " + eventID+" desc limit 1";
		Cursor oldEventCursor = eventDatabase.rawQuery(selectQuery, null);
		if(oldEventCursor.getCount() != 0){
			if(oldEventCursor.moveToFirst()){
				do{
					oldEventDTO = getEventDetailsFromCursor(oldEventCursor);
				}while(oldEventCursor.moveToNext());
			}
		}
		oldEventCursor.close();
		return oldEventDTO;
	}
	
	/**
	 * Used to get the Last Record From the EventTable
	 */
	public EventDTO getLastRecordFromEventTable() throws Exception {
		EventDTO mEventDTO = null;
		SQLiteDatabase eventDatabase = mRouteDBHelper.getDatabase(false);
		String selectQuery = "SELECT * FROM " + eventTable + " order by " + eventDateTime+" desc limit 1";
		Cursor oldEventCursor = eventDatabase.rawQuery(selectQuery, null);
		if(oldEventCursor.getCount() != 0){
			if(oldEventCursor.moveToFirst()){
				do{
					mEventDTO = new EventDTO();
					mEventDTO.setId(oldEventCursor.getLong(oldEventCursor.getColumnIndex(eventID)));
					mEventDTO.setDateTime(oldEventCursor.getString(oldEventCursor.getColumnIndex(eventDateTime)));
				}while(oldEventCursor.moveToNext());
			}
		}
		oldEventCursor.close();
		return mEventDTO;
	}
	
	/**
	 * Used to get the stop event id from the StopEvent table
	 * @param stopEventId
	 * @return
	 * @throws Exception
	 */
	public long getStopEventId(long stopEventId) throws Exception{
		long stopEventRowId = 0;
		SQLiteDatabase eventDatabase = mRouteDBHelper.getDatabase(false);
		String selectQuery = "SELECT " + eventID + " FROM " + stopEventTable + " WHERE " + stopEventID+" = " + stopEventId;
		Cursor stopEventCursor = eventDatabase.rawQuery(selectQuery, null);
		if(stopEventCursor.getCount() != 0){
			if(stopEventCursor.moveToFirst()){
				stopEventRowId = stopEventCursor.getLong(stopEventCursor.getColumnIndex(eventID));
			}
		}
		stopEventCursor.close();
		return stopEventRowId;
		
	}
}
