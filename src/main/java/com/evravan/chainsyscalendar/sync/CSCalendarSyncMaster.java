/*
 * Turns rows of app-defined SQLite "master" tables into calendar events, driven by a settings JSON
 * that names each table and its columns. calendarStartSync reads and parses that JSON into
 * SyncInfoDTO records and validates them, except for the json source. It then rewrites the
 * sync-info, calendar, application-info and calendar-assignment tables and stores the JSON's
 * version in preferences. Full syncs run each record's configured query, while incremental syncs
 * select only rows whose last-time column is greater than a stored time. Both paths map each
 * cursor row to a SyncTempDTO, then to an EventDTO, before EventDAO inserts them, all through the
 * database handle and SyncInfoDAO set in the constructor.
 */
package com.evravan.chainsyscalendar.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.config.CSCalendarIConfiguration;
import com.evravan.chainsyscalendar.config.CSCalendarIErrorConstant;
import com.evravan.chainsyscalendar.database.ApplicationInfoDAO;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.database.SyncInfoDAO;
import com.evravan.chainsyscalendar.dto.ApplicationInfoDTO;
import com.evravan.chainsyscalendar.dto.CalendarAssignmentDTO;
import com.evravan.chainsyscalendar.dto.CalendarDTO;
import com.evravan.chainsyscalendar.dto.EventDTO;
import com.evravan.chainsyscalendar.dto.SyncInfoDTO;
import com.evravan.chainsyscalendar.dto.SyncTempDTO;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;
import com.evravan.chainsyscalendar.utility.CSCalendarValidation;
import com.evravan.chainsyscalendar.utility.CustomException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Syncs the master table records into the calendar tables.
public class CSCalendarSyncMaster implements CSCalendarIConfiguration {
    /**
     * Tag for every Log call here. Most methods log and swallow their exceptions, so failures
     * often show only in the log and in an empty, false or null result.
     */
    private String TAG = CSCalendarSyncMaster.class.getSimpleName();
    private Context mContext;
    /**
     * Handle for all raw queries against the master tables; it is also passed to the validation
     * helpers, which check tables and columns through it.
     */
    private SQLiteDatabase mSqLiteDatabase;
    /**
     * Shared by the settings, incremental and status lookups; deleteAllTableRecords creates its
     * own instance instead.
     */
    private SyncInfoDAO syncInfoDAO;
    private EventDAO eventDAO;
    /**
     * Parses the settings JSON into sync records and also extracts its version string.
     */
    private CalendarConfigPropertiesJsonParser calendarConfigPropertiesJsonParser;
    private CSCalendarPreferenceManager csCalendarPreferenceManager;

    // Set application context and database object
    public CSCalendarSyncMaster(Context context, SQLiteDatabase sqLiteDatabase) {
        mContext = context;
        mSqLiteDatabase = sqLiteDatabase;
        syncInfoDAO = new SyncInfoDAO(context);
        eventDAO = new EventDAO(mContext);
        calendarConfigPropertiesJsonParser = new CalendarConfigPropertiesJsonParser(mContext);
        csCalendarPreferenceManager = new CSCalendarPreferenceManager(mContext);
    }


    // Reads the calendar setting json, validates it (unless the source is json) and stores the settings.
    public boolean calendarStartSync(String sourceType) throws CustomException {
        boolean result = false;
        try {
            String calendarSettingJsonString = "";
            // The source type picks which stored settings file is read; any value other than
            // "json" reads the other file.
            if (sourceType.equals("json")) {
                calendarSettingJsonString = CSCalendarUtilityManager.readAppContainerCalendarSettingJsonForInternalStorage(mContext);
            } else {
                calendarSettingJsonString = CSCalendarUtilityManager.readEChainCalendarSettingJsonForInternalStorage(mContext);
            }

            // Parse the calendar setting json.
            ArrayList<SyncInfoDTO> arrSyncDto = calendarConfigPropertiesJsonParser.calendarConfigPropertiesJsonParsing(calendarSettingJsonString);

            if (sourceType.equals("json")) {
                validationSuccess(arrSyncDto, calendarSettingJsonString, sourceType);
                result = true;
            } else {
                // For a non-json source, validation must pass before any table is rewritten; on
                // failure the stored tables are left untouched and only an error is logged.
                result = validation(arrSyncDto);
                if (result) {
                    validationSuccess(arrSyncDto, calendarSettingJsonString, sourceType);
                } else {
                    validationFailed();
                }
            }
        } catch (CustomException e) {
            // Throw the custom exception message to activity.
            throw e;
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
            result = false;
        }
        return result;
    }

    /**
     * Returns true as soon as one sync id has at least one master-table row newer than its stored
     * time; it only counts rows and writes nothing. An empty id list or any exception gives false.
     */
    public boolean checkIncrementalSync() {
        try {
            ArrayList<String> calendarSyncIdList = syncInfoDAO.getCalendarSyncIdList();

            for (int i = 0; i < calendarSyncIdList.size(); i++) {
                String calendarSyncId = calendarSyncIdList.get(i);
                SyncInfoDTO syncInfoDetails = syncInfoDAO.getCalendarSyncDetails(calendarSyncId);
                String lastSyncTime = syncInfoDAO.getCalendarLastSyncTimeBaseOnMasterTable(calendarSyncId);
                // A sync id with no stored time is skipped, and the ids after it are still
                // checked.
                if (lastSyncTime == null) {
                    continue;
                }
                // Example: if the master table holds five rows and two have a last-time value
                // greater than the stored one, the count is 2 and the method returns true without
                // checking the remaining ids.
                int masterTableCount = fetchMasterTableRecordAndMakeEventCount(lastSyncTime, syncInfoDetails);
                if (masterTableCount > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Inserts master-table rows changed since the last sync as events for the record's calendar
     * and returns them. With isExcelBased the threshold is the stored master-table-based time, and
     * that time is advanced afterwards; otherwise the threshold comes from the sync record itself
     * and nothing is advanced here. Returns null only when the excel-based stored time is missing;
     * on an exception it returns whatever list was built, possibly without inserting it.
     */
    public ArrayList<EventDTO> calendarIncrementalSync(boolean isExcelBased, SyncInfoDTO syncInfoDetails, String calendarSyncId) {
        ArrayList<EventDTO> arrEventData = new ArrayList<>();
        CalendarDAO calendarDAO = new CalendarDAO(mContext);
        String lastSyncTime;
        HashMap<String, String> hmSyncInfoId = new HashMap<>();
        try {
            // The calendar row id, display name and colour come from this lookup and are copied
            // into every event built below.
            CalendarDTO calendarDTO = calendarDAO.fetchCalendarNameBaseDetails(syncInfoDetails.getSyncCalendarId());
            if (isExcelBased) {
                // Get the last sync time from master table
                lastSyncTime = syncInfoDAO.getCalendarLastSyncTimeBaseOnMasterTable(calendarSyncId);
                if (lastSyncTime == null) {
                    return null;
                }
                arrEventData.addAll(fetchMasterTableRecordAndMakeEventList(lastSyncTime, syncInfoDetails, calendarDTO));
                // The newest time is read after the changed rows are listed, and it is saved only
                // after their insert below.
                String currentMasterTableLastRecordSyncTime = fetchMasterTableLastRecordSyncTime(syncInfoDetails);
                if (currentMasterTableLastRecordSyncTime != null && !"".equals(currentMasterTableLastRecordSyncTime)) {
                    // The map holds at most one entry: the master table's latest sync time,
                    // mapped to the calendar id. It is filled only when the master table has a
                    // non-empty latest time.
                    hmSyncInfoId.put(currentMasterTableLastRecordSyncTime, syncInfoDetails.getSyncCalendarId());
                }
            } else {
                // Get the last sync time from sync table
                lastSyncTime = syncInfoDetails.getSyncLastTime();
                // Here the list is replaced rather than added to, and the map stays empty, so no
                // stored time changes on this path.
                arrEventData = fetchMasterTableRecordAndMakeEventList(lastSyncTime, syncInfoDetails, calendarDTO);
            }
            // Stored times move forward only when at least one event was inserted; an empty change
            // set leaves the threshold where it was, so the same check runs again next time.
            if (arrEventData != null && !arrEventData.isEmpty()) {
                eventDAO.insertEventTable(arrEventData, calendarDTO.getCalendarRowId());
                eventDAO.setTransactionSuccess();

                for (Map.Entry<String, String> eventData : hmSyncInfoId.entrySet()) {
                    String key = eventData.getKey();
                    String value = eventData.getValue();
                    // The key is the master table's newest time and the value the calendar id,
                    // matching the single entry put into the map above.
                    syncInfoDAO.updateSyncInfoTableLastSyncTime(key, value);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return arrEventData;
    }

    // If validation success, it inserts the settings into the tables
    private void validationSuccess(ArrayList<SyncInfoDTO> arrSyncDto, String calendarSettingJsonString, String sourceType) {
        try {
            // Unless the source type is json, delete all existing records from the tables.
            if (!(sourceType.equals("json"))) {
                deleteAllTableRecords();
            }

            insertSettingsTable(arrSyncDto);

            CSCalendarUtilityManager.deleteCalendarSettingJsonFile(mContext, sourceType);

            // Save latest calendar setting json version in shared preference for detect current calendar mapping json is updated or not.
            setCalendarSettingJsonVersionForPreference(calendarSettingJsonString);
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    // If validation fails then it logs an error message.
    private void validationFailed() {
        try {
            Log.e(mContext.getResources().getString(R.string.cs_calendar_validation_error),
                    "Calendar validation error.Kindly check MonetaryParams and sync table and fields names");
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    // Runs the validation checks for each sync record; a record passes when any check succeeds.
    private boolean validation(ArrayList<SyncInfoDTO> arrSyncDto) {
        boolean result = false;
        try {
            for (int a = 0; a < arrSyncDto.size(); a++) {
                SyncInfoDTO syncInfoDTO = arrSyncDto.get(a);
                if (validationMonetaryParams(syncInfoDTO) || validateTableAndFields(syncInfoDTO) || startAndEndDateValidation(syncInfoDTO)) {
                    result = true;
                } else {
                    // Mark the record as invalid
                    syncInfoDTO.setSyncStatus("in_validate");
                    result = false;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    // Validates the start and end dates of the master table's first record.
    private boolean startAndEndDateValidation(SyncInfoDTO arrSyncDto) {
        boolean result = false;
        try {
            //Fetch master table first record start date and end date.
            ArrayList<String> arrStartAndEndDate = fetchMasterTableStartDateAndEndDate(arrSyncDto);
            for (int i = 0; i < arrStartAndEndDate.size(); i++) {
                //Validate Start date and end date field;
                String startAndEndDate = arrStartAndEndDate.get(i);
                long result2 = CSCalendarValidation.startAndEndDateValidation(startAndEndDate, arrSyncDto.getSyncDateFormat());
                if (result2 > 0) {
                    result = true;
                } else {
                    // If master table Start & End date for an event record is wrong returns false.
                    result = false;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    // Checks the mandatory fields; throws a CustomException when they are invalid.
    public boolean validationMonetaryParams(SyncInfoDTO syncInfoDTO) throws CustomException {
        try {
            //calendar monetary fields validation
            CalendarDTO calendarDTO = syncInfoDTO.getCalendarDTO();
            if (CSCalendarValidation.monetaryStringParamsValidation(calendarDTO.getCalendarName(),
                    calendarDTO.getCalendarDisplayName(), calendarDTO.getCalendarColor(),
                    mSqLiteDatabase, syncInfoDTO.getSyncTableName(), syncInfoDTO.getSyncSourceIdFieldName(),
                    syncInfoDTO.getSyncTitleFieldName(), syncInfoDTO.getSyncStartDateFieldName(), syncInfoDTO.getSyncEndDateFieldName(),
                    syncInfoDTO.getSyncLastTimeFieldsName(), syncInfoDTO.getSyncDescriptionFieldName(), syncInfoDTO.getSyncDurationFieldName(),
                    mContext)) {
            } else {
                // Monetary fields fails
                csCalendarPreferenceManager.setCustomException("Master table monetary fields invalid");
                throw new CustomException(CSCalendarIErrorConstant.MONETARY_FIELD, "Master table monetary fields invalid");
            }
        } catch (CustomException e) {
            // Throw the custom exception message to activity.
            throw e;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(CSCalendarIErrorConstant.ERROR, e.getMessage());
        }
        return true;
    }


    // Checks that the master table and its fields exist; throws a CustomException otherwise.
    private boolean validateTableAndFields(SyncInfoDTO syncInfoDTO) throws CustomException {
        try {
            if (CSCalendarValidation.isTableExists(mSqLiteDatabase, syncInfoDTO.getSyncTableName())) {
                if (CSCalendarValidation.validateMasterTableAndFields(mSqLiteDatabase, syncInfoDTO)) {
                    return true;
                } else {
                    csCalendarPreferenceManager.setCustomException("Master table  fields invalid");
                    throw new CustomException(CSCalendarIErrorConstant.FIELD_NOT_EXIST, "Master table  fields invalid");
                }
            } else {
                csCalendarPreferenceManager.setCustomException("Master table invalid");
                throw new CustomException(CSCalendarIErrorConstant.TABLE_NOT_EXIST, "Master table invalid");
            }
        } catch (CustomException customException) {
            throw customException;
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
            throw new CustomException(CSCalendarIErrorConstant.ERROR, e.getMessage());
        }

    }

    // This function call the insert table calls for DAO classes.
    private void insertSettingsTable(ArrayList<SyncInfoDTO> arrSyncDto) {
        try {
            syncInfoDAO.insertOrUpdateCalendarSyncInfoTable(arrSyncDto);
            syncInfoDAO.setTransactionSuccess();
            insertCalendarTable(arrSyncDto);
             insertApplicationInfoTable(arrSyncDto);
             insertCalendarAssignmentTable(arrSyncDto);
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Collects one application-info object per sync record, in the same order. The list is empty
     * only when there are no sync records, and then no DAO is created.
     */
    private void insertApplicationInfoTable(ArrayList<SyncInfoDTO> arrSyncDto) {
        try {
            ArrayList<ApplicationInfoDTO> arrApplicationInfoDTO = new ArrayList<>();
            for (int i = 0; i < arrSyncDto.size(); i++) {
                arrApplicationInfoDTO.add(arrSyncDto.get(i).getApplicationInfoDTO());
            }
            if (!arrApplicationInfoDTO.isEmpty()) {
                ApplicationInfoDAO applicationInfoDAO = new ApplicationInfoDAO(mContext);
                applicationInfoDAO.insertApplicationInfo(arrApplicationInfoDTO);
                applicationInfoDAO.setTransactionSuccess();
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Same pattern as the application-info insert: one assignment per sync record, written in one
     * call and then committed.
     */
    private void insertCalendarAssignmentTable(ArrayList<SyncInfoDTO> arrSyncDto) {
        try {
            ArrayList<CalendarAssignmentDTO> arrCalAssignDto = new ArrayList<>();
            for (int i = 0; i < arrSyncDto.size(); i++) {
                arrCalAssignDto.add(arrSyncDto.get(i).getCalendarAssignmentDTO());
            }
            if (!arrCalAssignDto.isEmpty()) {
                CalendarAssignmentDAO calendarAssignmentDAO = new CalendarAssignmentDAO(mContext);
                calendarAssignmentDAO.insertCalendarAssignmentDetails(arrCalAssignDto);
                calendarAssignmentDAO.setTransactionSuccess();
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Reads the version from the same JSON text that was parsed, so the stored version matches the
     * settings just written. A parse failure is logged and leaves the previously stored version in
     * place.
     */
    private void setCalendarSettingJsonVersionForPreference(String calendarSettingJsonString) {
        CSCalendarPreferenceManager csCalendarPreferenceManager = new CSCalendarPreferenceManager(mContext);
        try {
            String calendarMappingJsonVersion = calendarConfigPropertiesJsonParser.getCalendarMappingJsonVersion(calendarSettingJsonString);
            csCalendarPreferenceManager.setSettingJsonVersion(calendarMappingJsonVersion);
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Inserts each calendar in its own call, reusing one list that is cleared before every call,
     * and skips calendars whose sync status stored under their name is "in_validate". An exception
     * stops the loop, so calendars after the failing one are not inserted.
     */
    private void insertCalendarTable(ArrayList<SyncInfoDTO> arrSyncDto) {
        try {
            CalendarDAO calendarDAO = new CalendarDAO(mContext);
            ArrayList<CalendarDTO> arrCalendarDto = new ArrayList<>();
            for (int i = 0; i < arrSyncDto.size(); i++) {
                CalendarDTO calendarDTO = arrSyncDto.get(i).getCalendarDTO();
                String calendarSyncStatus = syncInfoDAO.getCalendarSyncStatusBaseOnCalendarName(calendarDTO.getCalendarName());
                if (calendarDTO != null && !"in_validate".equals(calendarSyncStatus)) {
                    arrCalendarDto.clear();
                    arrCalendarDto.add(calendarDTO);
                    calendarDAO.insertCalendarDetail(arrCalendarDto);
                    calendarDAO.setTransactionSuccess();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    // Insert event table details
    public ArrayList<EventDTO> fetchMasterTableRecordsAndInsertEventTableDetails(SyncInfoDTO syncInfoDetails) {
        EventDAO eventDAO = new EventDAO(mContext);
        CalendarDAO calendarDAO = new CalendarDAO(mContext);
        ArrayList<EventDTO> eventDtos = null;
        try {
            CalendarDTO calendarDTO = calendarDAO.fetchCalendarNameBaseDetails(syncInfoDetails.getSyncCalendarId());
            eventDtos = fetchMasterTableDetails(calendarDTO, syncInfoDetails);
            if (eventDtos != null && !eventDtos.isEmpty()) {
                eventDAO.insertEventTable(eventDtos, calendarDTO.getCalendarRowId());
                eventDAO.setTransactionSuccess();
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return eventDtos;
    }


    /**
     * Builds events from the stored sync details for a calendar id without inserting them; returns
     * null if a lookup throws.
     */
    private ArrayList<EventDTO> makeSyncDTOList(String syncCalendarId) {
        ArrayList<EventDTO> eventList = null;
        try {
            CalendarDAO calendarDAO = new CalendarDAO(mContext);
            CalendarDTO calendarDTO = calendarDAO.fetchCalendarNameBaseDetails(syncCalendarId);
            SyncInfoDTO syncInfoDetails = syncInfoDAO.getCalendarSyncDetails(syncCalendarId);
            eventList = fetchMasterTableDetails(calendarDTO, syncInfoDetails);
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return eventList;
    }


    /**
     * Returns the last-time value of the row with the greatest such value, or null when the table
     * is empty or the query fails. LIMIT 1 means the loop reads at most one row.
     */
    public String getMasterTableLastRecordSyncTime(SyncInfoDTO syncInfoDetails) {
        String lastSyncTime = null;
        Cursor cursor = null;
        try {
            cursor = mSqLiteDatabase.rawQuery("SELECT * FROM "
                    + syncInfoDetails.getSyncTableName() + " ORDER BY "
                    + syncInfoDetails.getSyncLastTimeFieldsName() + " DESC LIMIT 1 ", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        lastSyncTime = cursor.getString(cursor.getColumnIndex(syncInfoDetails.getSyncLastTimeFieldsName()));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastSyncTime;
    }

    /**
     * Unlike the incremental fetches, the whole SQL comes from the record's getSyncQuery, so the
     * settings decide which rows become events. An error part-way returns the events built so far,
     * and the finally block closes the cursor.
     */
    private ArrayList<EventDTO> fetchMasterTableDetails(CalendarDTO calendarDTO, SyncInfoDTO syncInfoDetails) {
        Cursor cursor = null;
        ArrayList<EventDTO> eventDtos = new ArrayList<>();
        try {
            // Query to fetch all the master table records
            cursor = mSqLiteDatabase.rawQuery(syncInfoDetails.getSyncQuery(), null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SyncTempDTO syncInfo = getSyncRecordDetailsForCursor(cursor, syncInfoDetails);
                        // Every row produces one event, even when some of its fields fell back to
                        // "".
                        EventDTO eventDTO = makeEventDTO(calendarDTO, syncInfoDetails, syncInfo);

                        eventDtos.add(eventDTO);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDtos;
    }


    /**
     * Each of the five values is read only when checkFieldValidation passes, and a failed check
     * yields "" rather than null. An exception part-way leaves the remaining values unset. For the
     * json source, the title, dates and last time are read from the column name produced by
     * CSCalendarStringSplitConcatenate, while the check itself and the source id use the
     * configured name unchanged.
     */
    private SyncTempDTO getSyncRecordDetailsForCursor(Cursor cursor, SyncInfoDTO syncInfoDetails) {
        SyncTempDTO syncInfo = new SyncTempDTO();
        try {
            String masterTableName = syncInfoDetails.getSyncTableName();
            String fieldName;
            // Read the source id when the field is valid and not null
            if (checkFieldValidation(cursor, masterTableName, syncInfoDetails.getSyncSourceIdFieldName())) {
                fieldName = syncInfoDetails.getSyncSourceIdFieldName();
                syncInfo.setEventRecordId(cursor.getString(cursor.getColumnIndex(fieldName)));
            } else {
                syncInfo.setEventRecordId("");
            }

            // Read the title when the field is valid and not null
            if (checkFieldValidation(cursor, masterTableName, syncInfoDetails.getSyncTitleFieldName())) {
                String fieldTitleName;
                // CSCalendarFragment.SOURCE_TYPE is static state of another class, so the column
                // name chosen here depends on what it holds when the sync runs.
                if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                    fieldTitleName = CSCalendarStringSplitConcatenate.fieldsSplitConcatenate(syncInfoDetails.getSyncTitleFieldName());
                    syncInfo.setEventTitle(cursor.getString(cursor.getColumnIndex(fieldTitleName)));
                } else {
                    fieldTitleName = syncInfoDetails.getSyncTitleFieldName();
                    syncInfo.setEventTitle(cursor.getString(cursor.getColumnIndex(fieldTitleName)));
                }
            } else {
                syncInfo.setEventTitle("");
            }
            // Read the start date when the field is valid and not null
            if (checkFieldValidation(cursor, masterTableName, syncInfoDetails.getSyncStartDateFieldName())) {
                String startDateField;
                if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                    startDateField = CSCalendarStringSplitConcatenate.fieldsSplitConcatenate(syncInfoDetails.getSyncStartDateFieldName());
                    syncInfo.setEventStartDate(cursor.getString(cursor.getColumnIndex(startDateField)));
                } else {
                    startDateField = syncInfoDetails.getSyncStartDateFieldName();
                    syncInfo.setEventStartDate(cursor.getString(cursor.getColumnIndex(startDateField)));
                }
            } else {
                syncInfo.setEventStartDate("");
            }
            // Read the end date when the field is valid and not null
            if (checkFieldValidation(cursor, masterTableName, syncInfoDetails.getSyncEndDateFieldName())) {
                String endDateField;
                if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                    endDateField = CSCalendarStringSplitConcatenate.fieldsSplitConcatenate(syncInfoDetails.getSyncEndDateFieldName());
                    syncInfo.setEventEndDate(cursor.getString(cursor.getColumnIndex(endDateField)));
                } else {
                    endDateField = syncInfoDetails.getSyncEndDateFieldName();

                    syncInfo.setEventEndDate(cursor.getString(cursor.getColumnIndex(endDateField)));
                }
            } else {
                syncInfo.setEventEndDate("");
            }

            // Read the last update time when the field is valid and not null
            if (checkFieldValidation(cursor, masterTableName, syncInfoDetails.getSyncLastTimeFieldsName())) {
                String lastUpdateTime;
                if (CSCalendarFragment.SOURCE_TYPE.equals("json")) {
                    lastUpdateTime = CSCalendarStringSplitConcatenate.fieldsSplitConcatenate(syncInfoDetails.getSyncLastTimeFieldsName());
                    syncInfo.setEventLastSyncTime(cursor.getString(cursor.getColumnIndex(lastUpdateTime)));
                } else {
                    lastUpdateTime = syncInfoDetails.getSyncLastTimeFieldsName();

                    syncInfo.setEventLastSyncTime(cursor.getString(cursor.getColumnIndex(lastUpdateTime)));
                }
            } else {
                syncInfo.setEventLastSyncTime("");
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return syncInfo;
    }

    /**
     * True only when the current row's value for the field is not treated as null by isNullString
     * and the field passes masterDBFieldsValidation for the table. An exception while reading is
     * logged and gives false.
     */
    private boolean checkFieldValidation(Cursor cursor, String tableName, String fieldName) {
        boolean result = false;
        try {
            String value = cursor.getString(cursor.getColumnIndex(fieldName));
            if (CSCalendarUtilityManager.isNullString(value)) {
                result = false;
            } else if (CSCalendarValidation.masterDBFieldsValidation(mSqLiteDatabase, tableName, fieldName)) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Maps a row to an event: the calendar's display name becomes the title, and the row's title
     * becomes the description. An exception stops the filling, and the partly filled event is
     * still returned and added to the list.
     */
    private EventDTO makeEventDTO(CalendarDTO calendarDTO, SyncInfoDTO syncInfoDetails, SyncTempDTO syncInfo) {
        EventDTO eventDTO = new EventDTO();
        try {
            eventDTO.setEventTitle(calendarDTO.getCalendarDisplayName());
            eventDTO.setDescription(syncInfo.getEventTitle());
            eventDTO.setCalendarId(calendarDTO.getCalendarRowId());

            // Event start date formatter while match date format changeYYYY_MM_DDFormatterToYYYY_MM_DD_HH_MM_SSFormatter(date) function.
            long calendarStartDate = CSCalendarUtilityManager.changeYYYY_MM_DDFormatterToYYYY_MM_DD_HH_MM_SSFormatter(syncInfo.getEventStartDate());
            eventDTO.setStartDateTime(calendarStartDate);
            // A missing or empty end date gives a zero-length event by reusing the start date.
            // Example: a row with only a start date gets equal start and end times.
            if (syncInfo.getEventEndDate() == null || syncInfo.getEventEndDate().equals("")) {
                long calendarEndDate = CSCalendarUtilityManager.changeYYYY_MM_DDFormatterToYYYY_MM_DD_HH_MM_SSFormatter(syncInfo.getEventStartDate());
                eventDTO.setEndDateTime(calendarEndDate);
            } else {
                // Event end date formatter while match date format changeYYYY_MM_DDFormatterToYYYY_MM_DD_HH_MM_SSFormatter(date) function.
                long calendarEndDate = CSCalendarUtilityManager.changeYYYY_MM_DDFormatterToYYYY_MM_DD_HH_MM_SSFormatter(syncInfo.getEventEndDate());
                eventDTO.setEndDateTime(calendarEndDate);
            }
            eventDTO.setDuration(0L);
            eventDTO.setTimeZone(CSCalendarUtilityManager.getDeviceTimeZone());
            // A yearly recurrence type marks the event as recurring
            if (!syncInfoDetails.getRecurrenceType().isEmpty() && syncInfoDetails.getRecurrenceType().toLowerCase().equals("yearly")) {
                eventDTO.setRecurrence(true);
            } else {
                eventDTO.setRecurrence(false);
            }
            eventDTO.setFrequency("");
            // All-day and colour come from the settings and the calendar, not the row, so they are
            // the same for every event of one record.
            eventDTO.setAllDay(syncInfoDetails.isAllDay());
            eventDTO.setEventColor(calendarDTO.getCalendarColor());
            // The source id and table tie the event back to its master row.
            eventDTO.setSourceId(syncInfo.getEventRecordId());
            eventDTO.setSourceTable(syncInfoDetails.getSyncTableName());
            eventDTO.setEventSync(true);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return eventDTO;
    }

    // Counts the master table records changed after the last sync time.
    private int fetchMasterTableRecordAndMakeEventCount(String lastSyncTime, SyncInfoDTO syncInfoDetails) {
        Cursor cursor = null;
        int count = 0;
        try {
            String queryString = "SELECT * FROM " + syncInfoDetails.getSyncTableName()
                    + " WHERE " + syncInfoDetails.getSyncLastTimeFieldsName() + ">?";
            cursor = mSqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(lastSyncTime)});
            // getCount gives the number of matching rows without stepping through them.
            count = cursor.getCount();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    // Fetch the master table records changed after the last sync time and make the event list.
    private ArrayList<EventDTO> fetchMasterTableRecordAndMakeEventList(String lastSyncTime, SyncInfoDTO syncInfoDetails, CalendarDTO calendarDTO) {
        Cursor cursor = null;
        ArrayList<EventDTO> eventDtos = new ArrayList<>();
        try {
            SyncTempDTO syncInfo;
            EventDTO eventDTO;
            String queryString = "SELECT * FROM " + syncInfoDetails.getSyncTableName()
                    + " WHERE " + syncInfoDetails.getSyncLastTimeFieldsName() + ">?";
            cursor = mSqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(lastSyncTime)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        syncInfo = getSyncRecordDetailsForCursor(cursor, syncInfoDetails);
                        eventDTO = makeEventDTO(calendarDTO, syncInfoDetails, syncInfo);
                        eventDtos.add(eventDTO);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDtos;
    }

    // Fetch master table last record sync time.
    public String fetchMasterTableLastRecordSyncTime(SyncInfoDTO syncInfoDetails) {
        String lastSyncTime = null;
        Cursor cursor = null;
        try {
            cursor = mSqLiteDatabase.rawQuery("SELECT "
                    + syncInfoDetails.getSyncLastTimeFieldsName()
                    + " FROM " + syncInfoDetails.getSyncTableName() + " ORDER BY "
                    + syncInfoDetails.getSyncLastTimeFieldsName() + " DESC LIMIT 1", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        lastSyncTime = cursor.getString(cursor.getColumnIndex(syncInfoDetails.getSyncLastTimeFieldsName()));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastSyncTime;
    }

    //Fetch master table first record start date and end date.
    public ArrayList<String> fetchMasterTableStartDateAndEndDate(SyncInfoDTO syncInfoDetails) {
        Cursor cursor = null;
        ArrayList<String> arrStartAndEndDates = new ArrayList<>();
        try {
            // Query to fetch the first master table record
            String queryString = "SELECT "
                    + syncInfoDetails.getSyncStartDateFieldName() + "," + syncInfoDetails.getSyncEndDateFieldName() + " FROM "
                    + syncInfoDetails.getSyncTableName() + " ORDER BY " + syncInfoDetails.getSyncCalendarId() + " LIMIT 1";
            cursor = mSqLiteDatabase.rawQuery(queryString, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String startDate = cursor.getString(cursor.getColumnIndex(syncInfoDetails.getSyncStartDateFieldName()));
                        String endDate = cursor.getString(cursor.getColumnIndex(syncInfoDetails.getSyncEndDateFieldName()));
                        arrStartAndEndDates.add(startDate);
                        arrStartAndEndDates.add(endDate);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrStartAndEndDates;
    }


    // Delete all records in the table
    public void deleteAllTableRecords() {
        try {
            SyncInfoDAO syncInfoDAO = new SyncInfoDAO(mContext);
            CalendarDAO calendarDAO = new CalendarDAO(mContext);
            EventDAO eventDAO = new EventDAO(mContext);
            ApplicationInfoDAO applicationInfoDAO = new ApplicationInfoDAO(mContext);
            CalendarAssignmentDAO calendarAssignmentDAO = new CalendarAssignmentDAO(mContext);

            syncInfoDAO.deleteCalendarSyncInfoRecords();
            calendarDAO.deleteCalendarTableRecords();
            eventDAO.deleteEventTableRecords();
            applicationInfoDAO.deleteApplicationInfoTableRecords();
            calendarAssignmentDAO.deleteCalendarAssignmentTableRecords();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
