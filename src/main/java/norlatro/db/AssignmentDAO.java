/*
 * Reads and inserts rows of the Assignments table, which links an app's row id to place category
 * ids. Two getAssignments overloads read it: the int one looks up by external app id through a
 * join with Apps, the long one by row id into a map keyed by place category. insertAssignment uses
 * that map to skip categories already stored, then inserts the rest with one compiled statement.
 * Failures are logged and rethrown as NorlaTroException.
 */
package norlatro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import norlatro.dto.AssignmentDTO;
import norlatro.util.NorlaTroException;
import norlatro.util.UtilityManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AssignmentDAO implements DBConstants{

	private static final String TAG = AssignmentDAO.class.getSimpleName();
	private SQLiteDatabase mSqLiteDatabase = null ;
	private RouteDBHelper mRouteDBHelper;

	public AssignmentDAO(Context context) {
		 mRouteDBHelper = RouteDBHelper.getInstance(context);		
		mSqLiteDatabase = mRouteDBHelper.getDatabase(true);
	}
	
	/**
	 * Shares a caller's database handle, so inserts run inside whatever transaction the caller has
	 * open.
	 */
	public AssignmentDAO(SQLiteDatabase metaDataDatabase) {
		mSqLiteDatabase = metaDataDatabase;
    }
	 /**
     * set transaction as success
     * @exception NorlaTroException throws while putting transaction as successful.
     */
    private void setTransactionSuccess() throws NorlaTroException {
        try {
	        // Skipped when no transaction is open, since marking success then would throw.
	        if(mSqLiteDatabase.inTransaction()) {
	        	mSqLiteDatabase.setTransactionSuccessful();
	        }

        } catch(Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            throw new NorlaTroException(e);
        }
    }
    
    /**
     * Ends the transaction
     * @exception NorlaTroException throws while ending transaction .
     */
    private void endDataBase() throws NorlaTroException {
        try {
            if(mSqLiteDatabase != null && mSqLiteDatabase.inTransaction()) {
                // Commits only if the transaction was marked successful beforehand; otherwise its
                // changes are rolled back.
                mSqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            throw new NorlaTroException(e);
        }
    }

	/**
	 * Get the assignment details for the given app id
	 * @param appId - app id intended for
	 * @return List of assignment details
	 * @throws NorlaTroException
	 */
	public ArrayList<AssignmentDTO> getAssignments(int appId) throws NorlaTroException { 
		
        Cursor cursor = null;
        ArrayList<AssignmentDTO> assignmentDTOs = new ArrayList<AssignmentDTO>();
        // Assignments.app_id holds the Apps row id, so the join turns the external id into it: app
        // id 7 matches Apps rows with app_id 7, then their assignments. Java picks the overload by
        // argument type, so an int argument comes here and a long goes to the map version.
        String query = "SELECT Assignments.* FROM Apps Apps, Assignments Assignments WHERE Apps._id = Assignments.app_id AND Apps.app_id = "
        		+ appId + ";";
        
        Log.i("QUERY", "Assignment Fetch : "+query);
        try {
            cursor = mSqLiteDatabase.rawQuery(query, null);
            // No matching rows yields an empty list; the cursor is still closed in finally.
            if(cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return assignmentDTOs;
            } else {
                do {
                    // Create a new AssignmentDTO instance and set the values
                	AssignmentDTO assignmentDTO = getAssignmentDTO(cursor);
                	assignmentDTOs.add(assignmentDTO);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            throw new NorlaTroException(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return assignmentDTOs;
	}
	
	/**
	 * Get the assignment details for the given app row id
	 * @param appId - app row id intended for
	 * @return Map of assignment details keyed by place category id
	 * @throws NorlaTroException
	 */
	public HashMap<Long, AssignmentDTO> getAssignments(long appId) throws NorlaTroException { 
		
        Cursor cursor = null;
        HashMap<Long, AssignmentDTO> assignmentDTOMap = new HashMap<Long, AssignmentDTO>();
        // Filters on the Apps row id directly, with no join.
        String query = "SELECT * FROM Assignments WHERE app_id = " + appId + ";";
        
        try {
            cursor = mSqLiteDatabase.rawQuery(query, null);
            Log.i("QUERY", "Assignment Fetch : "+query);
            if(cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return assignmentDTOMap;
            } else {
                do {
                    // Create a new AssignmentDTO instance and set the values
                	AssignmentDTO assignmentDTO = getAssignmentDTO(cursor);
                	// Keyed by place category id; if two rows share a category, the later row
                	// replaces the earlier one in the map.
                	assignmentDTOMap.put(assignmentDTO.getPlaceCategoryId(), assignmentDTO);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            throw new NorlaTroException(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return assignmentDTOMap;
	}
	
	private  AssignmentDTO getAssignmentDTO(Cursor cursor) throws NorlaTroException  {
		AssignmentDTO assignmentDTO = new AssignmentDTO();
		try {
			// Column lookup by name; a missing column makes the getter throw, which is wrapped in
			// NorlaTroException.
			assignmentDTO.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			assignmentDTO.setAppId(cursor.getLong(cursor.getColumnIndex("app_id")));
			assignmentDTO.setPlaceCategoryId(cursor.getLong(cursor.getColumnIndex("place_category_id")));
			
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}
		return assignmentDTO;
	}


	/**
	 * No transaction is started here: with the shared-handle constructor the inserts belong to the
	 * caller's transaction, otherwise each insert commits on its own.
	 */
	public void insertAssignment(long appId, ArrayList<AssignmentDTO> assignmentDTOs) throws NorlaTroException {
		
		try {
			// appId is a long, so this calls the row-id overload and gets the category-keyed map.
			HashMap<Long, AssignmentDTO> existingAssignments = getAssignments(appId);
			ArrayList<AssignmentDTO> newAssignmentDTOs = new ArrayList<AssignmentDTO>();
			for(AssignmentDTO assignmentDTO : assignmentDTOs) {
				// Only categories already stored for appId are skipped; two input DTOs with the
				// same category are both inserted.
				if(!existingAssignments.containsKey(assignmentDTO.getPlaceCategoryId())) {
					newAssignmentDTOs.add(assignmentDTO);
				}
			}
			
			Log.i("QUERY", "Assignment Insert : insert into Assignments(app_id,place_category_id)values(?,?)"); 
			// Compiled once and rebound for each row; clearBindings resets the previous values
			// before each rebinding.
			SQLiteStatement statement = mSqLiteDatabase.compileStatement("insert into Assignments(app_id,place_category_id)values(?,?)");
			try {
				for(AssignmentDTO assignmentDTO : newAssignmentDTOs) {
					statement.clearBindings();
					// Each row takes its app id from the DTO itself; the duplicate check above
					// looks only at rows stored under the appId argument.
					statement.bindLong(1, assignmentDTO.getAppId());
					statement.bindLong(2, assignmentDTO.getPlaceCategoryId());
					statement.executeInsert();
				}
			} finally {
				// Closed in finally so the statement is released even if an insert throws.
				statement.close();
			}
			
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.e(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		}
	}

}
