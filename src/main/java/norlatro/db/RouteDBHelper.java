/*
 * Keeps a GPS route log in one SQLite database: routes, the location events recorded along each
 * route, and rows hanging off single events (bookmarks, bookmark images, activity readings,
 * distance/time measures, stop periods), plus a group of place-category tables created alongside
 * them. Callers share one helper from getInstance; each public method opens the database, runs one
 * insert, update, delete or query, and returns a DTO, list, count or row id. Many queries nest a
 * subquery that selects the event ids of a route, optionally limited to a date-time window, and
 * filter child tables with IN. Child tables cascade on delete, so the delete methods switch on
 * foreign_keys first. Failures are caught and logged, and the caller gets -1, 0, null, false or an
 * empty list instead of an exception.
 */
package norlatro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import norlatro.dto.ActivityRecognizationDTO;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.BookmarkImagesDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.MeasureDTO;
import norlatro.dto.RouteDTO;
import norlatro.dto.StopEventDTO;
import norlatro.util.UtilityManager;

import java.util.ArrayList;

public class RouteDBHelper extends SQLiteOpenHelper implements DBConstants {
    /**
     * Log tag for every Log call in the class; it is the fully qualified class name, not the
     * simple name.
     */
    private static final String TAG = RouteDBHelper.class.getName();

    /**
     * The one shared helper, created lazily by getInstance. All callers reach the same
     * SQLiteOpenHelper and so the same open connection.
     */
    private static RouteDBHelper sInstance;

    /**
     * File name that SQLiteOpenHelper creates in the app's database directory.
     */
    private static String databaseName = "NorlaTro.db";

    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes onUpgrade run on existing
     * installs, so a new step must be added there and the same schema change made in onCreate for
     * fresh installs.
     */
    private static int databaseVersion = 5;

    //Route table
    private String routeTable = "Route";
    /**
     * Every table here names its key _id and declares it INTEGER PRIMARY KEY. That makes it the
     * SQLite rowid, so the value returned by insert or executeInsert is the new record's id.
     */
    private String routeID = "_id";
    /**
     * The only static column name. getRouteIdByRouteName has a parameter with the same name, so
     * that method refers to the column as RouteDBHelper.routeName.
     */
    private static String routeName = "routename";
    private String routePathColor = "pathcolor";
    private String routeStartDate = "startdate";
    /**
     * Stop time of a route, declared TEXT. fetchRouteRecord and deletePreviousRoutes compare it
     * with numeric literals, and updateRouteRecord, updateRouteStopTime and updateRoute rewrite it
     * while a route is being recorded.
     */
    private String routeStopDate = "stopDate";
    private String routeNormalBookmarkCount = "routenormalbookmarkcount";
    private String routePhotoBookmarkCount = "routephotobookmarkcount";
    private String routeReportBookmarkCount = "routereportbookmarkcount";
    /**
     * Declared column types are only SQLite affinities. insertRouteRecord binds a long for this
     * TEXT distance column and a double for the INTEGER average-speed column, and
     * getRouteFromCursor reads them back with getLong and getFloat.
     */
    private String routeTotalDistanceTravelled = "routetotaldistancetravelled";
    private String routeAverageSpeed = "routeaveragespeed";
    private String routeTotalMovingTime = "routetotalmovingtime";
    private String routeTotalStopTime = "routetotalstoptime";
    private String routeSource = "routesource";

    /**
     * The three bookmark-count columns are not in insertRouteRecord's column list, so a new route
     * starts with NULL counts until one of the updateRoute*BookmarkCount methods writes them.
     */
    private String createRouteTableQuery = "CREATE TABLE " + routeTable + "(" + routeID +
            " INTEGER PRIMARY KEY," + routeName + " TEXT," + routePathColor + " TEXT," + routeStartDate +
            " TEXT," + routeStopDate + " TEXT," + routeNormalBookmarkCount + " INTEGER," + routePhotoBookmarkCount + " INTEGER," +
            routeReportBookmarkCount + " INTEGER," + routeTotalDistanceTravelled + " TEXT," + routeAverageSpeed +
            " INTEGER," + routeTotalMovingTime + " TEXT," + routeTotalStopTime + " TEXT," + routeSource + " TEXT);";

    //Event table
    private String eventTable = "Event";
    /**
     * Event column names. eventDirection is stored in a column literally named eventbearing.
     * SQLite column names ignore case, so the mixed-case eventGpsMode behaves like the others.
     */
    private String eventID = "_id", eventRouteID = "eventrouteid",
            eventDateTime = "eventdatetime", eventDirection = "eventbearing",
            eventAccuracy = "eventaccuracy", eventLatitude = "eventlatitude",
            eventLongitude = "eventlongitude", eventprovider = "eventprovider",
            eventAltitude = "eventaltitude", eventSpeed = "eventspeed", eventAddress = "eventaddress",
            eventBatteryLevel = "eventbatterylevel", eventGpsMode = "eventGpsMode", eventBatteryStatus = "eventbatterystatus";

    /**
     * Each event belongs to one route through eventrouteid, and deleting the route deletes its
     * events when foreign keys are on. Latitude, longitude and similar columns have INTEGER
     * affinity but receive doubles; SQLite keeps a value such as 12.345 as REAL because converting
     * it to an integer would lose data.
     */
    private String createEventTableQuery = "CREATE TABLE " + eventTable + "(" + eventID + " INTEGER PRIMARY KEY, "
            + eventRouteID + " INTEGER ," + eventDateTime + " TEXT,"
            + eventDirection + " INTEGER," + eventAccuracy + " INTEGER," + eventLatitude
            + " INTEGER," + eventLongitude + " INTEGER," + eventprovider
            + " TEXT," + eventAltitude + " INTEGER," + eventSpeed + " INTEGER, " + eventAddress + " TEXT, " + eventBatteryLevel + " INTEGER," + eventBatteryStatus + " TEXT," + eventGpsMode
            + " TEXT,FOREIGN KEY(" + eventRouteID + ") REFERENCES " + routeTable + "(" + routeID + ") ON DELETE CASCADE);";


    //Bookmark table
    private String bookmarkTable = "Bookmark";
    /**
     * Bookmark columns. islater is a 0/1 flag that splits bookmarks into saved (0) and later (1)
     * in the query methods below. imagescount is stored on the row and is not derived from
     * BookmarkImages.
     */
    private String bookmarkID = "_id",
            bookmarkEventID = "bookmarkeventid",
            bookmarkIcon = "bookmarkicon",
            bookmarkDateTime = "bookmarkdatetime",
            bookmarkType = "bookmarktype",
            bookmarkLocationName = "bookmarklocationname",
            bookmarkLocationDescription = "bookmarklocationdescription",
            bookmarkImagesCount = "imagescount",
            bookmarkIsLater = "islater",
            bookmarkCategory = "bookmarkcategory";
    private String bookmarkSubCategory = "bookmarksubcategory";

    /**
     * A bookmark hangs off an event, not a route. Queries reach a route's bookmarks through the
     * event ids of that route, and deleting the event cascades to its bookmarks.
     */
    private String createBookmarkTableQuery = "CREATE TABLE " + bookmarkTable + "(" + bookmarkID +
            " INTEGER PRIMARY KEY, " + bookmarkEventID + " INTEGER," + bookmarkIcon + " TEXT," + bookmarkDateTime +
            " TEXT," + bookmarkType + " TEXT," + bookmarkLocationName + " TEXT," + bookmarkLocationDescription + " TEXT," +
            bookmarkImagesCount + " INTEGER," + bookmarkIsLater + " INTEGER," + bookmarkCategory + " TEXT," + bookmarkSubCategory +
            " TEXT,FOREIGN KEY(" + bookmarkEventID + ") REFERENCES " + eventTable + "(" + eventID + ") ON DELETE CASCADE);";

    //Bookmark Images table
    private String bookmarkImagesTable = "BookmarkImages";
    private String bookmarkImagesID = "_id";
    private String bookmarkImagesBookmarkID = "bookmarkimagesbookmarkid";
    private String bookmarkImagesPath = "bookmarkimagespath";

    /**
     * Image paths of a bookmark. The cascade to Bookmark means an event or route delete, with
     * foreign keys on, reaches these rows through two levels of cascade.
     */
    private String createBookmarkImagesTableQuery = "CREATE TABLE " + bookmarkImagesTable + "(" + bookmarkImagesID +
            " INTEGER PRIMARY KEY, " + bookmarkImagesBookmarkID + " INTEGER," + bookmarkImagesPath +
            " TEXT,FOREIGN KEY(" + bookmarkImagesBookmarkID + ") REFERENCES " + bookmarkTable + "(" + bookmarkID + ") ON DELETE CASCADE);";

    //Activity Recognizer table
    private String activityTable = "ActivityRecognizer";
    private String activityID = "_id", activityEventID = "activityeventid",
            activityType = "activitytype", activityConfidence = "activityconfidence";

    /**
     * Activity readings are stored one or more per event and are removed with their event.
     */
    private String createActivityTableQuery = "CREATE TABLE " + activityTable + "(" + activityID +
            " INTEGER PRIMARY KEY, " + activityEventID + " INTEGER," + activityType + " TEXT, " +
            activityConfidence + " INTEGER, FOREIGN KEY(" + activityEventID + ") REFERENCES " +
            eventTable + "(" + eventID + ") ON DELETE CASCADE);";

    //Event measure table
    private String eventMeasureTable = "EventMeasure";
    private String measureID = "_id";
    private String measureEventID = "measureeventid";
    private String measurePreviousEventID = "measurepreviouseventid";
    private String measureDistanceTravelled = "measuredistancetravelled";
    private String measureTimeTaken = "measuretimetaken";


    /**
     * Distance and time from a previous event to this event. Only measureeventid is a foreign key;
     * measurepreviouseventid is a plain number with no cascade. The time column is TEXT, but
     * getTravelledDuration sums it with getLong.
     */
    private String createEventMeasureTableQuery = "CREATE TABLE " + eventMeasureTable + "(" + measureID +
            " INTEGER PRIMARY KEY," + measureEventID + " INTEGER," + measurePreviousEventID + " INTEGER," +
            measureDistanceTravelled + " INTEGER," + measureTimeTaken + " TEXT,FOREIGN KEY(" +
            measureEventID + ") REFERENCES " + eventTable + "(" + eventID + ") ON DELETE CASCADE);";

    private String stopEventTable = "StopEvent";
    private String stopID = "_id";
    private String stopEventID = "stopeventid";
    private String stopEventFromTime = "stopeventfromtime";
    private String stopEventToTime = "stopeventtotime";
    private String stopEventDuration = "stopeventduration";

    /**
     * Stop periods attached to an event. Duration is declared TEXT: insertStopEventRecord binds a
     * long, and the readers turn it back into a long with Long.parseLong.
     */
    private String createStopEventTableQuery = "CREATE TABLE " + stopEventTable + "(" + stopID +
            " INTEGER PRIMARY KEY," + stopEventFromTime + " TEXT," + stopEventID + " INTEGER," +
            stopEventToTime + " TEXT," + stopEventDuration + " TEXT,FOREIGN KEY(" + stopEventID +
            ") REFERENCES " + eventTable + "(" + eventID + ") ON DELETE CASCADE);";

    /**
     * Private so that instances come only from getInstance.
     */
    private RouteDBHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two helpers. It keeps
     * the application context rather than the caller's, so the shared instance holds no reference
     * to an activity.
     */
    public static synchronized RouteDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RouteDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Builds the full version-5 schema on a fresh install. Parent tables are created before the
     * tables that reference them. If one statement throws, the remaining CREATEs are skipped and
     * the exception is only logged, and SQLiteOpenHelper still records the new version.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(createRouteTableQuery);
            db.execSQL(createEventTableQuery);
            db.execSQL(createBookmarkTableQuery);
            db.execSQL(createBookmarkImagesTableQuery);
            db.execSQL(createActivityTableQuery);
            db.execSQL(createStopEventTableQuery);
            db.execSQL(createEventMeasureTableQuery);
            // These five tables are also created by the version-5 step of onUpgrade, so any change
            // to their definitions has to be made in both places.
            db.execSQL("CREATE TABLE Apps(_id INTEGER PRIMARY KEY,app_id INTEGER,app_version TEXT,app_name TEXT );");
            db.execSQL("CREATE TABLE PlaceCategory(_id INTEGER PRIMARY KEY,object_id INTEGER,place_category_id TEXT,place_category_name TEXT,place_category_title TEXT,place_category_display_name TEXT,place_category_version TEXT,icon TEXT,color TEXT,nearby_enabled INTEGER,search_list_enabled INTEGER,navigation_enabled INTEGER,preview_enabled INTEGER,place_share_enabled INTEGER );");
            db.execSQL("CREATE TABLE Assignments(_id INTEGER PRIMARY KEY,app_id INTEGER,place_category_id INTEGER,FOREIGN KEY(" + "app_id" + ") REFERENCES " + "Apps" + "(" + "_id" + ") ON DELETE CASCADE,FOREIGN KEY(" + "place_category_id" + ") REFERENCES " + "PlaceCategory" + "(" + "_id" + ") ON DELETE CASCADE);");
            db.execSQL("CREATE TABLE Sync(_id INTEGER PRIMARY KEY,place_category_id INTEGER,source_id TEXT,source_database_name TEXT,source_table_name TEXT,display_details TEXT,sync_required INTEGER,last_sync_time_field TEXT,last_sync_time INTEGER,sync_status TEXT,sync_completed_time TEXT,FOREIGN KEY(" + "place_category_id" + ") REFERENCES " + "PlaceCategory" + "(" + "_id" + ") ON DELETE CASCADE);");
            db.execSQL("CREATE TABLE Locations(_id INTEGER PRIMARY KEY,place_category_id INTEGER,title TEXT,address TEXT,latitude INTEGER,longitude INTEGER,object_id INTEGER,source_id TEXT,place_id TEXT,FOREIGN KEY(" + "place_category_id" + ") REFERENCES " + "PlaceCategory" + "(" + "_id" + ") ON DELETE CASCADE);");
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Runs the schema steps in order. Each step advances oldVersion so the next step's test
     * passes. From 1 to 5: the first step sets 2, the second runs and sets 3, the third sets 4,
     * and the last creates the place tables. From 3 only the last two steps run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 lacked the battery and GPS-mode event columns; upgradingEventTable adds them
        // without touching existing event rows.
        if (oldVersion == 1 && newVersion >= 2) {
            upgradingEventTable(db);
            oldVersion = 2;
        }

        if (oldVersion <= 2 && newVersion >= 3) {
            // Dropping and recreating Bookmark discards existing bookmark rows. BookmarkImages is
            // not dropped here. Routes gain the report-bookmark count column with a default of 0.
            db.execSQL("DROP TABLE " + bookmarkTable);
            db.execSQL(createBookmarkTableQuery);
            db.execSQL("ALTER TABLE " + routeTable + " ADD " + routeReportBookmarkCount + " INTEGER DEFAULT 0");
            oldVersion = 3;
        }

        if (oldVersion <= 3 && newVersion >= 4) {
            // The version-4 step rebuilds Bookmark and StopEvent from the current definitions, so
            // the rows of both tables are lost on this upgrade.
            db.execSQL("DROP TABLE " + bookmarkTable);
            db.execSQL(createBookmarkTableQuery);
            db.execSQL("DROP TABLE " + stopEventTable);
            db.execSQL(createStopEventTableQuery);
            oldVersion = 4;
        }
        // Adds the place-category tables with the same statements onCreate uses. Their foreign
        // keys make Apps and PlaceCategory the parents of Assignments, Sync and Locations.
        if (oldVersion <= 4 && newVersion >= 5) {
            db.execSQL("CREATE TABLE Apps(_id INTEGER PRIMARY KEY,app_id INTEGER,app_version TEXT,app_name TEXT );");
            db.execSQL("CREATE TABLE PlaceCategory(_id INTEGER PRIMARY KEY,object_id INTEGER,place_category_id TEXT,place_category_name TEXT,place_category_title TEXT,place_category_display_name TEXT,place_category_version TEXT,icon TEXT,color TEXT,nearby_enabled INTEGER,search_list_enabled INTEGER,navigation_enabled INTEGER,preview_enabled INTEGER,place_share_enabled INTEGER );");
            db.execSQL("CREATE TABLE Assignments(_id INTEGER PRIMARY KEY,app_id INTEGER,place_category_id INTEGER,FOREIGN KEY(" + "app_id" + ") REFERENCES " + "Apps" + "(" + "_id" + ") ON DELETE CASCADE,FOREIGN KEY(" + "place_category_id" + ") REFERENCES " + "PlaceCategory" + "(" + "_id" + ") ON DELETE CASCADE);");
            db.execSQL("CREATE TABLE Sync(_id INTEGER PRIMARY KEY,place_category_id INTEGER,source_id TEXT,source_database_name TEXT,source_table_name TEXT,display_details TEXT,sync_required INTEGER,last_sync_time_field TEXT,last_sync_time INTEGER,sync_status TEXT,sync_completed_time TEXT,FOREIGN KEY(" + "place_category_id" + ") REFERENCES " + "PlaceCategory" + "(" + "_id" + ") ON DELETE CASCADE);");
            db.execSQL("CREATE TABLE Locations(_id INTEGER PRIMARY KEY,place_category_id INTEGER,title TEXT,address TEXT,latitude INTEGER,longitude INTEGER,object_id INTEGER,source_id TEXT,place_id TEXT,FOREIGN KEY(" + "place_category_id" + ") REFERENCES " + "PlaceCategory" + "(" + "_id" + ") ON DELETE CASCADE);");
        }
    }

    /**
     * Adds the three version-2 event columns one ALTER at a time. If one ALTER fails, the later
     * ones are skipped and the exception is only logged, so onUpgrade continues to the next step.
     */
    private void upgradingEventTable(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + eventTable + " ADD " + eventBatteryLevel + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE " + eventTable + " ADD " + eventBatteryStatus + " TEXT");
            db.execSQL("ALTER TABLE " + eventTable + " ADD " + eventGpsMode + " TEXT");
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Adding new route at start of the route
     *
     * @param aRoute
     * @return
     */
    public long insertRouteRecord(RouteDTO aRoute) {
        // Stays -1 when any step throws, so callers test for -1 rather than for an exception.
        long entryID = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            // set default color if user didn't choose an option
            if ((aRoute.getRoutePathColor() != null && aRoute.getRoutePathColor().equals(""))
                    || aRoute.getRoutePathColor() == null) {
                aRoute.setRoutePathColor("#a8838383");    // gray
            }

            // Nine columns are inserted and the bookmark counts are left NULL. The statement is
            // compiled again on every call.
            SQLiteStatement insertStmt = database.compileStatement("insert into " + routeTable +
                    "(" + routeName + "," + routePathColor + "," + routeStartDate + "," + routeStopDate + ","
                    + routeTotalDistanceTravelled + "," + routeTotalMovingTime + "," + routeTotalStopTime + "," + routeAverageSpeed + "," + routeSource
                    + ") values(?,?,?,?,?,?,?,?,?)");
            insertStmt.clearBindings();
            // SQLiteStatement.bindString rejects null with IllegalArgumentException, so name,
            // start, stop and source must all be non-null. Otherwise the catch returns -1 and no
            // row is written.
            insertStmt.bindString(1, aRoute.getRouteName());
            insertStmt.bindString(2, aRoute.getRoutePathColor());
            insertStmt.bindString(3, aRoute.getStartDateTime());
            insertStmt.bindString(4, aRoute.getStopDateTime());
            insertStmt.bindLong(5, aRoute.getTotalDistanceTravelled());
            insertStmt.bindLong(6, aRoute.getTotalMovingTime());
            insertStmt.bindLong(7, aRoute.getTotalStopTime());
            insertStmt.bindDouble(8, aRoute.getAverageSpeed());
            insertStmt.bindString(9, aRoute.getRouteSource());
            entryID = insertStmt.executeInsert();
            insertStmt.close();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.v(TAG, Log.getStackTraceString(e));
        }
        return entryID;
    }

    /**
     * Updating route record at stop of the route
     *
     * @param aStopedRoute
     * @return
     */
    public int updateRouteRecord(RouteDTO aStopedRoute) {
        // -1 means the update threw. A successful call returns the number of rows changed: 0 when
        // no route has that id, 1 otherwise, because _id is unique. The other single-column route
        // updates follow the same pattern.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // Only the stop time is written. Distance, speed and the time totals are written by
            // updateRoute or the dedicated update methods.
            contentValues.put(routeStopDate, aStopedRoute.getStopDateTime());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aStopedRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Updating route name
     *
     * @param aUpdateRoute
     * @return
     */
    public int updateRouteName(RouteDTO aUpdateRoute) {
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routeName, aUpdateRoute.getRouteName());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Stores the count already held in the DTO and does not count anything itself;
     * getBookmarkCount can produce the number from the Bookmark table.
     */
    public int updateRouteNormalBookmarkCount(RouteDTO aUpdateRoute) {
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routeNormalBookmarkCount, aUpdateRoute.getNormalBookmarkCount());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Same pattern for the photo-bookmark count column.
     */
    public int updateRoutePhotoBookmarkCount(RouteDTO aUpdateRoute) {
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routePhotoBookmarkCount, aUpdateRoute.getPhotoBookmarkCount());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Writes the report-bookmark column that the version-3 upgrade added with a default of 0.
     */
    public int updateRouteReportBookmarkCount(RouteDTO aUpdateRoute) {
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routeReportBookmarkCount, aUpdateRoute.getReportBookmarkCount());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Method is used to update route distance corresponding to event
     *
     * @param aUpdateRoute
     * @return
     */
    public int updateRouteDistanceTravelled(RouteDTO aUpdateRoute) {
        // Writes the stop time together with the distance, so the route's recorded end moves
        // forward each time the distance is updated.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routeTotalDistanceTravelled, aUpdateRoute.getTotalDistanceTravelled());
            contentValues.put(routeStopDate, aUpdateRoute.getStopDateTime());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Method is used to update Route average speed
     *
     * @param aUpdateRoute
     * @return
     */
    public int updateRouteAverageSpeed(RouteDTO aUpdateRoute) {
        // The DTO's average speed goes into an INTEGER-affinity column; a fractional value is kept
        // as REAL by SQLite.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routeAverageSpeed, aUpdateRoute.getAverageSpeed());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Method is used to update total moving time
     *
     * @param aUpdateRoute
     * @return
     */
    public int updateRouteTotalMovingTime(RouteDTO aUpdateRoute) {
        // Replaces the moving-time total with the DTO's value; no delta is added to the stored
        // value.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routeTotalMovingTime, aUpdateRoute.getTotalMovingTime());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Updates stop time, distance, average speed, stop time and moving time of a route
     *
     * @param aRoute
     * @return
     */
    public int updateRoute(RouteDTO aRoute) {
        // Writes the five running totals in one UPDATE. Name, colour, start time, source and the
        // bookmark counts are left as they are.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routeStopDate, aRoute.getStopDateTime());
            contentValues.put(routeTotalDistanceTravelled, aRoute.getTotalDistanceTravelled());
            contentValues.put(routeAverageSpeed, aRoute.getAverageSpeed());
            contentValues.put(routeTotalStopTime, aRoute.getTotalStopTime());
            contentValues.put(routeTotalMovingTime, aRoute.getTotalMovingTime());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Method is used to update total stop time
     *
     * @param aUpdateRoute
     * @return
     */
    public int updateRouteTotalStopTime(RouteDTO aUpdateRoute) {
        // Replaces the stop-time total only; getStopDuration can recompute such a total from
        // StopEvent rows.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routeTotalStopTime, aUpdateRoute.getTotalStopTime());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Method is used to update route start time
     *
     * @param aUpdateRoute
     * @return
     */
    public int updateRouteStartTime(RouteDTO aUpdateRoute) {
        // Rewrites the start time, which the range queries filter on (getRouteId, getRouteDTOs)
        // and getLastRouteId sorts by.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routeStartDate, aUpdateRoute.getStartDateTime());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Method is used to update route stop time
     *
     * @param aUpdateRoute
     * @return
     */
    public int updateRouteStopTime(RouteDTO aUpdateRoute) {
        // Writes only the stop time, the same column updateRouteRecord writes.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routeStopDate, aUpdateRoute.getStopDateTime());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Update route path draw color
     *
     * @param aUpdateRoute
     * @return
     */
    public int updateRouteDrawPathColor(RouteDTO aUpdateRoute) {
        // No default is applied here, unlike insertRouteRecord, so a null colour in the DTO is
        // stored as NULL.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(routePathColor, aUpdateRoute.getRoutePathColor());
            affected = database.update(routeTable, contentValues, routeID + " = ?", new String[]{String.valueOf(aUpdateRoute.getRouteID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Fetching all the routes records
     *
     * @return
     */
    public ArrayList<RouteDTO> fetchRouteRecord() {
        // Empty when there are no rows or on error.
        ArrayList<RouteDTO> list = new ArrayList<RouteDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorRoute = null;
        try {
            // Keeps only routes whose stop date differs from 0, oldest start first. A NULL stop
            // date makes the != test NULL, so such routes are left out as well.
            String selectQuery = "SELECT * FROM " + routeTable + " where " + routeStopDate + "!=0 ORDER BY " + routeStartDate + " ASC;";
            cursorRoute = db.rawQuery(selectQuery, null);

            if (cursorRoute != null) {
                if (cursorRoute.moveToFirst()) {
                    do {
                        list.add(getRouteFromCursor(cursorRoute));
                    } while (cursorRoute.moveToNext());
                }
                cursorRoute.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return list;
    }

    /**
     * Get route information according to id
     *
     * @param aRouteId
     * @return
     */
    public RouteDTO fetchRouteDTO(long aRouteId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorRoute = null;
        try {
            // The id is a long joined into the SQL, so no quoting is involved. The first matching
            // row is returned; null means no such route or a failed query.
            String selectQuery = "SELECT * FROM " + routeTable + " where " + routeID + "=" + aRouteId;
            cursorRoute = db.rawQuery(selectQuery, null);
            if (cursorRoute != null) {
                if (cursorRoute.moveToFirst())
                    return getRouteFromCursor(cursorRoute);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
        return null;
    }

    /******************************** Event Table Method *************************/

    /**
     * Insert EventDetail Record
     *
     * @param aEventDetail
     * @return
     */
    public long insertEventRecord(EventDTO aEventDetail) {
        long entryID = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            // getStatement fixes the column order. The bind indexes below must follow it: 12 is
            // the GPS mode and 13 the battery status.
            SQLiteStatement insertStmt = getStatement(database);
            insertStmt.clearBindings();
            insertStmt.bindLong(1, aEventDetail.getRouteID());
            // bindString throws on null, so date time, provider, address and GPS mode must be set;
            // otherwise the method returns -1 and no event is stored.
            insertStmt.bindString(2, aEventDetail.getDateTime());
            insertStmt.bindDouble(3, aEventDetail.getDirection());
            insertStmt.bindDouble(4, aEventDetail.getAccuracy());
            insertStmt.bindDouble(5, aEventDetail.getLatitude());
            insertStmt.bindDouble(6, aEventDetail.getLongitude());
            insertStmt.bindString(7, aEventDetail.getProvider());
            insertStmt.bindDouble(8, aEventDetail.getAltitude());
            insertStmt.bindDouble(9, aEventDetail.getSpeed());
            insertStmt.bindString(10, aEventDetail.getAddress());
            insertStmt.bindLong(11, aEventDetail.getBatteryLevel());
            insertStmt.bindString(12, aEventDetail.getGpsMode());
            // The battery charge status is bound as a long even though its column is TEXT, and
            // getEventDetailsFromCursor reads it back with getInt.
            insertStmt.bindLong(13, aEventDetail.getBatteryChargeStatus());
            entryID = insertStmt.executeInsert();
            insertStmt.close();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\ninsertEventRecord Exception" + e.getMessage());
            Log.v(TAG, Log.getStackTraceString(e));
        }
        return entryID;
    }

    /**
     * Get number of events from single route id
     *
     * @param aRouteId
     * @return
     */
    public int getEventCount(long aRouteId) {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Counts by fetching every column of the route's events and taking the cursor's row
            // count. Returns 0 when the route has no events or the query fails.
            cursor = db.rawQuery("SELECT * FROM " + eventTable + " where " + eventRouteID + " = " + aRouteId, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return count;
    }

    /**
     * Get Event records for single route
     *
     * @param aRouteId
     * @return
     */
    public ArrayList<EventDTO> getEventRecordWithID(String aRouteId) {
        // Overload by parameter type: a String route id returns all events of that route, and a
        // long argument goes to the single-event lookup below. Rows are sorted by date time; the
        // column is TEXT, so sorting follows SQLite's rules for that affinity.
        ArrayList<EventDTO> eventList = new ArrayList<EventDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.query(eventTable, new String[]{
                            eventID, eventRouteID, eventDateTime, eventDirection, eventAccuracy,
                            eventLatitude, eventLongitude, eventprovider, eventAltitude, eventSpeed, eventAddress, eventBatteryLevel, eventBatteryStatus, eventGpsMode},
                    eventRouteID + "=?", new String[]{String.valueOf(aRouteId)}, null, null,
                    eventDateTime + " ASC", null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        eventList.add(getEventDetailsFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventList;
    }

    /**
     * Returns only map coordinates. No ORDER BY is given, so the points come in the order SQLite
     * returns the rows.
     */
    public ArrayList<LatLng> getEventPoints(long aRouteId) {
        ArrayList<LatLng> eventPoints = new ArrayList<LatLng>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.query(eventTable, new String[]{
                            eventID, eventRouteID, eventDateTime, eventDirection, eventAccuracy,
                            eventLatitude, eventLongitude, eventprovider, eventAltitude, eventSpeed, eventAddress, eventBatteryLevel, eventBatteryStatus, eventGpsMode},
                    eventRouteID + "=?", new String[]{String.valueOf(aRouteId)}, null, null,
                    null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        EventDTO eventDTO = getEventDetailsFromCursor(cursor);
                        eventPoints.add(new LatLng(eventDTO.getLatitude(), eventDTO.getLongitude()));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventPoints;
    }

    /**
     * Get Single Event record according to id
     *
     * @param aEventId
     * @return
     */
    public EventDTO getEventRecordWithID(long aEventId) {
        // Looks up by event _id and returns null when no row matches or the query fails.
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.query(eventTable,
                    new String[]{
                            eventID, eventRouteID, eventDateTime, eventDirection, eventAccuracy,
                            eventLatitude, eventLongitude, eventprovider, eventAltitude, eventSpeed,
                            eventAddress, eventBatteryLevel, eventBatteryStatus, eventGpsMode},
                    eventID + "=?",
                    new String[]{String.valueOf(aEventId)}, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    EventDTO eventDetail = getEventDetailsFromCursor(cursor);
                    return eventDetail;
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Returns the Event object from the Event Table row pointed by the cursor.
     *
     * @param aCursor
     * @return
     */
    private EventDTO getEventDetailsFromCursor(Cursor aCursor) {
        // Expects every Event column in the cursor. If a column is missing, getColumnIndex gives
        // -1, the read throws, and the DTO is returned with only the fields set before that point.
        EventDTO eventDTO = new EventDTO();
        try {
            eventDTO.setId(aCursor.getLong(aCursor.getColumnIndex(eventID)));
            eventDTO.setRouteID(aCursor.getLong(aCursor.getColumnIndex(eventRouteID)));
            eventDTO.setDateTime(aCursor.getString(aCursor.getColumnIndex(eventDateTime)));
            eventDTO.setDirection(aCursor.getFloat(aCursor.getColumnIndex(eventDirection)));
            eventDTO.setAccuracy(aCursor.getDouble(aCursor.getColumnIndex(eventAccuracy)));
            eventDTO.setLatitude(aCursor.getDouble(aCursor.getColumnIndex(eventLatitude)));
            eventDTO.setLongitude(aCursor.getDouble(aCursor.getColumnIndex(eventLongitude)));
            eventDTO.setProvider(aCursor.getString(aCursor.getColumnIndex(eventprovider)));
            eventDTO.setAltitude(aCursor.getDouble(aCursor.getColumnIndex(eventAltitude)));
            eventDTO.setSpeed(aCursor.getFloat(aCursor.getColumnIndex(eventSpeed)));
            eventDTO.setAddress(aCursor.getString(aCursor.getColumnIndex(eventAddress)));
            eventDTO.setBatteryLevel(aCursor.getInt(aCursor.getColumnIndex(eventBatteryLevel)));
            // The battery status stored by insertEventRecord as a number is read back as an int.
            eventDTO.setBatteryChargeStatus(aCursor.getInt(aCursor.getColumnIndex(eventBatteryStatus)));
            eventDTO.setGpsMode(aCursor.getString(aCursor.getColumnIndex(eventGpsMode)));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventDTO;
    }

    /**
     * Works on the database passed in instead of opening its own, so the row is written on
     * whatever connection, and any transaction, the caller holds. getDatabase hands out such a
     * handle.
     */
    public long insertMeasureRecord(SQLiteDatabase db, MeasureDTO aMeasureDTO) {
        long entryID = -1;
        try {
            SQLiteStatement insertStmt = db.compileStatement("insert into " + eventMeasureTable +
                    "(" + measureEventID + "," + measurePreviousEventID + "," + measureDistanceTravelled +
                    "," + measureTimeTaken + ")values(?,?,?,?)");
            insertStmt.clearBindings();
            insertStmt.bindLong(1, aMeasureDTO.getEventID());
            insertStmt.bindLong(2, aMeasureDTO.getPrivousEventID());
            // The distance is bound as a double. getTravelledDistance later reads it with getLong,
            // which drops the fraction of each row.
            insertStmt.bindDouble(3, aMeasureDTO.getDistanceTravelled());
            insertStmt.bindString(4, aMeasureDTO.getTimeTaken());
            entryID = insertStmt.executeInsert();
            insertStmt.close();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.v(TAG, Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\ninsertMeasureRecord Exception" + e.getMessage());
        }
        return entryID;
    }

    /**
     * Same pattern as insertMeasureRecord: the caller supplies the database, and -1 means failure.
     */
    public long insertActivityRecognizerRecord(SQLiteDatabase db,
                                               ActivityRecognizationDTO activityRecognizer) {
        long entryID = -1;
        try {
            SQLiteStatement insertStmt = db.compileStatement("insert into " + activityTable +
                    "(" + activityEventID + "," + activityType + "," + activityConfidence + ")values(?,?,?)");
            insertStmt.clearBindings();
            insertStmt.bindLong(1, activityRecognizer.getEventID());
            insertStmt.bindString(2, activityRecognizer.getType());
            insertStmt.bindLong(3, activityRecognizer.getConfidence());
            entryID = insertStmt.executeInsert();
            insertStmt.close();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\ninsertActivityRecognizerRecord SQLiteException" + e.getMessage());
            Log.v(TAG, Log.getStackTraceString(e));
        }
        return entryID;
    }

    /**
     * Method is used for inserting stop event record.
     *
     * @param db
     * @param eventDTO
     * @return
     */
    public long insertStopEventRecord(SQLiteDatabase db, StopEventDTO eventDTO) {
        long entryID = -1;
        try {
            SQLiteStatement insertStmt = db.compileStatement("insert into " + stopEventTable +
                    "(" + stopEventID + "," + stopEventFromTime + "," + stopEventToTime + "," + stopEventDuration +
                    ")values(?,?,?,?)");
            insertStmt.clearBindings();
            // Duration is bound as a long into a TEXT column; readers parse it back with
            // Long.parseLong, so for example 120000 round-trips as "120000".
            insertStmt.bindLong(1, eventDTO.getEventID());
            insertStmt.bindString(2, eventDTO.getFromTime());
            insertStmt.bindString(3, eventDTO.getToTime());
            insertStmt.bindLong(4, eventDTO.getDuration());
            entryID = insertStmt.executeInsert();
            insertStmt.close();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\ninsertStopEventRecord Exception" + e.getMessage());
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return entryID;
    }

    /**
     * Method is used for getting the stop event information against given stop event id
     *
     * @param aStopID - unique field for stop event table
     * @return
     */
    public StopEventDTO getStopEventRecordForId(long aStopID) {
        // Returns null when no stop row has that id, or when its event row is gone, because the
        // inner join then finds nothing.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorEvent = null;
        try {
            // Only StopEvent.* plus the two event coordinates are selected, so the single _id
            // column in the result belongs to the stop row, which getStopEventFromCursor reads as
            // stopID.
            String query = "SELECT " + stopEventTable + ".*," + eventLatitude + "," + eventLongitude +
                    " FROM " + stopEventTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID + "=" + stopEventTable + "." + stopEventID + ") " +
                    "WHERE " + stopEventTable + "." + stopID + " = " + aStopID;
            cursorEvent = db.rawQuery(query, null);

            if (cursorEvent != null) {
                if (cursorEvent.moveToFirst())
                    return getStopEventFromCursor(cursorEvent);
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * This method is used for getting all stop events related to
     * route id
     *
     * @param aRouteId - unique key for route table
     * @return
     */
    public ArrayList<StopEventDTO> getStopEventDTOs(long aRouteId) {
        // Finds the stop rows whose event belongs to the route through the nested event-id
        // subquery, and joins back to Event to pick up each stop's coordinates.
        ArrayList<StopEventDTO> stopEventList = new ArrayList<StopEventDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorStopEvent = null;
        try {
            String query = "SELECT " + stopEventTable + ".*," + eventLatitude + ","
                    + eventLongitude + " FROM " + stopEventTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID + "="
                    + stopEventTable + "." + stopEventID + ") WHERE " + stopEventID + " IN ("
                    + getEventIdsAgainstRouteQuery(aRouteId) + " )";
            cursorStopEvent = db.rawQuery(query, null);
            if (cursorStopEvent != null) {
                if (cursorStopEvent.moveToFirst()) {
                    do {
                        stopEventList.add(getStopEventFromCursor(cursorStopEvent));
                    } while (cursorStopEvent.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return stopEventList;
    }

    /**
     * Method is used for constructing stop event object from currently
     * pointing cursor
     *
     * @param aCursor
     * @return
     */
    private StopEventDTO getStopEventFromCursor(Cursor aCursor) {
        StopEventDTO stopEvent = new StopEventDTO();
        try {
            stopEvent.setId(aCursor.getLong(aCursor.getColumnIndex(stopID)));
            stopEvent.setEventID(aCursor.getLong(aCursor.getColumnIndex(stopEventID)));
            stopEvent.setFromTime(aCursor.getString(aCursor.getColumnIndex(stopEventFromTime)));
            stopEvent.setToTime(aCursor.getString(aCursor.getColumnIndex(stopEventToTime)));
            String duration = aCursor.getString(aCursor.getColumnIndex(stopEventDuration));
            // A NULL duration comes back from getString as null and Long.parseLong throws. The
            // catch then leaves the duration, latitude and longitude unset on the returned object.
            stopEvent.setDuration(Long.parseLong(duration));
            stopEvent.setLatitude(aCursor.getDouble(aCursor.getColumnIndex(eventLatitude)));
            stopEvent.setLongitude(aCursor.getDouble(aCursor.getColumnIndex(eventLongitude)));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return stopEvent;
    }

    /**
     * Method to update complete stop event record
     *
     * @param aStopEvent
     * @return
     */
    public int updateStopEventRecord(StopEventDTO aStopEvent) {
        // Matches on the stop row's own id and rewrites the end time and duration; the from time
        // is left unchanged. updateStopEventToTime instead matches on the event id.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(stopEventToTime, aStopEvent.getToTime());
            contentValues.put(stopEventDuration, aStopEvent.getDuration());
            affected = database.update(stopEventTable, contentValues, stopID + " = ?", new String[]{String.valueOf(aStopEvent.getId())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**************************** Bookmark Table Method **********************************/

    /**
     * Insert Bookmark Entry
     *
     * @param aBookmark
     * @return
     */
    public long insertBookmarkRecord(BookmarkDTO aBookmark) {
        // SQLiteDatabase.insert also returns -1 when the insert fails without an exception, so -1
        // covers both paths.
        long entryID = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(bookmarkEventID, aBookmark.getEventID());
            values.put(bookmarkDateTime, aBookmark.getDateTime());
            values.put(bookmarkIcon, aBookmark.getIcon());
            values.put(bookmarkType, aBookmark.getType());
            values.put(bookmarkLocationName, aBookmark.getLocationName());
            values.put(bookmarkLocationDescription, aBookmark.getLocationDescription());
            values.put(bookmarkImagesCount, aBookmark.getImagesCount());
            // The later flag is stored in islater, which the saved queries match with 0 and the
            // later queries with 1.
            values.put(bookmarkIsLater, aBookmark.isLater());
            values.put(bookmarkCategory, aBookmark.getCategory());
            values.put(bookmarkSubCategory, aBookmark.getSubCategory());
            entryID = database.insert(bookmarkTable, null, values);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return entryID;
    }

    /**
     * Insert PhotoBookmarkImages Entry
     *
     * @param aBookmarkImage
     * @return
     */
    public long insertPhotoBookmarkRecord(BookmarkImagesDTO aBookmarkImage) {
        // One row per image path; call it once for each image of a bookmark.
        long entryID = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(bookmarkImagesBookmarkID, aBookmarkImage.getBookmarkID());
            values.put(bookmarkImagesPath, aBookmarkImage.getImagePath());
            entryID = database.insert(bookmarkImagesTable, null, values);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return entryID;
    }

    /**
     * Get count of total bookmark table entries for route event ids
     *
     * @param aRouteID
     * @param aBookmarkType
     * @return
     */
    public int getBookmarkCount(long aRouteID, String aBookmarkType) {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmark = null;
        try {
            // Limits the rows to the route's events through the subquery, then to one bookmark
            // type bound as a parameter. Only the row count is used.
            String query = "SELECT * FROM " + bookmarkTable + " where " + bookmarkEventID +
                    " IN ( " + getEventIdsAgainstRouteQuery(aRouteID) + " )  AND " +
                    bookmarkType + " = ?";
            cursorBookmark = db.rawQuery(query, new String[]{aBookmarkType});
            if (cursorBookmark != null) {
                count = cursorBookmark.getCount();
                cursorBookmark.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return count;
    }

    /**
     * Same count with a category filter added. If moveToFirst fails there are no rows and the
     * count stays 0, which equals getCount in that case.
     */
    public int getBookmarkCount(long aRouteID, String aBookmarkType, String aCategory) {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmark = null;
        try {
            cursorBookmark = db.rawQuery("SELECT * FROM " + bookmarkTable + " where " + bookmarkEventID + " IN ( " + getEventIdsAgainstRouteQuery(aRouteID) + " )  AND " + bookmarkType + " = ? AND " + bookmarkCategory + " = ?", new String[]{aBookmarkType, aCategory});
            if (cursorBookmark != null) {
                if (cursorBookmark.moveToFirst())
                    count = cursorBookmark.getCount();
                cursorBookmark.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return count;
    }

    public ArrayList<BookmarkDTO> getBookmarkDTO(long aRouteID, String aBookmarkType, String aCategory) {
        ArrayList<BookmarkDTO> bookmarkList = new ArrayList<BookmarkDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmark = null;
        try {
            // Selecting Bookmark.* rather than * keeps Event's _id out of the result, so
            // getBookmarkDTO reads the bookmark's _id, and adds the event's latitude and longitude
            // so each bookmark can be placed on the map.
            cursorBookmark = db.rawQuery("SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude +
                    " FROM " + bookmarkTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID +
                    "=" + bookmarkTable + "." + bookmarkEventID + ") WHERE " + bookmarkEventID + " IN ( " +
                    getEventIdsAgainstRouteQuery(aRouteID) + " )  AND " + bookmarkType + " = ? AND " +
                    bookmarkCategory + " = ?", new String[]{aBookmarkType, aCategory});

            if (cursorBookmark != null) {
                if (cursorBookmark.moveToFirst()) {
                    do {
                        bookmarkList.add(getBookmarkDTO(cursorBookmark));
                    } while (cursorBookmark.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkList;
    }

    /**
     * Saved bookmarks of one type and category. The text literal '0' compared with the
     * INTEGER-affinity islater column is converted to 0, so rows stored as 0 match.
     */
    public ArrayList<BookmarkDTO> getSavedBookmarkDTO(long aRouteID, String aBookmarkType, String aCategory) {
        ArrayList<BookmarkDTO> bookmarkList = new ArrayList<BookmarkDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmark = null;
        try {
            cursorBookmark = db.rawQuery("SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude +
                    " FROM " + bookmarkTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID +
                    "=" + bookmarkTable + "." + bookmarkEventID + ") WHERE " + bookmarkEventID + " IN ( " +
                    getEventIdsAgainstRouteQuery(aRouteID) + " )  AND " + bookmarkType + " = " +
                    "?" + " AND " + bookmarkIsLater + " = '0' AND " + bookmarkCategory + " = ?", new String[]{aBookmarkType, aCategory});

            if (cursorBookmark != null) {
                if (cursorBookmark.moveToFirst()) {
                    do {
                        bookmarkList.add(getBookmarkDTO(cursorBookmark));
                    } while (cursorBookmark.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkList;
    }

    /**
     * Same saved-bookmark filter as above without the category condition.
     */
    public ArrayList<BookmarkDTO> getSavedBookmarkDTO(long aRouteID, String aBookmarkType) {
        ArrayList<BookmarkDTO> bookmarkList = new ArrayList<BookmarkDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmark = null;
        try {
            cursorBookmark = db.rawQuery("SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude +
                    " FROM " + bookmarkTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID +
                    "=" + bookmarkTable + "." + bookmarkEventID + ") WHERE " + bookmarkEventID + " IN ( " +
                    getEventIdsAgainstRouteQuery(aRouteID) + " )  AND " + bookmarkType + " = ? AND " +
                    bookmarkIsLater + " = '0'", new String[]{aBookmarkType});

            if (cursorBookmark != null) {
                if (cursorBookmark.moveToFirst()) {
                    do {
                        bookmarkList.add(getBookmarkDTO(cursorBookmark));
                    } while (cursorBookmark.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkList;
    }

    /**
     * Get bookmark records for single route, position is not required
     *
     * @param aRouteId
     * @param aBookmarkType
     * @return
     */
    public ArrayList<BookmarkDTO> getBookmarkDTO(long aRouteId, String aBookmarkType) {
        // Returns bookmarks of the type whatever their later flag, unlike the saved and later
        // variants.
        ArrayList<BookmarkDTO> bookmarkList = new ArrayList<BookmarkDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmark = null;
        try {
            cursorBookmark = db.rawQuery("SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude + " FROM " + bookmarkTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID + "=" + bookmarkTable + "." + bookmarkEventID + ") WHERE " + bookmarkEventID + " IN ( " + getEventIdsAgainstRouteQuery(aRouteId) + " )  AND " + bookmarkType + " = ?", new String[]{aBookmarkType});
            if (cursorBookmark != null) {
                if (cursorBookmark.moveToFirst()) {
                    do {
                        bookmarkList.add(getBookmarkDTO(cursorBookmark));
                    } while (cursorBookmark.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkList;
    }

    /**
     * Get count of bookmark table entries of the given type for events between the given times of a route
     *
     * @param aFromID
     * @param aToID
     * @param aRouteID
     * @param aBookmarkType
     * @return
     */
    public int getBookmarkCount(long aFromID, long aToID, long aRouteID, String aBookmarkType) {
        // The from and to values are compared with event date times, not ids, despite the names.
        // BETWEEN includes both ends, so a bookmark on an event exactly at aToID is counted.
        int count = 0;
        try {
            Cursor cursorBookmark = getBookmarkCursor(aFromID, aToID, aRouteID, aBookmarkType);
            if (cursorBookmark != null) {
                count = cursorBookmark.getCount();
                cursorBookmark.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return count;
    }

    /**
     * Returns an open cursor, or null if building or running the query threw. The count caller
     * closes it after reading getCount.
     */
    private Cursor getBookmarkCursor(long aFromID, long aToID, long aRouteID, String aBookmarkType) {
        Cursor cursorBookmark = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String query = "SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude +
                    " FROM " + bookmarkTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID +
                    "=" + bookmarkTable + "." + bookmarkEventID + ") WHERE " + bookmarkEventID + " IN ( " +
                    getEventIdsBetweenQuery(aFromID, aToID, aRouteID) + " ) AND " + bookmarkType + " = ?";
            cursorBookmark = db.rawQuery(query, new String[]{aBookmarkType});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return cursorBookmark;
    }

    /**
     * Get later bookmark records for single route
     *
     * @param aRouteId
     * @param aBookmarkType
     * @return
     */
    public ArrayList<BookmarkDTO> getLaterBookmarkDTOs(long aRouteId, String aBookmarkType) {
        // Counterpart of getSavedBookmarkDTO with islater = '1', returning bookmarks flagged for
        // later.
        ArrayList<BookmarkDTO> bookmarkList = new ArrayList<BookmarkDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmark = null;
        try {
            String query = "SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude +
                    " FROM " + bookmarkTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID +
                    "=" + bookmarkTable + "." + bookmarkEventID + ") WHERE " + bookmarkEventID + " IN ( " +
                    getEventIdsAgainstRouteQuery(aRouteId) + " )  AND " + bookmarkType + " = ? AND " +
                    bookmarkIsLater + " = '1'";
            cursorBookmark = db.rawQuery(query, new String[]{aBookmarkType});
            if (cursorBookmark != null) {
                if (cursorBookmark.moveToFirst()) {
                    do {
                        bookmarkList.add(getBookmarkDTO(cursorBookmark));
                    } while (cursorBookmark.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkList;
    }

    /**
     * Get bookmark records of the given type for events between the given times of a route
     *
     * @param aFromID
     * @param aToID
     * @param aRouteID
     * @param aBookmarkType
     * @return
     */
    public ArrayList<BookmarkDTO> getBookmarkDTO(long aFromID, long aToID, long aRouteID, String aBookmarkType) {
        // Goes through the same cursor builder as the windowed count, so the list and the count
        // apply identical filters.
        ArrayList<BookmarkDTO> bookmarkList = new ArrayList<BookmarkDTO>();
        try {
            Cursor cursorBookmark = getBookmarkCursor(aFromID, aToID, aRouteID, aBookmarkType);
            if (cursorBookmark != null) {
                if (cursorBookmark.moveToFirst()) {
                    do {
                        bookmarkList.add(getBookmarkDTO(cursorBookmark));
                    } while (cursorBookmark.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkList;
    }

    /**
     * Get later bookmark records of the given type and category for single route
     *
     * @param aRouteId
     * @param aBookmarkType
     * @param aCategory
     * @return
     */
    public ArrayList<BookmarkDTO> getLaterBookmarkDTOs(long aRouteId, String aBookmarkType, String aCategory) {
        // Later bookmarks of a type and category; here islater is compared with the number 1
        // rather than the string, which matches the same rows.
        ArrayList<BookmarkDTO> bookmarkList = new ArrayList<BookmarkDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmark = null;
        try {
            cursorBookmark = db.rawQuery("SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude + " FROM " + bookmarkTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID + "=" + bookmarkTable + "." + bookmarkEventID + ") where " + bookmarkEventID + " IN ( " + getEventIdsAgainstRouteQuery(aRouteId) + " )  AND " + bookmarkIsLater + " = 1 AND " + bookmarkType + " = ? AND " + bookmarkCategory + " = ?", new String[]{aBookmarkType, aCategory});
            if (cursorBookmark != null) {
                if (cursorBookmark.moveToFirst()) {
                    do {
                        bookmarkList.add(getBookmarkDTO(cursorBookmark));
                    } while (cursorBookmark.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkList;
    }

    /**
     * Get saved (not later) bookmark records for single route from bookmark table with event table IN clause
     *
     * @param aRouteId
     * @return
     */
    public ArrayList<BookmarkDTO> getBookmarkDTO(long aRouteId) {
        // Every saved bookmark of the route, any type or category, each with its event's
        // coordinates.
        ArrayList<BookmarkDTO> bookmarkList = new ArrayList<BookmarkDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmark = null;
        try {
            cursorBookmark = db.rawQuery("SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude + " FROM " + bookmarkTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID + "=" + bookmarkTable + "." + bookmarkEventID + ") where " + bookmarkEventID + " IN (" + getEventIdsAgainstRouteQuery(aRouteId) + " ) AND " + bookmarkIsLater + " = 0", null);
            if (cursorBookmark != null) {
                if (cursorBookmark.moveToFirst()) {
                    do {
                        bookmarkList.add(getBookmarkDTO(cursorBookmark));
                    } while (cursorBookmark.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkList;
    }

    /**
     * Get bookmark photos according to photo bookmark id
     *
     * @param aBookmarkID
     * @return
     */
    public ArrayList<String> getBookmarkImagesDTO(long aBookmarkID) {
        // Returns only the stored paths in query order; getBookmarkImagesDTOs returns whole image
        // rows instead.
        ArrayList<String> imgArrayList = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmarkImg = null;
        try {
            cursorBookmarkImg = db.rawQuery("SELECT * FROM " + bookmarkImagesTable + " where " + bookmarkImagesBookmarkID + " = " + aBookmarkID, null);
            if (cursorBookmarkImg != null) {
                if (cursorBookmarkImg.moveToFirst()) {
                    do {
                        imgArrayList.add(cursorBookmarkImg.getString(cursorBookmarkImg.getColumnIndex(bookmarkImagesPath)));
                    } while (cursorBookmarkImg.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return imgArrayList;
    }

    /**
     * Needs a cursor that has the Bookmark columns plus eventlatitude and eventlongitude, as
     * produced by the join queries. A plain SELECT on Bookmark would stop at the latitude read,
     * and the catch would return the DTO partly filled.
     */
    private BookmarkDTO getBookmarkDTO(Cursor aCursor) {
        BookmarkDTO bookmarkDTO = new BookmarkDTO();
        try {
            bookmarkDTO.setBookmarkID(aCursor.getLong(aCursor.getColumnIndex(bookmarkID)));
            bookmarkDTO.setDateTime(aCursor.getString(aCursor.getColumnIndex(bookmarkDateTime)));
            bookmarkDTO.setEventID(aCursor.getLong(aCursor.getColumnIndex(bookmarkEventID)));
            bookmarkDTO.setIcon(aCursor.getString(aCursor.getColumnIndex(bookmarkIcon)));
            bookmarkDTO.setImagesCount(aCursor.getInt(aCursor.getColumnIndex(bookmarkImagesCount)));
            bookmarkDTO.setLatitude(aCursor.getDouble(aCursor.getColumnIndex(eventLatitude)));
            bookmarkDTO.setLongitude(aCursor.getDouble(aCursor.getColumnIndex(eventLongitude)));
            bookmarkDTO.setLocationDescription(aCursor.getString(aCursor.getColumnIndex(bookmarkLocationDescription)));
            bookmarkDTO.setLocationName(aCursor.getString(aCursor.getColumnIndex(bookmarkLocationName)));
            bookmarkDTO.setType(aCursor.getString(aCursor.getColumnIndex(bookmarkType)));
            bookmarkDTO.setIsLater(aCursor.getInt(aCursor.getColumnIndex(bookmarkIsLater)));
            bookmarkDTO.setCategory(aCursor.getString(aCursor.getColumnIndex(bookmarkCategory)));
            bookmarkDTO.setSubCategory(aCursor.getString(aCursor.getColumnIndex(bookmarkSubCategory)));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkDTO;
    }

    /**
     * Gets a 'Route Details' from a cursor.
     *
     * @param aCursor
     * @return
     */
    private RouteDTO getRouteFromCursor(Cursor aCursor) {
        RouteDTO routeDTO = new RouteDTO();
        try {
            routeDTO.setRouteID(aCursor.getInt(aCursor.getColumnIndex(routeID)));
            routeDTO.setRouteName(aCursor.getString(aCursor.getColumnIndex(routeName)));
            routeDTO.setRoutePathColor(aCursor.getString(aCursor.getColumnIndex(routePathColor)));
            routeDTO.setStartDateTime(aCursor.getString(aCursor.getColumnIndex(routeStartDate)));
            routeDTO.setStopDateTime(aCursor.getString(aCursor.getColumnIndex(routeStopDate)));
            routeDTO.setNormalBookmarkCount(aCursor.getInt(aCursor.getColumnIndex(routeNormalBookmarkCount)));
            routeDTO.setPhotoBookmarkCount(aCursor.getInt(aCursor.getColumnIndex(routePhotoBookmarkCount)));
            routeDTO.setReportBookmarkCount(aCursor.getInt(aCursor.getColumnIndex(routeReportBookmarkCount)));
            routeDTO.setTotalDistanceTravelled(aCursor.getLong(aCursor.getColumnIndex(routeTotalDistanceTravelled)));
            routeDTO.setAverageSpeed(aCursor.getFloat(aCursor.getColumnIndex(routeAverageSpeed)));
            routeDTO.setTotalMovingTime(aCursor.getLong(aCursor.getColumnIndex(routeTotalMovingTime)));
            routeDTO.setTotalStopTime(aCursor.getLong(aCursor.getColumnIndex(routeTotalStopTime)));
            routeDTO.setRouteSource(aCursor.getString(aCursor.getColumnIndex(routeSource)));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return routeDTO;
    }

    /**
     * Reads only Bookmark columns, so it works on a cursor from the Bookmark table alone.
     * Coordinates and image count are left unset.
     */
    private BookmarkDTO getBookmark(Cursor aCursor) {
        BookmarkDTO bookmark = new BookmarkDTO();
        try {
            bookmark.setBookmarkID(aCursor.getLong(aCursor.getColumnIndex(bookmarkID)));
            bookmark.setEventID(aCursor.getLong(aCursor.getColumnIndex(bookmarkEventID)));
            bookmark.setDateTime(aCursor.getString(aCursor.getColumnIndex(bookmarkDateTime)));
            bookmark.setIcon(aCursor.getString(aCursor.getColumnIndex(bookmarkIcon)));
            bookmark.setLocationDescription(aCursor.getString(aCursor.getColumnIndex(bookmarkLocationDescription)));
            bookmark.setLocationName(aCursor.getString(aCursor.getColumnIndex(bookmarkLocationName)));
            bookmark.setType(aCursor.getString(aCursor.getColumnIndex(bookmarkType)));
            bookmark.setIsLater(aCursor.getInt(aCursor.getColumnIndex(bookmarkIsLater)));
            bookmark.setCategory(aCursor.getString(aCursor.getColumnIndex(bookmarkCategory)));
            bookmark.setSubCategory(aCursor.getString(aCursor.getColumnIndex(bookmarkSubCategory)));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmark;
    }

    /**
     * Builds one BookmarkImagesDTO per image row of the bookmark, with its id, owner id and path.
     */
    private ArrayList<BookmarkImagesDTO> getBookmarkImagesDTOs(long aBookmarkID) {
        ArrayList<BookmarkImagesDTO> imgArrayList = new ArrayList<BookmarkImagesDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmarkImg = null;
        try {
            cursorBookmarkImg = db.rawQuery("SELECT * FROM " + bookmarkImagesTable + " where " + bookmarkImagesBookmarkID + " = " + aBookmarkID, null);
            if (cursorBookmarkImg != null) {
                if (cursorBookmarkImg.moveToFirst()) {
                    do {
                        BookmarkImagesDTO bookmarkImage = getBookmarkImages(cursorBookmarkImg);
                        imgArrayList.add(bookmarkImage);
                    } while (cursorBookmarkImg.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return imgArrayList;
    }

    private BookmarkImagesDTO getBookmarkImages(Cursor aCursor) {
        BookmarkImagesDTO bookmarkImage = new BookmarkImagesDTO();
        try {
            bookmarkImage.setId(aCursor.getLong(aCursor.getColumnIndex(bookmarkImagesID)));
            bookmarkImage.setBookmarkID(aCursor.getLong(aCursor.getColumnIndex(bookmarkImagesBookmarkID)));
            bookmarkImage.setImagePath(aCursor.getString(aCursor.getColumnIndex(bookmarkImagesPath)));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkImage;
    }

    private MeasureDTO getMeasureDTO(long aEventID) {
        MeasureDTO measure = new MeasureDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + eventMeasureTable + " where " + measureEventID + " = " + aEventID, null);
            getMeasureDetailsFromCursor(cursor);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return measure;
    }

    /**
     * Returns the MeasureDTO object from the Measure Table row pointed by the cursor.
     *
     * @param cursor
     * @return
     */
    private MeasureDTO getMeasureDetailsFromCursor(Cursor cursor) {
        // Only the first row is read. A null or empty cursor yields a MeasureDTO with no fields
        // set.
        MeasureDTO measureDTO = new MeasureDTO();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    measureDTO.setId(cursor.getLong(cursor.getColumnIndex(measureID)));
                    measureDTO.setEventID(cursor.getLong(cursor.getColumnIndex(measureEventID)));
                    measureDTO.setPrivousEventID(cursor.getLong(cursor.getColumnIndex(measurePreviousEventID)));
                    measureDTO.setDistanceTravelled(cursor.getDouble(cursor.getColumnIndex(measureDistanceTravelled)));
                    measureDTO.setTimeTaken(cursor.getString(cursor.getColumnIndex(measureTimeTaken)));
                }
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return measureDTO;
    }

    private ActivityRecognizationDTO getActivityDTO(long aEventID) {
        ActivityRecognizationDTO activityDTO = new ActivityRecognizationDTO();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + activityTable + " where " + activityEventID + " = " + aEventID, null);
            getActivityRecognizationDetailsFromCursor(cursor);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return activityDTO;
    }

    /**
     * Returns the ActivityRecognizationDTO object from the ActivityRecognizer Table row pointed by the cursor.
     *
     * @param cursor
     * @return
     */
    private ActivityRecognizationDTO getActivityRecognizationDetailsFromCursor(Cursor cursor) {
        // Same first-row-only reading for activity rows: a null or empty cursor gives an empty
        // DTO.
        ActivityRecognizationDTO activityRecognizationDTO = new ActivityRecognizationDTO();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    activityRecognizationDTO.setId(cursor.getLong(cursor.getColumnIndex(activityID)));
                    activityRecognizationDTO.setEventID(cursor.getLong(cursor.getColumnIndex(activityEventID)));
                    activityRecognizationDTO.setConfidence(cursor.getInt(cursor.getColumnIndex(activityConfidence)));
                    activityRecognizationDTO.setType(cursor.getString(cursor.getColumnIndex(activityType)));
                }
            } catch (Exception e) {
                UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return activityRecognizationDTO;
    }

    /**
     * foreign_keys is off by default in SQLite and applies per connection, so it is switched on
     * before the delete. That lets the route's events, and through them bookmarks, images,
     * activity, measure and stop rows, cascade away. Returns true even when no route had that id.
     */
    public boolean removeRoute(long aRouteID) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL("PRAGMA foreign_keys = ON");
            db.execSQL("delete from " + routeTable + " where " + routeID + " = " + aRouteID + ";");
            UtilityManager.writeLog("\n\nremoveRoute Method  - " + UtilityManager.millisToDateTimeConversion());
            return true;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    public boolean removeAllRoute() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // With foreign keys on, emptying Route cascades to every event and every row that
            // hangs off an event.
            db.execSQL("PRAGMA foreign_keys = ON");
            db.execSQL("delete from " + routeTable + ";");
            return true;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * An empty source means no source filter. For example, from 100, to 200 and source "" gives
     * "... WHERE startdate BETWEEN 100 AND 200;" with no arguments, while a source adds "AND
     * routesource = ?" bound to it. A null source throws at isEmpty and yields an empty list.
     */
    public ArrayList<Long> getRouteId(long aFromID, long aToID, String selectedSource) {
        ArrayList<Long> idList = new ArrayList<Long>();
        try {
            String appendSelectedSource = "";
            String[] selectionArgs = null;
            if (!selectedSource.isEmpty()) {
                appendSelectedSource = " AND " + routeSource + " = ?";
                selectionArgs = new String[]{selectedSource};
            }
            String query = "SELECT " + routeID + " FROM " + routeTable +
                    " WHERE " + routeStartDate + " BETWEEN " + aFromID + " AND " + aToID + appendSelectedSource + ";";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, selectionArgs);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        idList.add((long) cursor.getInt(cursor.getColumnIndex(routeID)));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return idList;
    }

    public boolean deletePreviousRoutes(long deleteTime) {
        try {
            this.getReadableDatabase().execSQL("PRAGMA foreign_keys = ON");
            this.getReadableDatabase().execSQL("DELETE FROM " + routeTable + " WHERE " + routeStopDate + " <= " + deleteTime + ";");
            return true;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Routes whose start lies in the inclusive range, from every source, with no ordering.
     */
    public ArrayList<RouteDTO> getRouteDTOs(long aFromID, long aToID) {
        ArrayList<RouteDTO> routeList = new ArrayList<RouteDTO>();
        try {
            String query = "SELECT * FROM " + routeTable + " WHERE " + routeStartDate + " BETWEEN " + aFromID + " AND " + aToID + ";";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        routeList.add(getRouteFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return routeList;
    }

    /**
     * An empty time returns every event of the route; otherwise only events strictly after the
     * bound string, oldest first. A null time throws at isEmpty and an empty list is returned.
     */
    public ArrayList<EventDTO> nextEvents(long aRouteID, String aTime) {
        ArrayList<EventDTO> eventList = new ArrayList<EventDTO>();
        try {
            String timeQuery = "";
            String[] selectionArgs = null;
            if (!aTime.isEmpty()) {
                timeQuery = " AND " + eventDateTime + " > ?";
                selectionArgs = new String[]{aTime};
            }
            String query = "SELECT * FROM " + eventTable + " WHERE " + eventRouteID + " = " + aRouteID + timeQuery + " ORDER BY " + eventDateTime + " ASC";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursorEvent = db.rawQuery(query, selectionArgs);
            if (cursorEvent != null) {
                if (cursorEvent.moveToFirst()) {
                    do {
                        EventDTO events = getEventDetailsFromCursor(cursorEvent);
                        eventList.add(events);
                    } while (cursorEvent.moveToNext());
                }
                cursorEvent.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventList;
    }

    /**
     * Method is used to get the available route ids.
     *
     * @return
     */
    public ArrayList<Long> getAllRouteIds() {
        ArrayList<Long> routeIds = new ArrayList<Long>();
        try {
            String query = "SELECT " + routeID + " FROM " + routeTable;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        routeIds.add(cursor.getLong(cursor.getColumnIndex(routeID)));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return routeIds;
    }

    public ArrayList<Long> getRouteIdByRouteName(String routeName) {
        // The parameter hides the static column-name field, hence the qualified
        // RouteDBHelper.routeName in the query. The parameter itself is bound with ?, and every
        // route with that exact name is returned.
        ArrayList<Long> routeIds = new ArrayList<Long>();
        try {
            String query = "SELECT " + routeID + " FROM " + routeTable + " WHERE " + RouteDBHelper.routeName + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{routeName});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        routeIds.add((long) cursor.getInt(cursor.getColumnIndex(routeID)));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("\n\ngetRouteIdByRouteName Exception : " + e.getMessage() + " - " + UtilityManager.millisToDateTimeConversion());
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return routeIds;
    }

    /**
     * method is used to delete events in which events date time less then last sync time
     *
     * @param from
     * @return
     */
    public boolean deleteEventsBySyncTime(String from) {
        // Deletes events of every route dated before the bound value, with their cascading child
        // rows. Route rows remain even when they lose all their events.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL("PRAGMA foreign_keys = ON");
            db.execSQL("delete from " + eventTable + " where " + eventDateTime + " < ?;", new Object[]{from});
            return true;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("deleteEventsBySyncTime exception : " + e.getMessage());
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Method is used to get all events with child records (stop event)
     * from the given time on.
     *
     * @return
     */
    public ArrayList<EventDTO> getAllEventsWithChildRecords(String aFrom) {
        // LEFT JOIN keeps events that have no stop row. Both tables have _id, so each is aliased,
        // id_event and id_stopevent, and getEventDTO and getStopEventDTO read those aliases. All
        // routes are included, starting at aFrom inclusive.
        ArrayList<EventDTO> eventList = new ArrayList<EventDTO>();
        try {
            String query = "select " + eventTable + "." + "_id as id_event," + eventTable + "." + eventRouteID +
                    "," + eventTable + "." + eventDateTime + "," + eventTable + "." + eventDirection +
                    "," + eventTable + "." + eventAccuracy + "," + eventTable + "." + eventLatitude +
                    "," + eventTable + "." + eventLongitude + "," + eventTable + "." + eventprovider +
                    "," + eventTable + "." + eventAltitude + "," + eventTable + "." + eventSpeed + "," +
                    eventTable + "." + eventAddress + "," + eventTable + "." + eventBatteryLevel + "," +
                    eventTable + "." + eventGpsMode + "," + eventTable + "." + eventBatteryStatus + "," +
                    stopEventTable + "." + stopID + " as id_stopevent," + stopEventTable + "." + stopEventID +
                    "," + stopEventTable + "." + stopEventFromTime + "," + stopEventTable + "." + stopEventToTime +
                    "," + stopEventTable + "." + stopEventDuration + " from " + eventTable +
                    " LEFT JOIN " + stopEventTable + " on " + stopEventTable + "." + stopEventID +
                    " = " + eventTable + "." + eventID + " where " + eventDateTime +
                    " >= ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{aFrom});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        EventDTO eventDTO = getEventDTO(cursor);
                        eventDTO.setStopEventDTO(getStopEventDTO(cursor));
                        eventList.add(eventDTO);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            UtilityManager.writeLog("getAllEventsWithChildRecords Exception : " + e.getMessage());
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventList;
    }

    /**
     * Returns null for an event without a stop row: the LEFT JOIN yields NULL for id_stopevent,
     * which the cursor reads back as 0 and fails the > 0 test. The coordinates come from the
     * event.
     */
    private StopEventDTO getStopEventDTO(Cursor cursor) {
        StopEventDTO stopEventDTO = null;
        try {
            if (cursor.getLong(cursor.getColumnIndex("id_stopevent")) > 0) {
                stopEventDTO = new StopEventDTO();
                stopEventDTO.setId(cursor.getLong(cursor.getColumnIndex("id_stopevent")));
                stopEventDTO.setEventID(cursor.getLong(cursor.getColumnIndex(stopEventID)));
                stopEventDTO.setFromTime(cursor.getString(cursor.getColumnIndex(stopEventFromTime)));
                stopEventDTO.setToTime(cursor.getString(cursor.getColumnIndex(stopEventToTime)));
                String duration = cursor.getString(cursor.getColumnIndex(stopEventDuration));
                stopEventDTO.setDuration(Long.parseLong(duration));
                stopEventDTO.setLatitude(cursor.getDouble(cursor.getColumnIndex(eventLatitude)));
                stopEventDTO.setLongitude(cursor.getDouble(cursor.getColumnIndex(eventLongitude)));
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return stopEventDTO;
    }

    /**
     * Same mapping as getEventDetailsFromCursor, except that the id comes from the id_event alias;
     * it expects the column set of getAllEventsWithChildRecords.
     */
    private EventDTO getEventDTO(Cursor aCursor) {
        EventDTO eventDTO = new EventDTO();
        try {
            eventDTO.setId(aCursor.getLong(aCursor.getColumnIndex("id_event")));
            eventDTO.setRouteID(aCursor.getLong(aCursor.getColumnIndex(eventRouteID)));
            eventDTO.setDateTime(aCursor.getString(aCursor.getColumnIndex(eventDateTime)));
            eventDTO.setDirection(aCursor.getFloat(aCursor.getColumnIndex(eventDirection)));
            eventDTO.setAccuracy(aCursor.getDouble(aCursor.getColumnIndex(eventAccuracy)));
            eventDTO.setLatitude(aCursor.getDouble(aCursor.getColumnIndex(eventLatitude)));
            eventDTO.setLongitude(aCursor.getDouble(aCursor.getColumnIndex(eventLongitude)));
            eventDTO.setProvider(aCursor.getString(aCursor.getColumnIndex(eventprovider)));
            eventDTO.setAltitude(aCursor.getDouble(aCursor.getColumnIndex(eventAltitude)));
            eventDTO.setSpeed(aCursor.getFloat(aCursor.getColumnIndex(eventSpeed)));
            eventDTO.setAddress(aCursor.getString(aCursor.getColumnIndex(eventAddress)));
            eventDTO.setBatteryLevel(aCursor.getInt(aCursor.getColumnIndex(eventBatteryLevel)));
            eventDTO.setBatteryChargeStatus(aCursor.getInt(aCursor.getColumnIndex(eventBatteryStatus)));
            eventDTO.setGpsMode(aCursor.getString(aCursor.getColumnIndex(eventGpsMode)));
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventDTO;
    }

    /**
     * Returns the id of the first route matching both name and source in the order SQLite returns
     * it, or 0 when none matches or the query fails.
     */
    public long getRouteId(String route, String selectedSource) {
        long routeid = 0;
        try {
            String query = "SELECT " + routeID + " FROM " + routeTable + " WHERE " + routeName + " = ? AND " + routeSource + " = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{route, selectedSource});
            if (cursor.getCount() != 0) {
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        routeid = cursor.getInt(cursor.getColumnIndex(routeID));
                    }
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return routeid;
    }

    /**
     * Picks the route of the source with the latest start by sorting descending and keeping one
     * row. Returns 0 when the source has no routes.
     */
    public long getLastRouteId(String selectedSource) {
        long routeid = 0;
        try {
            String query = "SELECT " + routeID + " FROM " + routeTable + " WHERE " + routeSource + " = ? order by " + routeStartDate + " desc limit 1";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{selectedSource});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    routeid = cursor.getInt(cursor.getColumnIndex(routeID));
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return routeid;
    }

    /**
     * Column order here decides the bind indexes in insertEventRecord: GPS mode comes before
     * battery status. Each call compiles a new statement, which the caller must close.
     */
    SQLiteStatement getStatement(SQLiteDatabase db) {
        return db.compileStatement("insert into " + eventTable +
                "(" + eventRouteID + "," + eventDateTime + "," + eventDirection + "," + eventAccuracy +
                "," + eventLatitude + "," + eventLongitude + "," + eventprovider +
                "," + eventAltitude + "," + eventSpeed + "," + eventAddress + "," + eventBatteryLevel +
                "," + eventGpsMode + "," + eventBatteryStatus + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
    }

    /**
     * Returns null if opening the database throws, so callers must handle a null handle.
     */
    SQLiteDatabase getDatabase(boolean isWritableToDB) {
        SQLiteDatabase db = null;
        try {
            db = isWritableToDB ? this.getWritableDatabase() : this.getReadableDatabase();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return db;
    }

    /**
     * Method to query bookmark table along with event entity to get event lat & lng for searched BookmarkID
     *
     * @param aBookmarkID
     * @return
     */
    public BookmarkDTO getBookmarkByBookmarkId(long aBookmarkID) {
        // Returns null when the id is unknown or the bookmark's event row no longer exists, since
        // the inner join needs both rows.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        BookmarkDTO bookmark = null;
        try {
            String query = "SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude +
                    " FROM " + bookmarkTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID +
                    "=" + bookmarkTable + "." + bookmarkEventID + ") WHERE " + bookmarkTable + "." + bookmarkID + " = " + aBookmarkID;
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bookmark = getBookmarkDTO(cursor);
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmark;
    }

    /**
     * Saves description, date time, sub category and later flag of a bookmark
     *
     * @param aUpdateBookmark
     * @return
     */
    public long updateLaterReportBookmark(BookmarkDTO aUpdateBookmark) {
        // Writes description, date time, sub category and the later flag. Returns the rows changed
        // (0 or 1) as a long, or -1 on failure.
        long affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(bookmarkLocationDescription, aUpdateBookmark.getLocationDescription());
            contentValues.put(bookmarkDateTime, aUpdateBookmark.getDateTime());
            contentValues.put(bookmarkSubCategory, aUpdateBookmark.getSubCategory());
            contentValues.put(bookmarkIsLater, aUpdateBookmark.isLater());
            affected = database.update(bookmarkTable, contentValues, bookmarkID + " = ?", new String[]{String.valueOf(aUpdateBookmark.getBookmarkID())});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Whether the bookmark's images cascade depends on foreign_keys already being on for this
     * connection. Only removeRoute, removeAllRoute, deletePreviousRoutes and
     * deleteEventsBySyncTime switch it on, and this method does not.
     */
    public void deleteBookmarkById(long aBookmarkID) {
        try {
            SQLiteDatabase db = getDatabase(true);
            db.execSQL("DELETE FROM " + bookmarkTable + " WHERE " + bookmarkTable + "." + bookmarkID + " = " + aBookmarkID + ";");
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Moves every event of the restored route onto the original route id. If either id is -1
     * nothing is written and -1 is returned; otherwise the result is the number of events moved.
     */
    public int updateEventRouteId(long aOriginalRouteID, long aRestoredRouteID) {
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            if (aOriginalRouteID != -1 && aRestoredRouteID != -1) {
                contentValues.put(eventRouteID, aOriginalRouteID);
                affected = database.update(eventTable, contentValues, eventRouteID + " = ?", new String[]{String.valueOf(aRestoredRouteID)});
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Events of the route whose date time lies between the bounds, inclusive. No ORDER BY is
     * given, so the order is whatever SQLite returns.
     */
    public ArrayList<EventDTO> getEventPointsBetween(long aFromID, long aToID, long aRouteID) {
        ArrayList<EventDTO> eventArrayList = new ArrayList<EventDTO>();
        try {
            Cursor cursorEvent = getEventPointsCursorBetween(aFromID, aToID, aRouteID);
            if (cursorEvent != null) {
                if (cursorEvent.moveToFirst()) {
                    do {
                        EventDTO eventDTO = getEventDetailsFromCursor(cursorEvent);
                        eventArrayList.add(eventDTO);
                    } while (cursorEvent.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventArrayList;
    }

    /**
     * Row count of the same windowed event query, with the cursor closed after counting.
     */
    public int getEventCountsBetween(long aFromID, long aToID, long aRouteID) {
        int count = 0;
        try {
            Cursor eventCursor = getEventPointsCursorBetween(aFromID, aToID, aRouteID);
            if (eventCursor != null) {
                count = eventCursor.getCount();
                eventCursor.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return count;
    }

    private Cursor getEventPointsCursorBetween(long aFromID, long aToID, long aRouteID) {
        Cursor cursorEvent = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // The bounds and route id are concatenated as numbers, so the window matches event
            // date times in the same numeric form as aFromID and aToID.
            String query = "SELECT * FROM " + eventTable + " WHERE " + eventDateTime +
                    " BETWEEN " + aFromID + " AND " + aToID + " AND " + eventRouteID + " = " + aRouteID;
            cursorEvent = db.rawQuery(query, null);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return cursorEvent;
    }

    /**
     * Saved bookmarks of every type on the route's events in the inclusive time window, each with
     * the event's coordinates.
     */
    public ArrayList<BookmarkDTO> getBookmarksBetween(long aFromID, long toID, long aRouteID) {
        ArrayList<BookmarkDTO> bookmarkList = new ArrayList<BookmarkDTO>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorBookmark = null;
        try {
            String query = "SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude +
                    " FROM " + bookmarkTable + " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID +
                    "=" + bookmarkTable + "." + bookmarkEventID + ") WHERE " + bookmarkEventID + " IN ( " +
                    getEventIdsBetweenQuery(aFromID, toID, aRouteID) + " ) AND " + bookmarkIsLater + " = 0";
            cursorBookmark = db.rawQuery(query, null);

            if (cursorBookmark != null) {
                if (cursorBookmark.moveToFirst()) {
                    do {
                        bookmarkList.add(getBookmarkDTO(cursorBookmark));
                    } while (cursorBookmark.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkList;
    }

    /**
     * Produces SQL text, not a result, for use inside IN clauses. For example, 1000, 2000 and 7
     * give "SELECT _id FROM Event WHERE eventdatetime BETWEEN 1000 AND 2000 AND eventrouteid = 7".
     */
    private String getEventIdsBetweenQuery(long aFromID, long aToID, long aRouteID) {
        String returnQuery = "";
        try {
            returnQuery = "SELECT " + eventID + " FROM " + eventTable + " WHERE " + eventDateTime +
                    " BETWEEN " + aFromID + " AND " + aToID + " AND " + eventRouteID + " = " + aRouteID;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return returnQuery;
    }

    /**
     * The windowed bookmark list with an optional category: an empty category matches any
     * category, and a null cursor gives an empty list.
     */
    public ArrayList<BookmarkDTO> getBookmarkDTO(long aFromID, long aToID, long aRouteID, String aBookmarkType, String aCategory) {
        ArrayList<BookmarkDTO> bookmarkList = new ArrayList<BookmarkDTO>();
        try {
            Cursor cursorBookmark = getBookmarkCursor(aFromID, aToID, aRouteID, aBookmarkType, aCategory);
            if (cursorBookmark == null)
                return bookmarkList;
            if (cursorBookmark.moveToFirst()) {
                do {
                    bookmarkList.add(getBookmarkDTO(cursorBookmark));
                } while (cursorBookmark.moveToNext());
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkList;
    }

    /**
     * Counts through the same cursor builder as the list above, so the two agree on filters. A
     * null cursor gives 0.
     */
    public int getBookmarkCount(long aFromID, long aToID, long aRouteID, String aBookmarkType, String aCategory) {
        int bookmarkCount = 0;
        try {
            Cursor cursorBookmark = getBookmarkCursor(aFromID, aToID, aRouteID, aBookmarkType, aCategory);
            if (cursorBookmark == null) {
                return bookmarkCount;
            }
            bookmarkCount = cursorBookmark.getCount();
            cursorBookmark.close();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return bookmarkCount;
    }

    private Cursor getBookmarkCursor(long aFromID, long aToID, long aRouteID, String aBookmarkType, String aCategory) {
        Cursor cursorBookmark = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String categoryQuery = "";
            String[] selectionArgs = new String[]{aBookmarkType};
            // An empty category adds no clause and binds only the type; a non-empty one, such as
            // "c", appends AND bookmarkcategory = ? and binds {type, "c"}. A null category throws
            // here, and the method returns null.
            if (!aCategory.isEmpty()) {
                categoryQuery = " AND " + bookmarkCategory + " = ?";
                selectionArgs = new String[]{aBookmarkType, aCategory};
            }
            String query = "SELECT " + bookmarkTable + ".*," + eventLatitude + "," + eventLongitude + " FROM " +  bookmarkTable +
                    " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID + "=" + bookmarkTable + "." + bookmarkEventID +
                    ") WHERE " + bookmarkEventID + " IN ( " + getEventIdsBetweenQuery(aFromID, aToID, aRouteID) + " ) AND " + bookmarkType + " = ?" +
                    categoryQuery;
            cursorBookmark = db.rawQuery(query, selectionArgs);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return cursorBookmark;
    }

    /**
     * Get stop event records for events between the given times of a route
     *
     * @param aFromID
     * @param aToID
     * @param aRouteID
     * @return
     */
    public ArrayList<StopEventDTO> getStopEventsBetween(long aFromID, long aToID, long aRouteID) {
        // Stop rows whose event falls in the route's inclusive time window, each mapped with its
        // event's coordinates.
        ArrayList<StopEventDTO> stopEventList = new ArrayList<StopEventDTO>();
        try {
            Cursor cursorStopEvent = getStopEventsCursor(aFromID, aToID, aRouteID);
            if (cursorStopEvent != null) {
                if (cursorStopEvent.moveToFirst()) {
                    do {
                        stopEventList.add(getStopEventFromCursor(cursorStopEvent));
                    } while (cursorStopEvent.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return stopEventList;
    }

    private Cursor getStopEventsCursor(long aFromID, long aToID, long aRouteID) {
        Cursor cursorStopEvent = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Selects StopEvent.* so the result's _id is the stop row's, as getStopEventFromCursor
            // expects, and adds the event coordinates from the join.
            String query = "SELECT " + stopEventTable + ".*," + eventLatitude + "," + eventLongitude + " FROM " + stopEventTable +
                    " JOIN " + eventTable + " ON ( " + eventTable + "." + eventID + "=" + stopEventTable + "." + stopEventID +
                    ") WHERE " + stopEventID + " IN ( " + getEventIdsBetweenQuery(aFromID, aToID, aRouteID) + " )";
            cursorStopEvent = db.rawQuery(query, null);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return cursorStopEvent;
    }

    /**
     * Method is used to get total traveled distance between events
     *
     * @param aFromID
     * @param aToID
     * @param aRouteID
     * @return
     */
    public long getTravelledDistance(long aFromID, long aToID, long aRouteID) {
        // Sums the measure distances of the windowed events and then subtracts the first returned
        // row. For rows 5, 10 and 15 the sum is 30 and the result is 25. getLong drops fractions,
        // so a stored 5.7 counts as 5. With no ORDER BY, the first row is the first SQLite
        // returns.
        long travelledDistance = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String query = "SELECT " + measureDistanceTravelled + " FROM " + eventMeasureTable +
                    " WHERE " + measureEventID + " IN ( " + getEventIdsBetweenQuery(aFromID, aToID, aRouteID) + " )";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        travelledDistance += cursor.getLong(cursor.getColumnIndex(measureDistanceTravelled));
                    } while (cursor.moveToNext());
                }
                /* Below condition is used to reduce the first event distance */
                if (cursor != null) {
                    // Returns to the first row to read the distance to subtract. With a single row
                    // the result is 0, and with no rows nothing is subtracted.
                    if (cursor.moveToFirst()) {
                        travelledDistance -= cursor.getLong(cursor.getColumnIndex(measureDistanceTravelled));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return travelledDistance;
    }

    /**
     * Method is used to get total traveled duration between from and to events
     *
     * @param aFromID
     * @param aToID
     * @param aRouteID
     * @return
     */
    public long getTravelledDuration(long aFromID, long aToID, long aRouteID) {
        // Same sum-then-subtract pattern over the time-taken column. For rows "2000", "3000" and
        // "4000" the result is 9000 - 2000 = 7000. The TEXT values are read with getLong, so each
        // must hold a number.
        long travelledDuration = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String query = "SELECT " + measureTimeTaken + " FROM " + eventMeasureTable +
                    " WHERE " + measureEventID + " IN ( " + getEventIdsBetweenQuery(aFromID, aToID, aRouteID) + " )";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        travelledDuration += cursor.getLong(cursor.getColumnIndex(measureTimeTaken));
                    } while (cursor.moveToNext());
                }
                /* Below condition is used to reduce the first event duration */
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        travelledDuration -= cursor.getLong(cursor.getColumnIndex(measureTimeTaken));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return travelledDuration;
    }

    /**
     * Method is used to get travelled duration according to route id
     *
     * @param aRouteID
     * @return
     */
    public long getTravelledDuration(long aRouteID) {
        // Totals time taken over every event of the route without removing the first row, unlike
        // the windowed version.
        long travelledDuration = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String query = "SELECT " + measureTimeTaken + " FROM " + eventMeasureTable +
                    " WHERE " + measureEventID + " IN ( " + getEventIdsAgainstRouteQuery(aRouteID) + " )";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        travelledDuration += cursor.getLong(cursor.getColumnIndex(measureTimeTaken));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return travelledDuration;
    }

    /**
     * Method is used to get total stop duration between given from and to events
     *
     * @param aFromID
     * @param aToID
     * @param aRouteID
     * @return
     */
    public long getStopDuration(long aFromID, long aToID, long aRouteID) {
        // Adds up stop durations of the windowed events. Each TEXT duration is read with getLong;
        // no row is subtracted here.
        long stopDuration = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String query = "SELECT " + stopEventDuration + " FROM " + stopEventTable +
                    " WHERE " + stopEventID + " IN ( " + getEventIdsBetweenQuery(aFromID, aToID, aRouteID) + " )";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        stopDuration += cursor.getLong(cursor.getColumnIndex(stopEventDuration));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return stopDuration;
    }

    /**
     * method is used to update RouteID in Event table
     *
     * @param aFromID
     * @param aToID
     * @param aRouteID
     * @param aNewRouteID
     * @return
     */
    public int updateEventsRouteId(long aFromID, long aToID, long aRouteID, long aNewRouteID) {
        // Reassigns the route of every event in the window of aRouteID to aNewRouteID. Child rows
        // follow automatically because they reference the event, not the route. Returns the number
        // of events moved.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(eventRouteID, aNewRouteID);
            // The IN subquery is evaluated against the Event table being updated, so the window is
            // read from the event rows as they stand before this UPDATE.
            affected = database.update(eventTable, contentValues, eventID + " IN (" + getEventIdsBetweenQuery(aFromID, aToID, aRouteID) + " ) ", null);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Method is used to get event table where id is IN route associated event query
     *
     * @param aRouteID
     * @return
     */
    private String getEventIdsAgainstRouteQuery(long aRouteID) {
        // Returns the subquery text of all event ids on a route, used in IN clauses by the
        // bookmark, stop and duration queries.
        String query = "";
        try {
            query = "SELECT " + eventID + " FROM " + eventTable + " WHERE " + eventRouteID + " = " + aRouteID;
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return query;
    }

    /**
     * Method is used to get the route id according to given event id
     *
     * @param aEventID
     * @return
     */
    public long getRouteIdAgainstEvent(long aEventID) {
        // Starts at -1, which is returned when the event does not exist or the query fails.
        // Because _id is unique, the loop sees at most one row.
        long routeID = -1;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String query = "SELECT " + eventRouteID + " FROM " + eventTable +
                    " WHERE " + eventID + " = " + aEventID;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        routeID = cursor.getLong(cursor.getColumnIndex(eventRouteID));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return routeID;
    }

    public int updateStopEventToTime(StopEventDTO aStopEventDTO, long eventId) {
        // Matches stop rows by their event id, not by the stop row's own id, so every stop row of
        // that event gets the new from time, to time and duration.
        int affected = -1;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // A null DTO returns -1 before any update.
            if (aStopEventDTO == null)
                return affected;
            contentValues.put(stopEventFromTime, aStopEventDTO.getFromTime());
            contentValues.put(stopEventToTime, aStopEventDTO.getToTime());
            contentValues.put(stopEventDuration, aStopEventDTO.getDuration());
            affected = database.update(stopEventTable, contentValues, stopEventID + " = ?", new String[]{String.valueOf(eventId)});
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return affected;
    }

    /**
     * Deletes all rows from every table of the database.
     */
    public void deleteMapTables() {
        // Empties every table listed in sqlite_master with an unconditional delete and keeps the
        // schema. Unlike the other methods, failures here are only written to the log, not to the
        // exception log.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master  WHERE type='table'", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    db.delete(cursor.getString(0), null, null);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

}
