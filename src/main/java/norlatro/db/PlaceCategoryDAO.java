/*
 * Reads and writes place category rows in the local SQLite database, joining them with the Apps,
 * Assignments and Sync tables. Each reader runs a raw query, walks the cursor and turns each row
 * into a PlaceCategoryDTO through getPlaceDTO or, when Sync columns are joined in, through
 * getSyncPlace, which also attaches a SyncDTO. insertPlaces first loads the app's stored
 * categories through getPlaces(long) and splits the incoming list into new entries and entries
 * with a newer version. It writes those with compiled statements, then hands the sync and
 * assignment rows to SyncDAO and AssignmentDAO on the same database handle. Failures are logged
 * and rethrown as NorlaTroException.
 */
package norlatro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import norlatro.dto.AssignmentDTO;
import norlatro.dto.PlaceCategoryDTO;
import norlatro.dto.SyncDTO;
import norlatro.util.NorlaTroException;
import norlatro.util.UtilityManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * PlaceCategoryDAO is used for manipulating PlaceCategory information in
 * Sqlite database
 * 
 */
public class PlaceCategoryDAO implements DBConstants {

	// local variables
	private RouteDBHelper mRouteDBHelper = null;
	/**
	 * Used as the tag for error logging, while the query text itself is logged under the separate
	 * "QUERY" tag.
	 */
	private static final String TAG = PlaceCategoryDAO.class.getSimpleName();
	// SQLiteDatabase
	private SQLiteDatabase mSqLiteDatabase = null;

	public PlaceCategoryDAO(Context context) {
		// The helper comes from its shared instance, and the database opened from it is kept for
		// every query this object runs.
		mRouteDBHelper = RouteDBHelper.getInstance(context);
		mSqLiteDatabase = mRouteDBHelper.getDatabase(true);
	}

	/**
	 * Uses a handle the caller already holds, so all work here runs on that same connection and
	 * inside any transaction the caller opened on it; mRouteDBHelper stays null in this case.
	 */
	public PlaceCategoryDAO(SQLiteDatabase sqLiteDatabase) {
		mSqLiteDatabase = sqLiteDatabase;
	}

	/**
	 * setTransactionSuccess
	 * 
	 * @throws NorlaTroException
	 */
	private void setTransactionSuccess() throws NorlaTroException {
		try {
			// setTransactionSuccessful is only valid while a transaction is open, so the call is
			// skipped when none is active; the mark takes effect only when endTransaction runs.
			if (mSqLiteDatabase.inTransaction()) {
				mSqLiteDatabase.setTransactionSuccessful();
			}
		} catch (Exception ex) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(ex));
			Log.e(TAG, Log.getStackTraceString(ex));
			throw new NorlaTroException(ex);
		}
	}

	/**
	 * endDataBase
	 * 
	 * @throws NorlaTroException
	 */
	private void endDataBase() throws NorlaTroException {
		try {
			// Ends the transaction only if one is open; it commits if setTransactionSuccess marked
			// it first and rolls back otherwise.
			if (mSqLiteDatabase != null && mSqLiteDatabase.inTransaction()) {
				mSqLiteDatabase.endTransaction();
			}
		} catch (Exception ex) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(ex));
			Log.e(TAG, Log.getStackTraceString(ex));
			throw new NorlaTroException(ex);
		}
	}

	/**
	 * getPlaces Method fetches coresponding places depending upon application
	 * ID
	 * 
	 * @param appsID
	 * @return List<PlaceCategoryDTO> list of places coresponding to the
	 *         application ID
	 * @throws NorlaTroException
	 */
	public ArrayList<PlaceCategoryDTO> getPlaces(int appsID)
			throws NorlaTroException {
		ArrayList<PlaceCategoryDTO> alPlaceDTO = new ArrayList<PlaceCategoryDTO>();

		try {

			// Assignments links each category row to an app row, and the filter is on the
			// Apps.app_id column rather than Apps._id, so appsID is the app's own id value, not
			// its row id. The number is concatenated straight into the SQL.
			String placeQuery = "SELECT PlaceCategory.* FROM Apps"
					+ " Apps, PlaceCategory PlaceCategory, "
					+ "Assignments Assignments WHERE "
					+ "PlaceCategory._id"
					+ " = Assignments.place_category_id AND Apps._id = "
					+ "Assignments.app_id AND Apps.app_id = " + appsID
					+ ";";
			Log.i("QUERY", "Place Category Fetch : " + placeQuery);
			Cursor cursor = mSqLiteDatabase.rawQuery(placeQuery, null);
			// An empty result skips the loop, so the caller gets an empty list rather than null.
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						// getPlaceDTO reads columns by their plain table names, which match the
						// PlaceCategory.* selection here.
						PlaceCategoryDTO pDTO = getPlaceDTO(cursor);
						alPlaceDTO.add(pDTO);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));

			throw new NorlaTroException(e);
		}
		return alPlaceDTO;
	}

	/**
	 * getSyncPlaces Method fetches coresponding places along with sync
	 * informations depending upon application ID
	 * 
	 * @param appsID
	 * @return List<PlaceCategoryDTO> list of places coresponding to the
	 *         application ID
	 * @throws NorlaTroException
	 */
	public ArrayList<PlaceCategoryDTO> getSyncPlaces(int appsID)
			throws NorlaTroException {
		ArrayList<PlaceCategoryDTO> alPlaceDTO = new ArrayList<PlaceCategoryDTO>();
		try {
			// The inner join to Sync leaves out any category that has no Sync row. Columns present
			// in both PlaceCategory and Sync (_id and place_category_id) get aliases, so
			// getSyncPlace can tell them apart by name.
			String placeQuery = "SELECT"
					+ " PlaceCategory._id as PlaceCategory_id, object_id, PlaceCategory.place_category_id "
					+ "as place_category_id, place_category_name, place_category_title, place_category_display_name, place_category_version, "
					+ "icon, color, nearby_enabled, search_list_enabled, navigation_enabled, "
					+ "preview_enabled, place_share_enabled, " + "Sync._id as "
					+ "Sync_id" + ", Sync.place_category_id" + " as "
					+ "Sync_place_category_id" + ", source_id, source_database_name, "
					+ "source_table_name, display_details, sync_required, last_sync_time_field, last_sync_time, "
					+ "sync_completed_time, sync_status FROM Apps Apps, "
					+ "PlaceCategory PlaceCategory, Assignments Assignments, "
					+ "Sync Sync WHERE PlaceCategory. _id = "
					+ "Assignments.place_category_id AND Apps._id = "
					+ "Assignments.app_id AND PlaceCategory._id = "
					+ "Sync.place_category_id AND Apps.app_id = " + appsID
					+ ";";
			Log.i("QUERY", "Place Category Fetch : " + placeQuery);
			Cursor cursor = mSqLiteDatabase.rawQuery(placeQuery, null);
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						// Each row yields one category with its SyncDTO already attached.
						PlaceCategoryDTO pDTO = getSyncPlace(cursor);
						alPlaceDTO.add(pDTO);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}
		return alPlaceDTO;
	}

	/**
	 * getSyncPlace
	 * @param cursor
	 * @return
	 * @throws NorlaTroException
	 */
	private PlaceCategoryDTO getSyncPlace(Cursor cursor)
			throws NorlaTroException {
		// Reads by the aliased names from the Sync join. getColumnIndex returns -1 for a missing
		// column, so this method only works with a cursor built by one of the Sync queries in this
		// class.
		PlaceCategoryDTO pDTO = new PlaceCategoryDTO();
		try {
			// fetch values from DB table
			pDTO.setId(cursor.getLong(cursor.getColumnIndex("PlaceCategory_id")));
			pDTO.setObjectId(cursor.getInt(cursor.getColumnIndex("object_id")));
			pDTO.setPlaceCategoryId(cursor.getString(cursor
					.getColumnIndex("place_category_id")));
			pDTO.setPlaceCategoryName(cursor.getString(cursor
					.getColumnIndex("place_category_name")));
			pDTO.setPlaceCategoryTitle(cursor.getString(cursor
					.getColumnIndex("place_category_title")));
			pDTO.setPlaceCategoryDisplayName(cursor.getString(cursor
					.getColumnIndex("place_category_display_name")));
			pDTO.setPlaceCategoryVersion(cursor.getString(cursor
					.getColumnIndex("place_category_version")));
			pDTO.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			pDTO.setColor(cursor.getString(cursor.getColumnIndex("color")));

			// Stored integer flags become booleans through UtilityManager.getBoolean, the
			// counterpart of the getBinary calls used when writing.
			pDTO.setNearbyEnabled(UtilityManager.getBoolean(cursor.getInt(cursor
					.getColumnIndex("nearby_enabled"))));
			pDTO.setSearchListEnabled(UtilityManager.getBoolean(cursor
					.getInt(cursor.getColumnIndex("search_list_enabled"))));
			pDTO.setNavigationEnabled(UtilityManager.getBoolean(cursor
					.getInt(cursor.getColumnIndex("navigation_enabled"))));
			pDTO.setPreviewEnabled(UtilityManager.getBoolean(cursor
					.getInt(cursor.getColumnIndex("preview_enabled"))));
			pDTO.setPlaceShareEnabled(UtilityManager.getBoolean(cursor
					.getInt(cursor.getColumnIndex("place_share_enabled"))));

			// set values in SyncDTO
			SyncDTO sDTO = new SyncDTO();
			sDTO.setId(cursor.getLong(cursor.getColumnIndex("Sync_id")));
			// Read from the alias, because the plain name place_category_id carries the category's
			// string identifier taken from PlaceCategory.
			sDTO.setPlaceCategoryId(cursor.getLong(cursor.getColumnIndex("Sync_place_category_id")));
			sDTO.setSourceId(cursor.getString(cursor.getColumnIndex("source_id")));
			sDTO.setSourceDatabaseName(cursor.getString(cursor
					.getColumnIndex("source_database_name")));
			sDTO.setSourceTableName(cursor.getString(cursor
					.getColumnIndex("source_table_name")));
			sDTO.setDisplayDetails(cursor.getString(cursor
					.getColumnIndex("display_details")));
			sDTO.setSyncRequired(UtilityManager.getBoolean(cursor.getInt(cursor.getColumnIndex("sync_required"))));
			sDTO.setLastSyncTimeField(cursor.getString(cursor
					.getColumnIndex("last_sync_time_field")));
			sDTO.setLastSyncTime(cursor.getLong(cursor
					.getColumnIndex("last_sync_time")));
			sDTO.setSyncStatus(cursor.getString(cursor
					.getColumnIndex("sync_status")));
			sDTO.setSyncCompletedTime(cursor.getLong(cursor
					.getColumnIndex("sync_completed_time")));

			// add SyncDTO to PlaceCategoryDTO object
			pDTO.setSyncDTO(sDTO);
		} catch (Exception ex) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(ex));
			Log.e(TAG, Log.getStackTraceString(ex));
			throw new NorlaTroException(ex);
		}
		return pDTO;
	}

	/**
	 * getPlaces Returns hashmap of places with PlaceCategoryID as key and
	 * PlaceCategoryDTO as values
	 * 
	 * @return HashMap<String,PlaceCategoryDTO>
	 * 
	 * @throws NorlaTroException
	 */

	public HashMap<String, PlaceCategoryDTO> getPlaces(long appId)
			throws NorlaTroException {
		PlaceCategoryDTO placeCategoryDTO;
		String placeQuery;
		Cursor cursor;
		HashMap<String, PlaceCategoryDTO> placeCategories = new HashMap<String, PlaceCategoryDTO>();
		try {
			// Unlike getPlaces(int), this filters on Assignments.app_id, which holds Apps._id, so
			// appId here is the app's row id. Java picks this overload for a long argument, as in
			// insertPlaces, and the other one for an int.
			placeQuery = "SELECT PlaceCategory.* FROM PlaceCategory"
					+ " PlaceCategory, Assignments"
					+ " Assignments WHERE PlaceCategory._id = "
					+ "Assignments.place_category_id AND " + "Assignments."
					+ "app_id = " + appId + ";";
			Log.i("QUERY", "Place Category Fetch : " + placeQuery);
			cursor = mSqLiteDatabase.rawQuery(placeQuery, null);
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						placeCategoryDTO = getPlaceDTO(cursor);
						// Keyed by the string place_category_id; if two rows share it, the later
						// row replaces the earlier one.
						placeCategories.put(
								placeCategoryDTO.getPlaceCategoryId(),
								placeCategoryDTO);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception ex) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(ex));
			Log.e(TAG, Log.getStackTraceString(ex));
			throw new NorlaTroException(ex);
		}
		return placeCategories;
	}

	/**
	 * insertPlaces inserts places in the DB.
	 * 
	 * @param appId
	 * @param arrayList
	 * 
	 * @throws NorlaTroException
	 */
	public void insertPlaces(long appId, ArrayList<PlaceCategoryDTO> arrayList)
			throws NorlaTroException {
		long placeCategoryId;
		String insertQuery, updateQuery;
		ArrayList<AssignmentDTO> assignmentDTO;
		SQLiteStatement stmt;
		SyncDAO syncDAO;
		HashMap<String, PlaceCategoryDTO> placeCategories;
		ArrayList<PlaceCategoryDTO> placeCategoryDtoUpdate;
		ArrayList<PlaceCategoryDTO> placeCategoryDtoInsert;
		try {
			// Only categories already assigned to this app are loaded, so a category stored only
			// under another app is treated as new and inserted again.
			placeCategories = getPlaces(appId);
			// initialized ArrayList
			placeCategoryDtoUpdate = new ArrayList<PlaceCategoryDTO>();
			placeCategoryDtoInsert = new ArrayList<PlaceCategoryDTO>();

			// iterate Arraylist and classify DTO object for insert and update
			for (PlaceCategoryDTO dto : arrayList) {
				if (placeCategories.containsKey(dto.getPlaceCategoryId())) {
					// The stored row id is copied onto the incoming DTO, so the update, sync and
					// assignment writes below target the existing row.
					dto.setId(placeCategories.get(dto.getPlaceCategoryId())
							.getId());
					// Versions are stored as strings but compared as integers. Incoming "3"
					// against stored "2" goes to the update list, while "2" against "2" is dropped
					// with no update, sync or assignment write. A non-numeric version throws
					// NumberFormatException, which is wrapped below.
					if (Integer.parseInt(dto.getPlaceCategoryVersion()) > Integer
							.parseInt(placeCategories.get(
									dto.getPlaceCategoryId())
									.getPlaceCategoryVersion())) {
						placeCategoryDtoUpdate.add(dto);
					}
				} else {
					placeCategoryDtoInsert.add(dto);
				}
			}
			// Collects one assignment per inserted or updated category, to be written after both
			// loops.
			assignmentDTO = new ArrayList<AssignmentDTO>();
			// Shares this object's database handle, so sync rows are written on the same
			// connection.
			syncDAO = new SyncDAO(mSqLiteDatabase);
			// insert new categories
			insertQuery = "insert into PlaceCategory(object_id,"
					+ "place_category_id,place_category_name,"
					+ "place_category_title,"
					+ "place_category_display_name,"
					+ "place_category_version,icon,color"
					+ ",nearby_enabled,search_list_enabled"
					+ ",navigation_enabled,preview_enabled"
					+ ",place_share_enabled)"
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// One compiled statement is reused for every row, and clearBindings drops the previous
			// row's values before the next row is bound.
			stmt = mSqLiteDatabase.compileStatement(insertQuery);
			for (PlaceCategoryDTO dto : placeCategoryDtoInsert) {

				stmt.clearBindings();
				stmt.bindLong(1, dto.getObjectId());
				// bindString rejects null, so every string field of the DTO must be set or the
				// whole call fails.
				stmt.bindString(2, dto.getPlaceCategoryId());
				stmt.bindString(3, dto.getPlaceCategoryName());
				stmt.bindString(4, dto.getPlaceCategoryTitle());
				stmt.bindString(5, dto.getPlaceCategoryDisplayName());
				stmt.bindString(6, dto.getPlaceCategoryVersion());
				stmt.bindString(7, dto.getIcon());
				stmt.bindString(8, dto.getColor());
				stmt.bindLong(9,
						UtilityManager.getBinary(dto.isNearbyEnabled()));
				stmt.bindLong(10,
						UtilityManager.getBinary(dto.isSearchListEnabled()));
				stmt.bindLong(11,
						UtilityManager.getBinary(dto.isNavigationEnabled()));
				stmt.bindLong(12,
						UtilityManager.getBinary(dto.isPreviewEnabled()));
				stmt.bindLong(13,
						UtilityManager.getBinary(dto.isPlaceShareEnabled()));
				// executeInsert returns the new row id, or -1 on failure, and that id is what the
				// Sync row and the assignment point at.
				placeCategoryId = stmt.executeInsert();
				AssignmentDTO assignmentDTO1 = new AssignmentDTO();
				assignmentDTO1.setAppId(appId);
				assignmentDTO1.setPlaceCategoryId(placeCategoryId);
				assignmentDTO.add(assignmentDTO1);
				syncDAO.insertSync(placeCategoryId, dto.getSyncDTO());
			}
			// update existing categories
			updateQuery = "UPDATE  PlaceCategory SET "
					+ "place_category_title = ? , "
					+ "place_category_display_name = ? , "
					+ "place_category_version = ? , icon = ? , "
					+ "color = ? , nearby_enabled = ? , "
					+ "search_list_enabled = ? , navigation_enabled"
					+ " = ? , preview_enabled = ? , "
					+ "place_share_enabled = ? WHERE _id"
					+ " = ? ;";
			// The insert statement is released before the same variable takes the update
			// statement.
			stmt.close();
			stmt = mSqLiteDatabase.compileStatement(updateQuery);
			for (PlaceCategoryDTO dto : placeCategoryDtoUpdate) {

				stmt.clearBindings();
				stmt.bindString(1, dto.getPlaceCategoryTitle());
				stmt.bindString(2, dto.getPlaceCategoryDisplayName());
				stmt.bindString(3, dto.getPlaceCategoryVersion());
				stmt.bindString(4, dto.getIcon());
				stmt.bindString(5, dto.getColor());
				stmt.bindLong(6,
						UtilityManager.getBinary(dto.isNearbyEnabled()));
				stmt.bindLong(7,
						UtilityManager.getBinary(dto.isSearchListEnabled()));
				stmt.bindLong(8,
						UtilityManager.getBinary(dto.isNavigationEnabled()));
				stmt.bindLong(9,
						UtilityManager.getBinary(dto.isPreviewEnabled()));
				stmt.bindLong(10,
						UtilityManager.getBinary(dto.isPlaceShareEnabled()));
				// Matches by the row id copied during classification; place_category_id, name and
				// object_id are left unchanged.
				stmt.bindLong(11, dto.getId());
				stmt.executeUpdateDelete();
				// insertSync is also called for updated categories, using the existing row id.
				syncDAO.insertSync(dto.getId(), dto.getSyncDTO());
				AssignmentDTO assignmentDTO1 = new AssignmentDTO();
				assignmentDTO1.setAppId(appId);
				assignmentDTO1.setPlaceCategoryId(dto.getId());
				assignmentDTO.add(assignmentDTO1);
			}
			stmt.close();

			// insert assignments for the application
			AssignmentDAO assignmentDAO = new AssignmentDAO(
					mSqLiteDatabase);
			// Written once after both loops, covering new and updated categories for this app
			// together.
			assignmentDAO.insertAssignment(appId, assignmentDTO);

		} catch (Exception ex) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(ex));
			Log.e(TAG, Log.getStackTraceString(ex));
			throw new NorlaTroException(ex);
		}
	}

	/**
	 * getPlaceDTO
	 * 
	 * @param cursor
	 * @return
	 * @throws NorlaTroException
	 */
	private PlaceCategoryDTO getPlaceDTO(Cursor cursor)
			throws NorlaTroException {
		// Used for cursors over PlaceCategory.*, reading _id directly. A flag counts as true only
		// when it holds exactly 1, and any other value reads as false.
		PlaceCategoryDTO pDTO = new PlaceCategoryDTO();
		try {
			// fetch values from DB table
			pDTO.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			pDTO.setObjectId(cursor.getInt(cursor.getColumnIndex("object_id")));
			pDTO.setPlaceCategoryId(cursor.getString(cursor
					.getColumnIndex("place_category_id")));
			pDTO.setPlaceCategoryName(cursor.getString(cursor
					.getColumnIndex("place_category_name")));
			pDTO.setPlaceCategoryTitle(cursor.getString(cursor
					.getColumnIndex("place_category_title")));
			pDTO.setPlaceCategoryDisplayName(cursor.getString(cursor
					.getColumnIndex("place_category_display_name")));
			pDTO.setPlaceCategoryVersion(cursor.getString(cursor
					.getColumnIndex("place_category_version")));
			pDTO.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			pDTO.setColor(cursor.getString(cursor.getColumnIndex("color")));

			pDTO.setNearbyEnabled((cursor.getInt(cursor
					.getColumnIndex("nearby_enabled")) == 1));
			pDTO.setSearchListEnabled((cursor.getInt(cursor
					.getColumnIndex("search_list_enabled")) == 1));
			pDTO.setNavigationEnabled((cursor.getInt(cursor
					.getColumnIndex("navigation_enabled")) == 1));
			pDTO.setPreviewEnabled((cursor.getInt(cursor
					.getColumnIndex("preview_enabled")) == 1));
			pDTO.setPlaceShareEnabled((cursor.getInt(cursor
					.getColumnIndex("place_share_enabled")) == 1));
		} catch (Exception ex) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(ex));
			Log.e(TAG, Log.getStackTraceString(ex));
			throw new NorlaTroException(ex);
		}
		return pDTO;
	}

	/**
	 * getSyncPlace Method fetches coresponding place along with sync
	 * informations depending upon category name
	 * 
	 * @param placeCategoryName
	 * @return PlaceCategoryDTO of the place coresponding to the category name
	 * @throws NorlaTroException
	 */
	public PlaceCategoryDTO getSyncPlace(String placeCategoryName) throws NorlaTroException {
		PlaceCategoryDTO pDTO = new PlaceCategoryDTO();
		try {
			// The name is bound as a query parameter rather than concatenated, and the category
			// must also have a Sync row to be found.
			String placeQuery = "SELECT"
					+ " PlaceCategory._id as PlaceCategory_id, object_id, PlaceCategory.place_category_id "
					+ "as place_category_id, place_category_name, place_category_title, place_category_display_name, place_category_version, "
					+ "icon, color, nearby_enabled, search_list_enabled, navigation_enabled, "
					+ "preview_enabled, place_share_enabled, " + "Sync._id as "
					+ "Sync_id" + ", Sync.place_category_id" + " as "
					+ "Sync_place_category_id" + ", source_id, source_database_name, "
					+ "source_table_name, display_details, sync_required, last_sync_time_field, last_sync_time, "
					+ "sync_completed_time, sync_status FROM Apps Apps, "
					+ "PlaceCategory PlaceCategory, Assignments Assignments, "
					+ "Sync Sync WHERE PlaceCategory._id = "
					+ "Sync.place_category_id AND "
					+ "PlaceCategory.place_category_name = ?;";
			Log.i("QUERY", "Place Category Fetch by name : " + placeQuery);
			
			Cursor cursor = mSqLiteDatabase.rawQuery(placeQuery,
					new String[] { String.valueOf(placeCategoryName) });
			// With no match, the empty DTO built above is returned rather than null; with several
			// matches, only the first row is read.
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					pDTO = getSyncPlace(cursor);
				}
			}
			cursor.close();
		} catch (Exception e) {
			// Unlike the other methods, this path logs only to Logcat, without calling
			// writeExceptionLog.
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}
		return pDTO;
	}
}
