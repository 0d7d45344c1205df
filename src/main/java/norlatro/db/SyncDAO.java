/*
 * Maintains the Sync table's row for a place category and updates its timing and status fields.
 * insertSync looks up the category through getSync, which maps the row with getSyncDTO, and then
 * either rewrites that row by its _id or inserts a new one. updateSyncTime matches rows by
 * category, while updateSyncStatus matches by _id, so the DTO passed to it needs an id read back
 * from the table. Every failure is logged and rethrown as NorlaTroException, and compiled
 * statements are closed in finally blocks.
 */
package norlatro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import norlatro.dto.SyncDTO;
import norlatro.util.NorlaTroException;
import norlatro.util.UtilityManager;

public class SyncDAO implements DBConstants{

	private static final String TAG = "SyncDAO";

	/**
	 * Stays null when the instance is built from a database handle; no method here uses it after
	 * construction.
	 */
	private RouteDBHelper mRouteDBHelper = null;

	private SQLiteDatabase mSqLiteDatabase = null;

	/**
	 * Opens a writable handle through the shared helper.
	 */
	public SyncDAO(Context context){
		mRouteDBHelper = RouteDBHelper.getInstance(context);
		mSqLiteDatabase = mRouteDBHelper.getDatabase(true);
	}

	/**
	 * Uses the caller's handle as is; the caller owns its lifetime, since nothing in this class
	 * closes it.
	 */
	public SyncDAO(SQLiteDatabase db){
		mSqLiteDatabase = db;
	}

	/**
	 * Used to insert the sync values if not available else to update the existing rec
	 * @param categoryId
	 * @param syncDTO
	 * @return
	 * @throws NorlaTroException
	 */
	public long insertSync(long categoryId, SyncDTO syncDTO)throws NorlaTroException {
		SQLiteStatement statement = null;
		long rowId = -1;
		try{
			syncDTO.setPlaceCategoryId(categoryId);
			long existingId = getSync(syncDTO.getPlaceCategoryId()).getId();
			// getSync returns an unfilled DTO when the category has no row; only an id above 0 is
			// treated as an existing row.
			if(existingId > 0){
				//Need to update the contents
				statement = mSqLiteDatabase.compileStatement("UPDATE  Sync SET source_id = ? , source_database_name = ? , source_table_name = ? , display_details = ? , sync_required = ? , last_sync_time_field = ? , last_sync_time = ? , sync_status = ? , sync_completed_time = ? WHERE _id = ? ;");

				statement.clearBindings();
				// bindString throws on null, so a null text field fails the whole call with
				// NorlaTroException.
				statement.bindString(1, syncDTO.getSourceId());
				statement.bindString(2, syncDTO.getSourceDatabaseName());
				statement.bindString(3, syncDTO.getSourceTableName());
				statement.bindString(4, syncDTO.getDisplayDetails());
				statement.bindLong(5, UtilityManager.getBinary(syncDTO.isSyncRequired()));
				statement.bindString(6, syncDTO.getLastSyncTimeField());
				statement.bindLong(7, syncDTO.getLastSyncTime());
				statement.bindString(8, syncDTO.getSyncStatus());
				statement.bindLong(9, syncDTO.getSyncCompletedTime());
				statement.bindLong(10, existingId);
				statement.executeUpdateDelete();
			}else{
				//Need to insert the contents of the sync
				statement = mSqLiteDatabase.compileStatement("insert into Sync(place_category_id,source_id,source_database_name,source_table_name,display_details,sync_required,last_sync_time_field,last_sync_time,sync_status,sync_completed_time)values(?,?,?,?,?,?,?,?,?,?)");
				statement.clearBindings();
				statement.bindLong(1, syncDTO.getPlaceCategoryId());
				statement.bindString(2, syncDTO.getSourceId());
				statement.bindString(3, syncDTO.getSourceDatabaseName());
				statement.bindString(4, syncDTO.getSourceTableName());
				statement.bindString(5, syncDTO.getDisplayDetails());
				statement.bindLong(6, UtilityManager.getBinary(syncDTO.isSyncRequired()));
				statement.bindString(7, syncDTO.getLastSyncTimeField());
				statement.bindLong(8, syncDTO.getLastSyncTime());
				statement.bindString(9, syncDTO.getSyncStatus());
				statement.bindLong(10, syncDTO.getSyncCompletedTime());
				rowId = statement.executeInsert();
			}
		}catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}finally{
			if(statement != null){
				statement.close();
			}
		}
		return rowId;
	}

	/**
	 * Used to fetch the sync record of the given category
	 * @return
	 * @throws NorlaTroException
	 */
	private SyncDTO getSync(long categoryId) throws NorlaTroException{
		Cursor syncCursor = null;
		String selectQuery = "SELECT * FROM Sync WHERE place_category_id = " + categoryId + ";";
		SyncDTO syncDTO = new SyncDTO();
		try{
			syncCursor = mSqLiteDatabase.rawQuery(selectQuery, null);
			if(syncCursor.getCount() != 0){
				if(syncCursor.moveToFirst()){
					syncDTO = getSyncDTO(syncCursor);
				}
			}
		}catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}finally{
			if(syncCursor != null){
				syncCursor.close();
			}
		}
		return syncDTO;
	}

	/**
	 * Used to fill the SyncDTO using the cursor
	 * @param syncCursor
	 * @return
	 * @throws NorlaTroException
	 */
	private SyncDTO getSyncDTO(Cursor syncCursor) throws NorlaTroException {
		SyncDTO syncDTO = new SyncDTO();
		try{
			syncDTO.setId(syncCursor.getLong(syncCursor.getColumnIndex("_id")));
			syncDTO.setPlaceCategoryId(syncCursor.getLong(syncCursor.getColumnIndex("place_category_id")));
			syncDTO.setSourceId(syncCursor.getString(syncCursor.getColumnIndex("source_id")));
			syncDTO.setSourceDatabaseName(syncCursor.getString(syncCursor.getColumnIndex("source_database_name")));
			syncDTO.setSourceTableName(syncCursor.getString(syncCursor.getColumnIndex("source_table_name")));
			syncDTO.setDisplayDetails(syncCursor.getString(syncCursor.getColumnIndex("display_details")));
			syncDTO.setSyncRequired(syncCursor.getInt(syncCursor.getColumnIndex("sync_required")) == 1);
			syncDTO.setLastSyncTimeField(syncCursor.getString(syncCursor.getColumnIndex("last_sync_time_field")));
			syncDTO.setLastSyncTime(syncCursor.getLong(syncCursor.getColumnIndex("last_sync_time")));
			syncDTO.setSyncStatus(syncCursor.getString(syncCursor.getColumnIndex("sync_status")));
			syncDTO.setSyncCompletedTime(syncCursor.getLong(syncCursor.getColumnIndex("sync_completed_time")));
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}
		return syncDTO;
	}

	/**
	 * Used to update the lastSyncTime and syncCompleted time of sync
	 * @param syncDTO
	 * @throws NorlaTroException
	 */
	public void updateSyncTime(SyncDTO syncDTO) throws NorlaTroException{
		SQLiteStatement updateSync = null;
		try{
			updateSync = mSqLiteDatabase.compileStatement("UPDATE  Sync SET last_sync_time = ? , sync_completed_time = ?  WHERE place_category_id = ? ;");
			updateSync.clearBindings();
			updateSync.bindLong(1, syncDTO.getLastSyncTime());
			updateSync.bindLong(2, syncDTO.getSyncCompletedTime());
			updateSync.bindLong(3, syncDTO.getPlaceCategoryId());
			updateSync.executeUpdateDelete();
		}catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}finally{
			if(updateSync != null){
				updateSync.close();
			}
		}
	}

	/**
	 * Used to update the syncStatus for the sync
	 * @param syncDTO
	 * @throws NorlaTroException
	 */
	public void updateSyncStatus(SyncDTO syncDTO) throws NorlaTroException{
		SQLiteStatement syncStatus = null;
		try{
			syncStatus = mSqLiteDatabase.compileStatement("UPDATE  Sync SET sync_status = ?  WHERE _id = ? ;");
			syncStatus.clearBindings();
			syncStatus.bindString(1, syncDTO.getSyncStatus());
			syncStatus.bindLong(2, syncDTO.getId());
			syncStatus.executeUpdateDelete();
		}catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}finally{
			if(syncStatus != null){
				syncStatus.close();
			}
		}
	}
}
