/*
 * Holds the table and column names for the local SQLite schema and the CREATE TABLE statements
 * built from them, so classes that implement this interface, such as LocationDAO, can use the
 * names unqualified. Assignments links Apps rows to PlaceCategory rows, and Locations and Sync
 * rows each point at one PlaceCategory row. Every such link targets the referenced table's _id row
 * id, with ON DELETE CASCADE so that deleting a parent row removes the rows that depend on it.
 */
package norlatro.db;

public interface DBConstants {

	String appsTable = "Apps";
	/**
	 * Every table names its row id _id, so queries that join tables must qualify it; the
	 * LocationDAO joins select only the Locations copy.
	 */
	String appTableRowId = "_id";
	String appId = "app_id";
	String appVersion = "app_version";
	String appName = "app_name";

	String assignmentsTable = "Assignments";
	String assignmentTableRowId = "_id";
	/**
	 * Holds an Apps._id row id, not the app_id value, as the foreign key below states.
	 */
	String assignmentAppId = "app_id";
	String assignmentPlaceCategoryId = "place_category_id";

	String createAppsTableQuery = "CREATE TABLE " + appsTable + "("+ appTableRowId + " INTEGER PRIMARY KEY,"+ appId + " INTEGER,"+ appVersion + " TEXT,"+ appName + " TEXT );";

	/**
	 * placeCategoryTable is declared further down, so it is reached through the qualified
	 * DBConstants name, because a simple-name forward reference in a field initializer does not
	 * compile. Both values are compile-time constants, so the full text is still fixed at compile
	 * time. SQLite applies the cascade rules only when foreign key enforcement is on for the
	 * connection.
	 */
	String createAssignmentsTableQuery = "CREATE TABLE " + assignmentsTable + "("+ assignmentTableRowId + " INTEGER PRIMARY KEY,"+ assignmentAppId + " INTEGER,"+ assignmentPlaceCategoryId + " INTEGER,FOREIGN KEY("+ assignmentAppId + ") REFERENCES "+ appsTable + "("+ appTableRowId + ") ON DELETE CASCADE,FOREIGN KEY("+ assignmentPlaceCategoryId + ") REFERENCES "+ DBConstants.placeCategoryTable+ "(" + DBConstants.placeCategoryTableRowId + ") ON DELETE CASCADE);";

	String placeCategoryTable = "PlaceCategory";
	String placeCategoryTableRowId = "_id";
	String objectId = "object_id";
	/**
	 * Unlike the place_category_id columns in Assignments, Locations and Sync, which hold a
	 * PlaceCategory _id, this column in PlaceCategory itself is TEXT and holds a separate
	 * identifier.
	 */
	String placeCategoryId = "place_category_id";
	String placeCategoryName = "place_category_name";
	String placeCategoryTitle = "place_category_title";
	String placeCategoryDisplayName = "place_category_display_name";
	String placeCategoryVersion = "place_category_version";
	String placeCategoryIcon = "icon";
	String placeCategoryColor = "color";
	/**
	 * The enabled flags are stored as INTEGER, and LocationDAO turns them into booleans through
	 * UtilityManager.getBoolean when it reads them.
	 */
	String nearbyEnabled = "nearby_enabled";
	String searchListEnabled = "search_list_enabled";
	String navigationEnabled = "navigation_enabled";
	String previewEnabled = "preview_enabled";
	String placeShareEnabled = "place_share_enabled";

	String createPlaceCategoryTableQuery = "CREATE TABLE "
			+ placeCategoryTable + "("
			+ placeCategoryTableRowId + " INTEGER PRIMARY KEY,"
			+ objectId + " INTEGER,"
			+ placeCategoryId + " TEXT,"
			+ placeCategoryName + " TEXT,"
			+ placeCategoryTitle + " TEXT,"
			+ placeCategoryDisplayName + " TEXT,"
			+ placeCategoryVersion + " TEXT,"
			+ placeCategoryIcon + " TEXT,"
			+ placeCategoryColor + " TEXT,"
			+ nearbyEnabled + " INTEGER,"
			+ searchListEnabled + " INTEGER,"
			+ navigationEnabled + " INTEGER,"
			+ previewEnabled + " INTEGER,"
			+ placeShareEnabled + " INTEGER );";

	String locationsTable = "Locations";
	String locationTableRowId = "_id";
	/**
	 * Joins match this column against PlaceCategory._id, and deleting locations by category
	 * filters on it as well.
	 */
	String locationPlaceCategoryId = "place_category_id";
	String locationTitle = "title";
	String locationAddress = "address";
	String locationLatitude = "latitude";
	String locationLongitude = "longitude";
	String locationObjectId = "object_id";
	/**
	 * LocationDAO.insertLocations uses source_id together with the place category to decide
	 * between updating an existing row and inserting a new one.
	 */
	String locationSourceId = "source_id";
	String locationPlaceId = "place_id";

	String createLocationsTableQuery = "CREATE TABLE " + locationsTable + "("
			+ locationTableRowId + " INTEGER PRIMARY KEY,"
			+ locationPlaceCategoryId + " INTEGER,"
			+ locationTitle + " TEXT,"
			+ locationAddress + " TEXT,"
			+ locationLatitude + " INTEGER,"
			+ locationLongitude + " INTEGER,"
			+ locationObjectId + " INTEGER,"
			+ locationSourceId + " TEXT,"
			+ locationPlaceId + " TEXT,"
			+ "FOREIGN KEY(" + locationPlaceCategoryId + ") REFERENCES "
			+ placeCategoryTable + "(" + placeCategoryTableRowId + ") ON DELETE CASCADE);";

	String syncTable = "Sync";
	String syncTableRowId = "_id";
	String syncPlaceCategoryId = "place_category_id";
	String syncSourceId = "source_id";
	String syncSourceDatabaseName = "source_database_name";
	String syncSourceTableName = "source_table_name";
	String syncDisplayDetails = "display_details";
	String syncRequired = "sync_required";
	String lastSyncTimeField = "last_sync_time_field";
	String lastSyncTime = "last_sync_time";
	String syncStatus = "sync_status";
	String syncCompletedTime = "sync_completed_time";

	String createSyncTableQuery = "CREATE TABLE " + syncTable + "("
			+ syncTableRowId + " INTEGER PRIMARY KEY,"
			+ syncPlaceCategoryId + " INTEGER,"
			+ syncSourceId + " TEXT,"
			+ syncSourceDatabaseName + " TEXT,"
			+ syncSourceTableName + " TEXT,"
			+ syncDisplayDetails + " TEXT,"
			+ syncRequired + " INTEGER,"
			+ lastSyncTimeField + " TEXT,"
			+ lastSyncTime + " INTEGER,"
			+ syncStatus + " TEXT,"
			+ syncCompletedTime + " TEXT,"
			+ "FOREIGN KEY(" + syncPlaceCategoryId + ") REFERENCES "
			+ placeCategoryTable + "(" + placeCategoryTableRowId + ") ON DELETE CASCADE);";
}
