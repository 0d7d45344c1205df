/*
 * Records per-request network usage in net_usage_tbl: URL, bytes sent and received, request
 * method, start and end times, duration and network type. It then answers listings and byte totals
 * over that table. Rows are added by the two insert methods and summed per network type by the
 * byte-total methods. They can be limited to a date range by applying SQLite strftime('%Y-%m-%d')
 * to send_time, and removed by the two delete methods. Every database access except
 * hasRecordInNetUsageTable goes through getDataBase. Several date-range and listing methods close
 * the database handle when they finish, while the rest leave it open.
 */
package com.evravan.appContainer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evravan.appContainer.dto.NetUsageDTO;

import java.util.ArrayList;
import java.util.List;

public class NetUsageDAO implements IDBConstant
{
	/**
	 * Shared helper obtained through DBHelper.getInstance; this class never creates its own.
	 */
	private DBHelper dbHelper;
	private String TAG = "NetUsageDAO"; 

	public NetUsageDAO(Context context)
	{
		this.dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * A null DTO returns 0 without touching the database. Otherwise the result is the row id from
	 * insert, which is -1 on failure, or it stays 0 when an exception is caught.
	 */
	public long insertNetUsageValues(NetUsageDTO netUsageDTO)
	{
		SQLiteDatabase localSQLiteDatabase = null;
		long l = 0;
		if (netUsageDTO == null)
			return l;
		try
		{
			localSQLiteDatabase = getDataBase(true);
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("url", netUsageDTO.getServiceUrl());
			localContentValues.put("send_byte", netUsageDTO.getSendByte());
			localContentValues.put("receive_byte", netUsageDTO.getReceiveByte());
			localContentValues.put("request_method", netUsageDTO.getRequestMethod());
			localContentValues.put("send_time", netUsageDTO.getExecutionStartTime());
			localContentValues.put("receive_time", netUsageDTO.getExecutionEndTime());
			localContentValues.put("execution_time", netUsageDTO.getExecutionTime());
			localContentValues.put("net_work_type", netUsageDTO.getNetWorkType());
			l = localSQLiteDatabase.insert("net_usage_tbl", null, localContentValues);

		} catch (Exception localException)
		{
			Log.e(this.TAG, Log.getStackTraceString(localException));
		} 
		return l;
	}

	/**
	 * Inserts each element with its own insert call and no enclosing transaction. An exception
	 * partway through, such as from a null element, leaves the rows already written in place and
	 * skips the rest. A null list returns at once.
	 */
	public long insertNetUsageListValues(ArrayList<NetUsageDTO> netUsageDTO)
	{
		SQLiteDatabase localSQLiteDatabase = null;
		long l = 0;
		if (netUsageDTO == null)
			return l;
		try
		{
			localSQLiteDatabase = getDataBase(true);
			for (int i = 0; i < netUsageDTO.size(); i++)
			{
				NetUsageDTO netUsage = netUsageDTO.get(i);
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("url", netUsage.getServiceUrl());
				localContentValues.put("send_byte", netUsage.getSendByte());
				localContentValues.put("receive_byte", netUsage.getReceiveByte());
				localContentValues.put("request_method", netUsage.getRequestMethod());
				localContentValues.put("send_time", netUsage.getExecutionStartTime());
				localContentValues.put("receive_time", netUsage.getExecutionEndTime());
				localContentValues.put("execution_time", netUsage.getExecutionTime());
				localContentValues.put("net_work_type", netUsage.getNetWorkType());

				localSQLiteDatabase.insert("net_usage_tbl", null, localContentValues);
			}

		} catch (Exception localException)
		{
			Log.e(this.TAG, Log.getStackTraceString(localException));
		} 
		return l;
	}

	/**
	 * Adds send_byte over every row of the given network type; for example, rows of 1500 and 2500
	 * give 4000. Returns 0 when no row matches or the query fails.
	 */
	public long getNetUsageSendBytes(String netWorkType)
	{
		SQLiteDatabase localSQLiteDatabase = null;
		Cursor c = null;
		long count = 0;
		localSQLiteDatabase = getDataBase(false);
		try
		{
			String sqlTimeQry = "select * from net_usage_tbl where net_work_type = ?";
			c = localSQLiteDatabase.rawQuery(sqlTimeQry, new String[] { String.valueOf(netWorkType) });

			if (c != null && c.moveToFirst())
			{
				do
				{
					// The column is read with getInt, so each stored value passes through a 32-bit
					// int before it is added to the long total.
					int replicationValue = c.getInt(c.getColumnIndex("send_byte"));
					count = count + replicationValue;
				} while (c.moveToNext());
			}
		} catch (Exception localException)
		{
			Log.e(this.TAG, Log.getStackTraceString(localException));
		} finally
		{
			if (c != null)
				c.close();
		}
		return count;
	}

	/**
	 * Same loop as getNetUsageSendBytes but sums receive_byte. It returns 0 when no row of that
	 * network type exists or the query fails.
	 */
	public long getNetUsageReceiveBytes(String netWorkType)
	{
		SQLiteDatabase localSQLiteDatabase = null;
		Cursor c = null;
		long count = 0;
		localSQLiteDatabase = getDataBase(false);
		try
		{
			String sqlTimeQry = "select * from net_usage_tbl where net_work_type = ?";
			c = localSQLiteDatabase.rawQuery(sqlTimeQry, new String[] { String.valueOf(netWorkType) });

			if (c != null && c.moveToFirst())
			{
				do
				{
					int replicationValue = c.getInt(c.getColumnIndex("receive_byte"));
					count = count + replicationValue;
				} while (c.moveToNext());
			}
		} catch (Exception localException)
		{
			Log.e(this.TAG, Log.getStackTraceString(localException));
		} finally
		{
			if (c != null)
				c.close();
		}
		return count;
	}
	
	/**
	 * Returns every row in no guaranteed order, mapping the same columns as getNetUsageDetails. It
	 * returns an empty list for an empty table or a failed query.
	 */
	public List<NetUsageDTO> getAllNetUsageDetails()
	{
		SQLiteDatabase localSQLiteDatabase = null;
		Cursor localCursor = null;
		List<NetUsageDTO> netUsageDTOs = new ArrayList<NetUsageDTO>();
		localSQLiteDatabase = getDataBase(false);
		try
		{
			String str3 = "select * from net_usage_tbl";
			localCursor = localSQLiteDatabase.rawQuery(str3, null);

			// The early return still runs the finally block, so the cursor and the database handle
			// are closed in this case too.
			if ((localCursor == null) || (!localCursor.moveToFirst()))
				return netUsageDTOs;
			do
			{
				NetUsageDTO netUsageDTO = new NetUsageDTO();
				netUsageDTO.setExecutionStartTime(localCursor.getString(localCursor.getColumnIndex("send_time")));
				netUsageDTO.setExecutionTime(localCursor.getInt(localCursor.getColumnIndex("execution_time")));
				netUsageDTO.setExecutionEndTime(localCursor.getString(localCursor.getColumnIndex("receive_time")));
				netUsageDTO.setRequestMethod(localCursor.getString(localCursor.getColumnIndex("request_method")));
				netUsageDTO.setReceiveByte(localCursor.getInt(localCursor.getColumnIndex("receive_byte")));
				netUsageDTO.setSendByte(localCursor.getInt(localCursor.getColumnIndex("send_byte")));
				netUsageDTO.setNetWorkType(localCursor.getString(localCursor.getColumnIndex("net_work_type")));
				netUsageDTO.setServiceUrl(localCursor.getString(localCursor.getColumnIndex("url")));
				netUsageDTOs.add(netUsageDTO);

			} while (localCursor.moveToNext());
		} catch (Exception localException)
		{
			Log.e(this.TAG, Log.getStackTraceString(localException));
		} finally
		{
			if (localCursor != null)
				localCursor.close();
			if (localSQLiteDatabase != null)
				localSQLiteDatabase.close();
		}
		return netUsageDTOs;
	}

	public int deleteAllNetUsageDetails()
	{
		// Returns the number of rows removed. There is no try block here, so any exception reaches
		// the caller.
		return getDataBase(false).delete("net_usage_tbl", null, null);
	}
	
	/**
	 * Selects rows whose send_time, reduced by SQLite to year-month-day text, lies between
	 * fromDate and toDate, both ends included. BETWEEN compares text, so the bounds must use the
	 * same zero-padded year-month-day form to order correctly. Rows whose send_time SQLite cannot
	 * parse give NULL and never match. Exceptions are not caught here.
	 */
	public List<NetUsageDTO> getdateRangeWiseNetUsageDetails(String fromDate,String toDate){
		
		SQLiteDatabase database = getDataBase(false);
		List<NetUsageDTO> 	netUsageDTOList = new ArrayList<NetUsageDTO>();
		
		String selection = "SELECT * FROM net_usage_tbl WHERE strftime('%Y-%m-%d', send_time) BETWEEN ? AND ?";
		String[] selectionArgs = { String.valueOf(fromDate), String.valueOf(toDate) };
		
		Cursor cursor = database.rawQuery(selection, selectionArgs);
		if(cursor != null && cursor.moveToFirst()){
			
			do{
				
				NetUsageDTO	netUsageDTO = getNetUsageDetails(cursor);
				netUsageDTOList.add(netUsageDTO);
				
			}while(cursor.moveToNext());
			
			database.close();
		
		}
		if (cursor != null)
			cursor.close();
		
		return netUsageDTOList;
	}
	
	/**
	 * Filters by date range as in getdateRangeWiseNetUsageDetails and also by network type, then
	 * sums send_byte.
	 */
	public long getDateRangeNetUsageSentBytes(String fromDate,String toDate,String netWorkType)
	{
		SQLiteDatabase localSQLiteDatabase = null;
		Cursor c = null;
		long count = 0;
		localSQLiteDatabase = getDataBase(false);
		try
		{
			// Combines the inclusive date test from getdateRangeWiseNetUsageDetails with a
			// network-type match. The three arguments bind to the placeholders in that order.
			String sqlTimeQry = "SELECT * FROM net_usage_tbl WHERE strftime('%Y-%m-%d', send_time) BETWEEN ? AND ? AND net_work_type = ?";
			c = localSQLiteDatabase.rawQuery(sqlTimeQry, new String[] { String.valueOf(fromDate), String.valueOf(toDate), String.valueOf(netWorkType) });

			if (c != null && c.moveToFirst())
			{
				do
				{
					int replicationValue = c.getInt(c.getColumnIndex("send_byte"));
					count = count + replicationValue;
				} while (c.moveToNext());
			}
		} catch (Exception localException)
		{
			Log.e(this.TAG, Log.getStackTraceString(localException));
		} 
		
		finally
		{
			if (c != null)
			{
				c.close();
			}

			if (localSQLiteDatabase != null)
			{
				localSQLiteDatabase.close();
			}
		}
		
		return count;
	}
	
	
	/**
	 * Receive counterpart of getDateRangeNetUsageSentBytes. It sums receive_byte over the same
	 * date and network-type filter and returns 0 when nothing matches or the query fails.
	 */
	public long getDateRangeNetUsageReceivedBytes(String fromDate,String toDate,String netWorkType)
	{
		SQLiteDatabase localSQLiteDatabase = null;
		Cursor c = null;
		long count = 0;
		localSQLiteDatabase = getDataBase(false);
		try
		{
			String sqlTimeQry = "SELECT * FROM net_usage_tbl WHERE strftime('%Y-%m-%d', send_time) BETWEEN ? AND ? AND net_work_type = ?";
			c = localSQLiteDatabase.rawQuery(sqlTimeQry, new String[] { String.valueOf(fromDate), String.valueOf(toDate), String.valueOf(netWorkType) });

			if (c != null && c.moveToFirst())
			{
				do
				{
					int replicationValue = c.getInt(c.getColumnIndex("receive_byte"));
					count = count + replicationValue;
				} while (c.moveToNext());
			}
		} catch (Exception localException)
		{
			Log.e(this.TAG, Log.getStackTraceString(localException));
		} 
		
		finally
		{
			if (c != null)
			{
				c.close();
			}

			if (localSQLiteDatabase != null)
			{
				localSQLiteDatabase.close();
			}
		}
		
		return count;
	}
	
	
	
	/**
	 * Deletes rows using the same inclusive send_time date test as the range queries. It returns
	 * how many rows were removed, then closes the handle.
	 */
	public int deletedateRangeWiseNetUsageDetails(String fromDate,String toDate){
		SQLiteDatabase database = getDataBase(false);
		String selection = "strftime('%Y-%m-%d', send_time) BETWEEN ? AND ?";
		String[] selectionArgs = { String.valueOf(fromDate), String.valueOf(toDate) };
		int deleteCount = database.delete("net_usage_tbl", selection, selectionArgs);
		database.close();
		return deleteCount;
	}

	/**
	 * Builds one DTO from the cursor's current row. The caller advances and closes the cursor;
	 * getdateRangeWiseNetUsageDetails calls this for each row it reads.
	 */
	private NetUsageDTO getNetUsageDetails(Cursor localCursor){
		
		List<NetUsageDTO> netUsageDTOs = new ArrayList<NetUsageDTO>();
		NetUsageDTO netUsageDTO = new NetUsageDTO();
		netUsageDTO.setExecutionStartTime(localCursor.getString(localCursor.getColumnIndex("send_time")));
		netUsageDTO.setExecutionTime(localCursor.getInt(localCursor.getColumnIndex("execution_time")));
		netUsageDTO.setExecutionEndTime(localCursor.getString(localCursor.getColumnIndex("receive_time")));
		netUsageDTO.setRequestMethod(localCursor.getString(localCursor.getColumnIndex("request_method")));
		netUsageDTO.setReceiveByte(localCursor.getInt(localCursor.getColumnIndex("receive_byte")));
		netUsageDTO.setSendByte(localCursor.getInt(localCursor.getColumnIndex("send_byte")));
		netUsageDTO.setNetWorkType(localCursor.getString(localCursor.getColumnIndex("net_work_type")));
		netUsageDTO.setServiceUrl(localCursor.getString(localCursor.getColumnIndex("url")));
		netUsageDTOs.add(netUsageDTO);
		
		return netUsageDTO;
	}
	
	
	/**
	 * Method to check if the NetUsage table is empty
	 * @return true if the table has data or false if there are no data
	 */
	public boolean hasRecordInNetUsageTable()
	{
		// Opens its handle straight from dbHelper rather than through getDataBase. A failure to
		// open therefore happens outside the try and reaches the caller.
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		try
		{
			return (DatabaseUtils.queryNumEntries(database, "net_usage_tbl") != 0);
		} catch (Exception _exc)
		{
			Log.e(TAG, Log.getStackTraceString(_exc));
		}
		return false;
	}

	/**
	 * Returns a writable handle when rw is true and a readable one otherwise. If opening throws,
	 * it logs the error and returns null.
	 */
	public SQLiteDatabase getDataBase(boolean rw)
	{
		SQLiteDatabase database = null;
		try
		{
			database = rw ? dbHelper.getWritableDatabase() : dbHelper.getReadableDatabase();
		} catch (Exception _exec)
		{
			Log.e(this.TAG, Log.getStackTraceString(_exec));
		}
		return database;
	}
}
