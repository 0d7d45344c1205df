package com.evravan.chainsyscalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * <p>
 * Application Database helper class that opens the database through a
 * single shared instance.
 * </p>
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Lives for the whole process. After the first call, the name and version given to getInstance
     * are ignored.
     */
    private static DBHelper sInstance;

    /**
     * <p>
     * Constructor calling the super class SQLiteOpenHelper with the given
     * database name and version.
     * </p>
     *
     * @param context
     *            Context used to open the database
     * @param databaseName
     *            name of the database file
     * @param databaseVersion
     *            version of the database
     */
    public DBHelper(Context context, String databaseName, int databaseVersion) {
        // A null factory gives default cursors. The file is not opened here, only on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * <p>
     * Synchronized - ensures that only one thread can execute at a time.
     * Returns the shared helper instance, creating it on first use.
     * </p>
     *
     * @param context
     *            Context used to open the database
     * @param databaseName
     *            name of the database file
     * @param databaseVersion
     *            version of the database
     */
    public static synchronized DBHelper getInstance(Context context, String databaseName, int databaseVersion) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context when there are
        // multiple Activities.
        if (sInstance == null) {
            sInstance = new DBHelper(context
                    .getApplicationContext(), databaseName, databaseVersion);
        }
        return sInstance;
    }

    /**
     * <p>
     * Open the database for writing or for reading; returns null if it
     * cannot be opened.
     * </p>
     */
    public SQLiteDatabase getDatabase(boolean mPermission) {
        SQLiteDatabase mDatabaseCSC = null;
        try {
            // true asks for write access. getReadableDatabase may still return a writable handle
            // when one can be opened.
            if (mPermission) {
                mDatabaseCSC = getWritableDatabase();
            } else {
                mDatabaseCSC = getReadableDatabase();
            }
        } catch (Exception e) {
            // On failure this logs and returns null, so callers must handle a null database.
            Log.e("", Log.getStackTraceString(e));
        }
        return mDatabaseCSC;
    }

    /**
     * <p>
     * This method is called while creating database.
     * </p>
     *
     * @param sqLiteDatabaseCSC
     *            SQLiteDatabase being created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabaseCSC) {

    }

    /**
     * <p>
     * onUpgrade() method is called while upgrading of database.
     * </p>
     *
     * @param sqLiteDatabaseCSC
     *            SQLiteDatabase being upgraded.
     * @param oldVersion
     *            old version of the Database
     * @param newVersion
     *            new version of the Database
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabaseCSC, int oldVersion, int newVersion) {

    }
}
