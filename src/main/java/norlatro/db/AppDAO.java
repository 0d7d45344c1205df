/*
 * Reads and writes the Apps table and drives the nested save of each app's place categories.
 * getApps and the private getApp query rows and convert each one through getAppDTO; insertApp
 * looks the app up, updates or inserts it, then passes the resulting row id to PlaceCategoryDAO on
 * the same database, all inside one transaction. The helpers setTransactionSuccess and endDataBase
 * mark and close that transaction, and failures are logged and rethrown as NorlaTroException.
 */
package norlatro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import norlatro.dto.AppDTO;
import norlatro.util.NorlaTroException;
import norlatro.util.UtilityManager;

import java.util.ArrayList;

public class AppDAO implements DBConstants {
	private final String TAG = AppDAO.class.getName();
	private RouteDBHelper mRouteDBHelper;
	private SQLiteDatabase mSqLiteDatabase;
	
	/**
	 * Opens the database from the shared RouteDBHelper instance.
	 */
	public AppDAO(Context context) {
		mRouteDBHelper = RouteDBHelper.getInstance(context);		
		mSqLiteDatabase = mRouteDBHelper.getDatabase(true);
        
    }
    /**
     * Works on a database handle owned by the caller, so this DAO joins any transaction already
     * open on it.
     */
    public AppDAO(SQLiteDatabase metaDataDatabase) {
        mSqLiteDatabase = metaDataDatabase;
    }
    
    /**
     * set transaction as success
     * @exception NorlaTroException throws while putting transaction as successful.
     */
    private void setTransactionSuccess() throws NorlaTroException {
        try {
	        // Marking success with no open transaction would throw, so that case is skipped.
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
                // Ending commits only if setTransactionSuccessful was called first; otherwise the
                // transaction's changes are rolled back.
                mSqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            throw new NorlaTroException(e);
        }
    }

    /**
     * 
     * Getting list of apps available in the local database
     * @return list of apps
     * @throws NorlaTroException throws while fetching the apps from local database
     */
    public ArrayList<AppDTO> getApps() throws NorlaTroException {
    	ArrayList<AppDTO> listOfApp = new ArrayList<AppDTO>();
    	
        Cursor cursor = null;
        String query = "SELECT * FROM Apps;";
        
        try {
            cursor = mSqLiteDatabase.rawQuery(query, null);
            // An empty table yields an empty list; the finally block still closes the cursor on
            // this early return.
            if(cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return listOfApp;
            } else {
                do {
                    // Create a new AppDTO instance and set the values
                	AppDTO appDTO = getAppDTO(cursor);
                	listOfApp.add(appDTO);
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

        return listOfApp;
    }
    
    /**
     * 
     * Getting the particular application based on App id from local database
     * @return AppDTO response
     * @throws NorlaTroException throws while fetching the apps from local database
     */
    private AppDTO getApp(int appId) throws NorlaTroException {
    	AppDTO appDTO = new AppDTO();
    	
        Cursor cursor = null;
        // Filters on the external app_id column, not on the _id row id.
        String query = "SELECT * FROM Apps WHERE app_id = " + appId + " ;";
        
        try {
            cursor = mSqLiteDatabase.rawQuery(query, null);
            // With no match the freshly built AppDTO is returned unchanged, which insertApp treats
            // as not yet stored.
            if(cursor.getCount() != 0 && cursor.moveToFirst()) {
                appDTO = getAppDTO(cursor);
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

        return appDTO;
    }
    
    /**
     * Getting AppDTO response from Apps table
     * @return AppDTO response
     * @throws NorlaTroException throws while fetching the apps from local database
     */
    private AppDTO getAppDTO(Cursor cursor) throws NorlaTroException {
    	AppDTO appDTO = new AppDTO();
    	try {
	    	// Columns are looked up by name; a missing column gives index -1, which makes the
	    	// getter throw and surfaces as NorlaTroException.
	    	appDTO.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			appDTO.setAppId(cursor.getInt(cursor.getColumnIndex("app_id")));
			appDTO.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
			appDTO.setAppVersion(cursor.getString(cursor.getColumnIndex("app_version")));
	    	
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            throw new NorlaTroException(e);
        }
		return appDTO;
    }
    
    /**
     * 
     * Inserting the App information into local database
     * @param  appDTO - application infomation need to be insert
     * @throws NorlaTroException throws while inserting info in to local
     */
    public void insertApp(AppDTO appDTO) throws NorlaTroException{ 
    	boolean ownTransaction = false;
    	try {
    		AppDTO existingAppDTO = getApp(appDTO.getAppId());
    		// Begins a transaction only if none is open; when a caller already holds one, this
    		// method neither commits nor ends it and leaves that to the caller.
    		if(!mSqLiteDatabase.inTransaction()) {
    			mSqLiteDatabase.beginTransaction();
    			ownTransaction = true;
    		}
    		long appId = 0;
    		SQLiteStatement sqLiteStatement;
    		// A positive row id means the app is already stored; it is rewritten only when the
    		// version differs, so a new name with the same version is not saved.
    		if(existingAppDTO.getId() > 0){
    			if(!appDTO.getAppVersion().equals(existingAppDTO.getAppVersion())){
    				sqLiteStatement = mSqLiteDatabase.compileStatement("UPDATE  Apps SET app_version = ? , app_name = ?  WHERE _id = ? ;");
    				sqLiteStatement.clearBindings();
    				sqLiteStatement.bindString(1, appDTO.getAppVersion());
    				sqLiteStatement.bindString(2, appDTO.getAppName());
    				sqLiteStatement.bindLong(3, existingAppDTO.getId());
    				sqLiteStatement.executeUpdateDelete();
    				sqLiteStatement.close();
    			}
    			// An existing app keeps its row id, which becomes the key for its place
    			// categories.
    			appId = existingAppDTO.getId();
        	} else {
		    	sqLiteStatement = mSqLiteDatabase.compileStatement("insert into Apps(app_id,app_name,app_version)values(?,?,?)");
		    	sqLiteStatement.clearBindings();
		    	sqLiteStatement.bindLong(1, appDTO.getAppId());
		    	sqLiteStatement.bindString(2, appDTO.getAppName());
		    	sqLiteStatement.bindString(3, appDTO.getAppVersion());
		    	// executeInsert returns the new row id, or -1 if the insert failed.
		    	appId = sqLiteStatement.executeInsert();
		    	sqLiteStatement.close();
        	}
    		
    		// Place categories are saved under the row id, not the external app id, and through
    		// the same database so they share this transaction.
    		if(appId != -1) { 
    			PlaceCategoryDAO placeCategoryDAO = new PlaceCategoryDAO(mSqLiteDatabase);
    			placeCategoryDAO.insertPlaces(appId, appDTO.getPlaceCategoryDTOArrayList());
			}
    		// Marked successful only after the place categories are saved; an exception skips
    		// this, so the finally block rolls everything back.
    		if(ownTransaction)
    			setTransactionSuccess();
			
		} catch (Exception e) {
			UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
			Log.v(TAG, Log.getStackTraceString(e));
			throw new NorlaTroException(e);
		} finally {
			if(ownTransaction)
				endDataBase();
		}
    	
	}
}
