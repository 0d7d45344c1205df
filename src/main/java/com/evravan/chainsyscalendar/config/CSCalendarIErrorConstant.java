package com.evravan.chainsyscalendar.config;

/**
 * Custom error codes for calendar
 */
public interface CSCalendarIErrorConstant {
    /**
     * SUCCESS is 5000. Each value above 5000 names a distinct failure kind.
     */
    int ERROR = 5001;//invalid error code
    int SUCCESS = 5000;//success error code
    int MONETARY_FIELD = 5002;//monetary field error code
    int TABLE_NOT_EXIST = 5003;//table not exist error code
    int FIELD_NOT_EXIST = 5004;//field not exist error code
    int CONFIG_JSON_ERROR = 5005;//main config json error code
}
