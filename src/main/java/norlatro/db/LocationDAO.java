/*
 * Maps LocationDTO objects to and from the Locations table. Writes go through compiled statements
 * with bound values, while reads run raw SQL and pass each cursor row to getLocationDTO. That
 * method also fills a PlaceCategoryDTO from whatever PlaceCategory columns the query selected. The
 * app-level reads join Apps to Assignments to PlaceCategory to Locations, so a location is
 * returned for an app only when its category is assigned to that app, and some reads narrow this
 * to a latitude and longitude box. All methods share the one database handle set in the
 * constructor.
 */
package norlatro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import norlatro.dto.LocationDTO;
import norlatro.dto.PlaceCategoryDTO;
import norlatro.util.NorlaTroException;
import norlatro.util.UtilityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Reads and writes the Locations table. Except for deleteLocations, every failure is written to
 * the exception log, logged, and rethrown as NorlaTroException.
 */
public class LocationDAO implements DBConstants {
	private static final String TAG = "LocationDAO";
	/**
	 * Stays null when the instance is built from a ready database handle.
	 */
	private RouteDBHelper mRouteDBHelper;
	/**
	 * Shared by every method; none of them opens or closes the database itself.
	 */
	private SQLiteDatabase mSqLiteDatabase = null;

	public LocationDAO(Context context) {
		mRouteDBHelper = RouteDBHelper.getInstance(context);
		mSqLiteDatabase = mRouteDBHelper.getDatabase(true);
	}

	/**
	 * Uses the given handle as it is; the DAO never closes it, so its lifetime stays with the
	 * caller.
	 */
	public LocationDAO(SQLiteDatabase sqLiteDatabase) {
		mSqLiteDatabase = sqLiteDatabase;
	}



	/**
	 * Marks an open transaction as successful and does nothing when none is open. It must run
	 * before endDataBase for the work to be committed, since Android rolls back a transaction that
	 * is ended without this mark.
	 */
	private void setTransactionSuccess() throws NorlaTroException {
		try {
			if (mSqLiteDatabase.inTransaction()) {
				mSqLiteDatabase.setTransactionSuccessful();
			}
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}
	}

	/**
	 * Ends the open transaction if there is one, and commits it only when setTransactionSuccess
	 * ran first; a null handle or no open transaction makes this a no-op.
	 */
	private void endDataBase() throws NorlaTroException {
		try {
			if (mSqLiteDatabase != null) {
				if (mSqLiteDatabase.inTransaction()) {
					mSqLiteDatabase.endTransaction();
				}
			}
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}// end try catch
	}

    /**
     * Upserts each location under the given category. A row whose place_category_id equals
     * placeCategoryId and whose source_id equals the DTO's source id is updated in place;
     * otherwise a new row is inserted. Both statements are compiled once and reused with
     * clearBindings for every DTO. No transaction is begun here, so if one DTO fails, the rows
     * already written stay unless the caller wraps the call in a transaction. An empty list
     * compiles both statements and writes nothing.
     */
    public void insertLocations(long placeCategoryId, ArrayList<LocationDTO> locationDTOList) throws NorlaTroException {
        SQLiteStatement insertSqLiteStatement = null;
        SQLiteStatement updateSqLiteStatement = null;
        try {
            String insertQueryFormat = "insert into " +
                    locationsTable +
                    "(" +
                    locationPlaceCategoryId + "," +
                    locationTitle + "," +
                    locationAddress + "," +
                    locationLatitude + "," +
                    locationLongitude + "," +
                    locationObjectId + "," +
                    locationSourceId + "," +
                    locationPlaceId +
                    ")" +
                    "values(?,?,?,?,?,?,?,?)";

            insertSqLiteStatement = mSqLiteDatabase
                    .compileStatement(insertQueryFormat);

            String updateQueryFormat = "UPDATE  " + locationsTable +
                    " SET " +
                    locationTitle + " = ? , " +
                    locationAddress + " = ? , " +
                    locationLatitude + " = ? , " +
                    locationLongitude + " = ?, " +
                    locationPlaceId + " = ?  " +
                    "WHERE " +
                    locationTableRowId + " = ? ;";

            updateSqLiteStatement = mSqLiteDatabase.compileStatement(updateQueryFormat);

            // Example: for category 7 and a DTO with source id "A", a stored row (7, "A") with _id
            // 12 gives the DTO id 12 and updates that row. With no such row the DTO is inserted,
            // and its id is left as it was.
            for (LocationDTO locationDTO : locationDTOList) {
                LocationDTO existingDTO = getLocation(placeCategoryId, locationDTO.getSourceId());
                // getLocation hands back a new LocationDTO when nothing matches, and only an id
                // above zero is taken to mean a stored row.
                if (existingDTO.getId() > 0) {
                    // This changes the caller's DTO, so after the call it carries the existing row
                    // id.
                    locationDTO.setId(existingDTO.getId());
                    updateSqLiteStatement.clearBindings();
                    updateSqLiteStatement.bindString(1, locationDTO.getTitle());
                    updateSqLiteStatement.bindString(2, locationDTO.getAddress());
                    updateSqLiteStatement.bindDouble(3, locationDTO.getLatitude());
                    updateSqLiteStatement.bindDouble(4, locationDTO.getLongitude());
                    // Android's bindString rejects null, so a null title, address or place id ends
                    // the whole call with a NorlaTroException.
                    updateSqLiteStatement.bindString(5, locationDTO.getPlaceId());

                    // The update leaves place_category_id, object_id and source_id unchanged, so
                    // later lookups still find the row by the same key.
                    updateSqLiteStatement.bindLong(6, locationDTO.getId());
                    updateSqLiteStatement.executeUpdateDelete();
                } else {
                    insertSqLiteStatement.clearBindings();
                    // The new row takes the DTO's own place category id, not the placeCategoryId
                    // argument used for the lookup above, so the two must agree for a later call
                    // to find this row again.
                    insertSqLiteStatement.bindLong(1, locationDTO.getPlaceCategoryId());
                    insertSqLiteStatement.bindString(2, locationDTO.getTitle());
                    insertSqLiteStatement.bindString(3, locationDTO.getAddress());
                    insertSqLiteStatement.bindDouble(4, locationDTO.getLatitude());
                    insertSqLiteStatement.bindDouble(5, locationDTO.getLongitude());
                    insertSqLiteStatement.bindLong(6, locationDTO.getObjectId());
                    insertSqLiteStatement.bindString(7, locationDTO.getSourceId());
                    insertSqLiteStatement.bindString(8, locationDTO.getPlaceId());
                    insertSqLiteStatement.executeInsert();
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            throw new NorlaTroException(e);
        } finally {
            if (insertSqLiteStatement != null) insertSqLiteStatement.close();
            if (updateSqLiteStatement != null) updateSqLiteStatement.close();
        }
    } // end method

    /**
     * Returns all locations of one category keyed by source id; if two rows share a source id, the
     * row read later replaces the earlier one. An int argument selects the getLocations(int appId)
     * overload instead, so a category id held in an int must be widened to long to reach this
     * method. An empty category gives an empty map.
     */
    public HashMap<String, LocationDTO> getLocations(long placeCategoryId) throws NorlaTroException {
        HashMap<String, LocationDTO> locationDTOHashMap = new HashMap<>();
        Cursor cursor = null;
        try {

            String query = "SELECT * FROM " + locationsTable + " WHERE "
                    + locationPlaceCategoryId + " = " + placeCategoryId + ";";


            Log.i("QUERY", "Location Fetch : " + query);
            cursor = mSqLiteDatabase.rawQuery(query, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        LocationDTO locationDTO = getLocationDTO(cursor);
                        locationDTOHashMap.put(locationDTO.getSourceId(), locationDTO);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            throw new NorlaTroException(e);
        } finally {
            // The cursor is closed on every path, including when a row fails to map.
            if (cursor != null) cursor.close();
        }
        return locationDTOHashMap;
    } // end method

    /**
     * Finds a row of the category with the given source id. The source id is bound as a parameter,
     * while the category id is written into the SQL as digits. With no match a new LocationDTO is
     * returned; with several matches only the first row the cursor yields is used.
     */
    private LocationDTO getLocation(long placeCategoryId, String sourceId) throws NorlaTroException {
        LocationDTO locationDTO = new LocationDTO();
        Cursor cursor = null;
        try {

            String query = "SELECT * FROM " + locationsTable + " WHERE "
                    + locationPlaceCategoryId + " = " + placeCategoryId + " AND "
                    + locationSourceId + " = ?" + ";";


            Log.i("QUERY", "Location Fetch : " + query);
            cursor = mSqLiteDatabase.rawQuery(query, new String[]{String.valueOf(sourceId)});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    locationDTO = getLocationDTO(cursor);
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            throw new NorlaTroException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return locationDTO;
    } // end method


	/**
	 * Returns every location in the categories assigned to the app whose app_id column, not its
	 * _id, equals appId. The joins run Apps._id to Assignments.app_id,
	 * Assignments.place_category_id to PlaceCategory._id, and that to Locations.place_category_id.
	 * A location comes back once per matching assignment row, so a category assigned twice to the
	 * app yields each of its locations twice. Only the category color is added, so that is the one
	 * PlaceCategoryDTO field set from the row.
	 */
	public ArrayList<LocationDTO> getLocations(int appId) throws NorlaTroException{
		ArrayList<LocationDTO> locationDTOArrayList = new ArrayList<>();
		Cursor cursor = null;
		try{

			String query = "SELECT " + locationsTable + "."
					+ "*," + placeCategoryTable + "."
					+ placeCategoryColor +
					" FROM " + appsTable
					+ " " + appsTable
					+ " , " + assignmentsTable
					+ " " + assignmentsTable + " , " + placeCategoryTable
					+ " " + placeCategoryTable + " , " + locationsTable
					+ " " + locationsTable
					+ " WHERE " + appsTable + "." + appTableRowId + " = "
					+ assignmentsTable + "." + assignmentAppId + " "
					+ "AND " + placeCategoryTable + "." + placeCategoryTableRowId + " = "
					+ assignmentsTable + "." + assignmentPlaceCategoryId + " "
					+ "AND " + placeCategoryTable + "." + placeCategoryTableRowId + " = "
					+ locationsTable + "." + locationPlaceCategoryId + " "
					+ "AND " + appsTable + "." + DBConstants.appId + " = " + appId + ";";

			Log.i("QUERY", "Location Fetch : " + query);
			cursor = mSqLiteDatabase.rawQuery(query, null);
			if(cursor.getCount() != 0){
				if(cursor.moveToFirst()){
					do{
						LocationDTO locationDTO = getLocationDTO(cursor);
						locationDTOArrayList.add(locationDTO);
					}while(cursor.moveToNext());
				}
			}
		}catch (Exception e){
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return  locationDTOArrayList;
	} // end method


    /**
     * Runs the same join as getLocations(int) and reports whether it yields at least one row,
     * without mapping any of them.
     */
    public boolean isLocationsAvailable(int appId) throws NorlaTroException {
        Cursor cursor = null;
        try {

            String query = "SELECT " + locationsTable + "."
                    + "*," + placeCategoryTable + "."
                    + placeCategoryColor +
                    " FROM " + appsTable
                    + " " + appsTable
                    + " , " + assignmentsTable
                    + " " + assignmentsTable + " , " + placeCategoryTable
                    + " " + placeCategoryTable + " , " + locationsTable
                    + " " + locationsTable
                    + " WHERE " + appsTable + "." + appTableRowId + " = "
                    + assignmentsTable + "." + assignmentAppId + " "
                    + "AND " + placeCategoryTable + "." + placeCategoryTableRowId + " = "
                    + assignmentsTable + "." + assignmentPlaceCategoryId + " "
                    + "AND " + placeCategoryTable + "." + placeCategoryTableRowId + " = "
                    + locationsTable + "." + locationPlaceCategoryId + " "
                    + "AND " + appsTable + "." + DBConstants.appId + " = " + appId + ";";

            Log.i("QUERY", "Location Fetch : " + query);
            cursor = mSqLiteDatabase.rawQuery(query, null);
            // The finally block still closes the cursor after this return has read the count.
            return cursor.getCount() > 0;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            throw new NorlaTroException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    } // end method


	/**
	 * Uses the same join as getLocations(int), narrowed to a box whose four bounds are all
	 * inclusive, and also selects the category display name. The doubles are written into the SQL
	 * through Java string conversion. Example: a box of latitude 10 to 11 and longitude 20 to 21
	 * keeps a row at 10.5, 21 and drops one at 11.2, 20.5. When a minimum exceeds its maximum, no
	 * row passes.
	 */
	public ArrayList<LocationDTO> getLocations(
			int appId,
			double minLatitude,
			double maxLatitude,
			double minLongitude,
			double maxLongitude
	) throws NorlaTroException{

		ArrayList<LocationDTO> locationDTOArrayList = new ArrayList<>();
		Cursor cursor = null;
		try{

			String query = "SELECT " + locationsTable + "."
					+ "*," + placeCategoryTable + "."
					+ placeCategoryColor + ","+ placeCategoryTable + "."
                    + placeCategoryDisplayName +
					" FROM " + appsTable
					+ " " + appsTable
					+ " , " + assignmentsTable
					+ " " + assignmentsTable + " , " + placeCategoryTable
					+ " " + placeCategoryTable + " , " + locationsTable
					+ " " + locationsTable
					+ " WHERE " + appsTable + "." + appTableRowId + " = "
					+ assignmentsTable + "." + assignmentAppId + " "
					+ "AND " + placeCategoryTable + "." + placeCategoryTableRowId + " = "
					+ assignmentsTable + "." + assignmentPlaceCategoryId + " "
					+ "AND " + placeCategoryTable + "." + placeCategoryTableRowId + " = "
					+ locationsTable + "." + locationPlaceCategoryId + " "
					+ "AND " + appsTable + "." + DBConstants.appId + " = " + appId + " "
					+ "AND " + locationsTable + "." + locationLatitude + " <= " + maxLatitude + " "
					+ "AND " + locationsTable + "." + locationLatitude + " >= " + minLatitude + " "
					+ "AND " + locationsTable + "." + locationLongitude + " <= " + maxLongitude + " "
					+ "AND " + locationsTable + "." + locationLongitude + " >= " + minLongitude
					+ ";";
			Log.i("QUERY", "Location Fetch Nearby : " + query);
			cursor = mSqLiteDatabase.rawQuery(query, null);
			if(cursor.getCount() != 0){
				if(cursor.moveToFirst()){
					do{
						LocationDTO locationDTO = getLocationDTO(cursor);
						locationDTOArrayList.add(locationDTO);
					}while(cursor.moveToNext());
				}
			}
		}catch (Exception e){
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return  locationDTOArrayList;
	} // end method

	/**
	 * Uses the same box filter and join as the five-argument getLocations, but also selects the
	 * category icon and all five enabled flags, so getLocationDTO fills every PlaceCategoryDTO
	 * field it checks for.
	 */
	public ArrayList<LocationDTO> getLocationWithPlaceCategory(
			int appId,
			double minLatitude,
			double maxLatitude,
			double minLongitude,
			double maxLongitude
	) throws NorlaTroException {

		ArrayList<LocationDTO> locationDTOArrayList = new ArrayList<>();
		Cursor cursor = null;
		try {

			String query = "SELECT " + locationsTable + "."
					+ "*," + placeCategoryTable + "."
					+ placeCategoryColor + "," + placeCategoryTable + "."
					+ placeCategoryDisplayName + "," + placeCategoryTable + "."
					+ placeCategoryIcon + "," + placeCategoryTable + "."
					+ placeShareEnabled + "," + placeCategoryTable + "."
					+ nearbyEnabled + "," + placeCategoryTable + "."
					+ searchListEnabled + "," + placeCategoryTable + "."
					+ navigationEnabled + "," + placeCategoryTable + "."
					+ previewEnabled +
					" FROM " + appsTable
					+ " " + appsTable
					+ " , " + assignmentsTable
					+ " " + assignmentsTable + " , " + placeCategoryTable
					+ " " + placeCategoryTable + " , " + locationsTable
					+ " " + locationsTable
					+ " WHERE " + appsTable + "." + appTableRowId + " = "
					+ assignmentsTable + "." + assignmentAppId + " "
					+ "AND " + placeCategoryTable + "." + placeCategoryTableRowId + " = "
					+ assignmentsTable + "." + assignmentPlaceCategoryId + " "
					+ "AND " + placeCategoryTable + "." + placeCategoryTableRowId + " = "
					+ locationsTable + "." + locationPlaceCategoryId + " "
					+ "AND " + appsTable + "." + DBConstants.appId + " = " + appId + " "
					+ "AND " + locationsTable + "." + locationLatitude + " <= " + maxLatitude + " "
					+ "AND " + locationsTable + "." + locationLatitude + " >= " + minLatitude + " "
					+ "AND " + locationsTable + "." + locationLongitude + " <= " + maxLongitude + " "
					+ "AND " + locationsTable + "." + locationLongitude + " >= " + minLongitude
					+ ";";
			Log.i("QUERY", "Location Fetch Nearby : " + query);
			cursor = mSqLiteDatabase.rawQuery(query, null);
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						LocationDTO locationDTO = getLocationDTO(cursor);
						locationDTOArrayList.add(locationDTO);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return locationDTOArrayList;
	} // end method

	/**
	 * Builds a LocationDTO from the cursor's current row without moving the cursor. The Locations
	 * columns are always read, and because the joins select only the Locations _id, the row id
	 * cannot come from PlaceCategory. PlaceCategory columns are copied only when the query
	 * selected them, so a field whose column was absent keeps what a new PlaceCategoryDTO holds.
	 * The PlaceCategoryDTO is attached in every case.
	 */
	private LocationDTO getLocationDTO(Cursor cursor) throws NorlaTroException {
		LocationDTO locationDTO = new LocationDTO();
		try {

			locationDTO.setId(cursor.getLong(cursor.getColumnIndex(locationTableRowId)));
			// The category and object ids are read with getInt, which is narrower than the long
			// used when the category id is written.
			locationDTO.setPlaceCategoryId(cursor.getInt(cursor.getColumnIndex(locationPlaceCategoryId)));
			locationDTO.setObjectId(cursor.getInt(cursor.getColumnIndex(locationObjectId)));
			locationDTO.setTitle(cursor.getString(cursor.getColumnIndex(locationTitle)));
			locationDTO.setAddress(cursor.getString(cursor.getColumnIndex(locationAddress)));
			locationDTO.setSourceId(cursor.getString(cursor.getColumnIndex(locationSourceId)));
			locationDTO.setLatitude(cursor.getDouble(cursor.getColumnIndex(locationLatitude)));
			locationDTO.setLongitude(cursor.getDouble(cursor.getColumnIndex(locationLongitude)));
			locationDTO.setPlaceId(cursor.getString(cursor.getColumnIndex(locationPlaceId)));

			PlaceCategoryDTO placeCategoryDTO = new PlaceCategoryDTO();

			// getColumnNames is scanned once per optional column; a plain SELECT * FROM Locations
			// contains none of these names.
			if (Arrays.asList(cursor.getColumnNames()).contains(placeCategoryColor)) {
				placeCategoryDTO.setColor(cursor.getString(cursor.getColumnIndexOrThrow(placeCategoryColor)));
			}

            if (Arrays.asList(cursor.getColumnNames()).contains(placeCategoryDisplayName)) {
                placeCategoryDTO.setPlaceCategoryDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(placeCategoryDisplayName)));
            }

			if (Arrays.asList(cursor.getColumnNames()).contains(placeCategoryIcon)) {
				placeCategoryDTO.setIcon(cursor.getString(cursor.getColumnIndexOrThrow(placeCategoryIcon)));
			}

			if (Arrays.asList(cursor.getColumnNames()).contains(nearbyEnabled)) {
				placeCategoryDTO.setNearbyEnabled((UtilityManager.getBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(nearbyEnabled)))));
			}

			if (Arrays.asList(cursor.getColumnNames()).contains(navigationEnabled)) {
				placeCategoryDTO.setNavigationEnabled((UtilityManager.getBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(navigationEnabled)))));
			}

			if (Arrays.asList(cursor.getColumnNames()).contains(searchListEnabled)) {
				placeCategoryDTO.setSearchListEnabled((UtilityManager.getBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(searchListEnabled)))));
			}

			if (Arrays.asList(cursor.getColumnNames()).contains(previewEnabled)) {
				placeCategoryDTO.setPreviewEnabled((UtilityManager.getBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(previewEnabled)))));
			}

			if (Arrays.asList(cursor.getColumnNames()).contains(placeShareEnabled)) {
				placeCategoryDTO.setPlaceShareEnabled((UtilityManager.getBoolean(cursor.getInt(cursor.getColumnIndexOrThrow(placeShareEnabled)))));
			}

			locationDTO.setPlaceCategoryDTO(placeCategoryDTO);
		}catch (Exception e){
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}
		return locationDTO;
	} // end method

	/**
	 * Removes every location of the given category with one bound DELETE. Errors are only written
	 * to the Android log and are not rethrown, so the caller returns normally whether or not rows
	 * were removed. A category with no locations deletes nothing.
	 */
	public void deleteLocations(long placeCategoryId){
		SQLiteStatement sqLiteStatement = null;
		try {
			String deleteQueryFormat = "DELETE FROM " +
					locationsTable +
					" WHERE " +
					locationPlaceCategoryId + " = ?" + ";";

			sqLiteStatement = mSqLiteDatabase
					.compileStatement(deleteQueryFormat);

			sqLiteStatement.clearBindings();
			sqLiteStatement.bindLong(1, placeCategoryId);
			sqLiteStatement.executeUpdateDelete();
		}catch (Exception e){
			Log.e(TAG, Log.getStackTraceString(e));
		} finally {
			// The statement is released even when compiling or running the delete fails.
			if (sqLiteStatement != null) sqLiteStatement.close();
		}
	} // end method
} // end class
