/*
 * Names the database file, its schema version, and the table and column names that DBHelper uses
 * to build its SQL, along with a few message and network type strings. All fields are implicit
 * constants, so implementing classes can use them without a prefix.
 */
package com.evravan.appContainer.db;

public interface IDBConstant {

    public static final String TBL_NET_USAGE = "net_usage_tbl";

    /**
     * Holds the same "_id" value as _ID, which DBHelper uses when it creates the net usage table.
     */
    public static final String NET_USAGE_ID = "_id";

    public static final String NET_SERVICE_URL = "url";

    public static final String NET_SEND_BYTE = "send_byte";

    public static final String NET_RECEIVE_BYTE = "receive_byte";

    public static final String NET_REQUEST_METHOD = "request_method";

    public static final String NET_EXECUTION_START_TIME = "send_time";

    public static final String NET_EXECUTION_END_TIME = "receive_time";

    public static final String NET_EXECUTION_TIME = "execution_time";

    public static final String NET_WORK_TYPE = "net_work_type";


    String DB_NAME = "appContainer.db";

    /**
     * DBHelper.onUpgrade has steps for moving from 1 to 2 and from 2 to 3, so any increase to this
     * value needs a matching new upgrade step.
     */
    int DB_VERSION = 3;

    String INSTANCE_LOGIN_TABLE = "instance_login_tbl";

    String SYNC_STATUS_TABLE = "sync_status_table";

    String SYNC_CHILD_DETAIL_TABLE = "sync_child_detail_table";

    /**
     * This id column appears in all four tables, but it is the primary key only in the login and
     * net usage tables.
     */
    String _ID = "_id";

    String INSTANCE_ID = "instance_id";

    String INSTANCE_NAME = "instance_name";

    String INSTANCE_HOST_NAME = "host_name";

    String INSTANCE_PORT = "port";

    String INSTANCE_USERNAME = "username";

    String INSTANCE_PASSWORD = "password";

    String INSTANCE_HRMS_TYPE = "hrms_type";

    String INSTANCE_SSL_STATUS = "ssl_status";

    /**
     * Both this column and login_mode are created on fresh installs and added by the version 3
     * upgrade.
     */
    String INSTANCE_SSO_URL = "sso_url";

    String INSTANCE_LOGIN_MODE = "login_mode";

    String INSTANCE_CONNECT_STATUS = "connection_status";

    String INVALID_SESSION_TOKEN = "Invalid sessiontoken";

    String JSON_SOURCE_TYPE = "json";

    String SYNC_PROCESS_NAME = "process_name";

    String SYNC_LAST_SUCCESS_SYNC_SERVER_TIME = "last_sync_server_time";

    String SYNC_LAST_SUCCESS_SYNC_LOCAL_TIME = "last_sync_local_time";

    String SYNC_STATUS = "status";

    String SYNC_MANDATORY = "mandatory";

    String SYNC_ENABLE = "enable";

    String SYNC_ID = "sync_id";

    String SYNC_CHILD_PROCESS_NAME = "sync_process_name";

    String SYNC_PROCESS_PARENT = "parent";

    /**
     * Unlike the surrounding constants, this field is named in lower camel case; its value is also
     * a single lowercase word.
     */
    String parentClassKeyName = "parentclassname";

    String SYNC_PROCESS_DISPLAY_NAME = "process_display_name";

    String SYNC_LAST_SUCCESS_RECORD_COUNT = "last_success_record_count";

    String netWorkTypeMobileData = "Mobile data";

    String netWorkTypeWifi = "Wifi";

    String SESSION_EXPIRED = "Session expired";

}
