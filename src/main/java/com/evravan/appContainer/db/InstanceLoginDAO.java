/*
 * Stores and reads saved instance login settings in the SQLite table instance_login_tbl, using the
 * shared handle from DBHelper.getInstance. Writes copy InstanceLoginDTO getters into named columns
 * through ContentValues. Every read turns rows back into DTOs through getInstanceLoginFromCursor,
 * so a new column has to be added on both sides. Rows are addressed either by their _id row id or
 * by instance_name, and the connected instance is the row whose connection_status is 1. Exceptions
 * raised inside the try blocks are logged and turned into false, null, -1 or an empty list instead
 * of being thrown.
 */
package com.evravan.appContainer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.pref.PreferenceTemporary;

import java.util.ArrayList;

public class InstanceLoginDAO implements IDBConstant
{

	private DBHelper mDbHelper;
	/**
	 * Kept only so getInstanceLoginFromCursor can construct a PreferenceTemporary with it.
	 */
	private Context mContext;
	private static String TAG = "InstanceLoginDAO";

	public InstanceLoginDAO(Context mContext)
	{
		this.mContext = mContext;
		mDbHelper = DBHelper.getInstance(mContext);
	}

	/**
	 * Returns true when the table holds at least one row. A failure to open or count the table is
	 * logged and reported as false, the same result as an empty table.
	 */
	public boolean hasInstanceLoginRecord()
	{
		try
		{
			SQLiteDatabase database = mDbHelper.getReadableDatabase();
			return DatabaseUtils.queryNumEntries(database, "instance_login_tbl") != 0;
		} catch (Exception exception)
		{
			Log.e(TAG, Log.getStackTraceString(exception));
		}
		return false;
	}

	/**
	 * Returns the first row whose instance_name equals the DTO's name, or null when nothing
	 * matches or the query fails. String.valueOf turns a null name into the text "null", so such a
	 * DTO matches only a row literally named that.
	 */
	public InstanceLoginDTO checkExistingInstanceForSave(InstanceLoginDTO instanceLoginDTO)
	{
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery("select * from instance_login_tbl where instance_name=?",
					new String[] { String.valueOf(instanceLoginDTO.getInstanceName()) });

			if (cursor != null && cursor.moveToFirst())
			{
				return getInstanceLoginFromCursor(cursor);
			}
		} catch (Exception exception)
		{
			Log.e(TAG, Log.getStackTraceString(exception));
		} finally
		{
			// Runs on the early return inside the try as well, so the cursor is closed whether or
			// not a row was found.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}


	/**
	 * Writes all ten DTO fields but not _id, which the database assigns. The return value is the
	 * new row id from SQLiteDatabase.insert, which is -1 when the insert fails; a caught exception
	 * also gives -1.
	 */
	public long insertInstanceLogin(InstanceLoginDTO instanceLoginDTO)
	{
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		try
		{
			ContentValues values = new ContentValues();
			values.put("instance_name", instanceLoginDTO.getInstanceName());
			values.put("host_name", instanceLoginDTO.getHostname());
			values.put("port", instanceLoginDTO.getPort());
			values.put("username", instanceLoginDTO.getUserName());
			values.put("ssl_status", instanceLoginDTO.getSslStatus());
			values.put("hrms_type", instanceLoginDTO.getHrmsType());
			values.put("sso_url", instanceLoginDTO.getSsoURL());
			values.put("login_mode", instanceLoginDTO.getLoginMode());
			values.put("connection_status", instanceLoginDTO.getConnectionStatus());
			values.put("instance_id", instanceLoginDTO.getInstanceId());		

			return database.insert("instance_login_tbl", null, values);
		} catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		} 
		return -1;
	}

	/**
	 * Overwrites seven columns of the row whose _id equals getRowId(). sso_url, login_mode and
	 * instance_id keep their stored values. If no row has that id, nothing changes and no error is
	 * reported.
	 */
	public void updateInstanceLoginById(InstanceLoginDTO instanceLoginDTO)
	{
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		String where = "_id=?";
		try
		{
			String whereArgs[] = { String.valueOf(instanceLoginDTO.getRowId()) };
			ContentValues values = new ContentValues();
			values.put("instance_name", instanceLoginDTO.getInstanceName());
			values.put("host_name", instanceLoginDTO.getHostname());
			values.put("port", instanceLoginDTO.getPort());
			values.put("username", instanceLoginDTO.getUserName());
			values.put("hrms_type", instanceLoginDTO.getHrmsType());
			values.put("connection_status", instanceLoginDTO.getConnectionStatus());
			values.put("ssl_status", instanceLoginDTO.getSslStatus());

			database.update("instance_login_tbl", values, where, whereArgs);
		} catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		} 
	}

	/**
	 * Matches every row whose instance_name equals the DTO's name and writes the same name back,
	 * so the key itself never changes here. Unlike updateInstanceLoginById, it also writes sso_url
	 * and login_mode, but it leaves instance_id untouched.
	 */
	public void updateInstanceLoginByInstanceName(InstanceLoginDTO instanceLoginDTO)
	{
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		String where = "instance_name=?";
		try
		{
			ContentValues values = new ContentValues();
			values.put("instance_name", instanceLoginDTO.getInstanceName());
			values.put("host_name", instanceLoginDTO.getHostname());
			values.put("port", instanceLoginDTO.getPort());
			values.put("username", instanceLoginDTO.getUserName());
			values.put("hrms_type", instanceLoginDTO.getHrmsType());
			values.put("connection_status", instanceLoginDTO.getConnectionStatus());
			values.put("sso_url", instanceLoginDTO.getSsoURL());
			values.put("login_mode", instanceLoginDTO.getLoginMode());
			values.put("ssl_status", instanceLoginDTO.getSslStatus());
			String whereArgs[] = { instanceLoginDTO.getInstanceName() };

			database.update("instance_login_tbl", values, where, whereArgs);
		} catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		} 
	}

	/**
	 * Returns the first row with connection_status 1, or null when there is none. If several rows
	 * carry 1, only the first one in query order is returned.
	 */
	public InstanceLoginDTO getConnectedInstanceLogin()
	{
		InstanceLoginDTO instanceLoginDTO = null;
		Cursor cursor = null;
		try
		{
			SQLiteDatabase database = mDbHelper.getReadableDatabase();
			cursor = database.rawQuery("select * from instance_login_tbl where connection_status=1", null);

			if (cursor != null && cursor.moveToFirst())
			{
				instanceLoginDTO = getInstanceLoginFromCursor(cursor);
			}
		} catch (Exception exception)
		{
			Log.e(TAG, Log.getStackTraceString(exception));
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return instanceLoginDTO;
	}

	/**
	 * Returns every row sorted by instance_name ascending. The list is empty when the table is
	 * empty or the query fails.
	 */
	public ArrayList<InstanceLoginDTO> getInstanceLoginRecord()
	{
		ArrayList<InstanceLoginDTO> instanceLoginDTO = new ArrayList<InstanceLoginDTO>();
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery("select * from instance_login_tbl ORDER BY instance_name ASC", null);

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					instanceLoginDTO.add(getInstanceLoginFromCursor(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception exception)
		{
			Log.e(TAG, Log.getStackTraceString(exception));
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return instanceLoginDTO;
	}


	/**
	 * Copies the row at the cursor's current position. The caller must position the cursor first
	 * and close it afterwards. If a getter throws partway through, the fields after it stay unset,
	 * but the DTO is still returned.
	 */
	private InstanceLoginDTO getInstanceLoginFromCursor(Cursor cursor)
	{
		InstanceLoginDTO instanceLoginDTO = new InstanceLoginDTO();
		new PreferenceTemporary(mContext);
		try
		{
			instanceLoginDTO.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
			instanceLoginDTO.setInstanceName(cursor.getString(cursor.getColumnIndex("instance_name")));
			instanceLoginDTO.setHostname(cursor.getString(cursor.getColumnIndex("host_name")));
			instanceLoginDTO.setPort(cursor.getInt(cursor.getColumnIndex("port")));
			instanceLoginDTO.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			instanceLoginDTO.setHrmsType(cursor.getString(cursor.getColumnIndex("hrms_type")));
			instanceLoginDTO.setConnectionStatus(cursor.getInt(cursor.getColumnIndex("connection_status")));
			instanceLoginDTO.setSslStatus(cursor.getInt(cursor.getColumnIndex("ssl_status")));		
			instanceLoginDTO.setInstanceId(cursor.getString(cursor.getColumnIndex("instance_id")));
			instanceLoginDTO.setSsoURL(cursor.getString(cursor.getColumnIndex("sso_url")));
			instanceLoginDTO.setLoginMode(cursor.getString(cursor.getColumnIndex("login_mode")));
		 

		} catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return instanceLoginDTO;
	}

	/**
	 * Removes the row with this _id. A long concatenated into the SQL renders only as digits, and
	 * an id with no row deletes nothing.
	 */
	public void deleteInstanceRecord(long _id)
	{
		try
		{
			SQLiteDatabase database = mDbHelper.getReadableDatabase();
			database.execSQL("delete from instance_login_tbl where _id=" + _id);
		} catch (Exception e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
}
