package com.evravan.chainsyscalendar.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.dto.CalendarDTO;
import com.evravan.chainsyscalendar.dto.EventDTO;
import com.evravan.chainsyscalendar.dto.SyncInfoDTO;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CSCalendar Json Request and Response parser. Parses JSON Request and Response Data.
 */
public class CSCalendarJsonTypeRequestResponseParser {

    static String TAG = "CSCalendarJsonTypeRequestResponseParser";

    private static Context mContext;

    public CSCalendarJsonTypeRequestResponseParser(Context context) {
        // The context is stored statically, so the last constructed parser's context is used by
        // every instance when inserting events.
        mContext = context;
    }

    /**
     * Method set the parameters for inner array for JSON Request body.
     *
     * @param account      calendar name
     * @param syncInfoDTO  SyncInfoDTO object contains details about sync info
     * @param request_type webserver request type
     * @return array list object contains common request details as JSONObject format, or null on error.
     */
    public static ArrayList<JSONObject> innerRequestSetForJson(String account, SyncInfoDTO syncInfoDTO, String request_type) {
        ArrayList<JSONObject> jsonObjects = null;
        try {
            jsonObjects = makeRequestForRequiredFields(account, syncInfoDTO, request_type);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return jsonObjects;
    }

    /**
     * Method make request with required fields specified in SyncInfoDTO.
     *
     * @param account      calendar name
     * @param syncInfoDTO  SyncInfoDTO object contains details about sync info.
     * @param requestType  webserver request type
     * @return array list object contains JSONObject format.
     */

    private static ArrayList<JSONObject> makeRequestForRequiredFields(String account, SyncInfoDTO syncInfoDTO, String requestType) {
        ArrayList<JSONObject> jsonObjects = new ArrayList<>();
        String fielddetails;
        JSONObject json = null;
        // Fields are sent in this order: source id, title fields, start date, last-modified time.
        // All but the source id get a "data." prefix.
        ArrayList fieldsDetails = new ArrayList<>();
        ArrayList referenceDetails = new ArrayList();
        try {
            // get details about required fields
            fieldsDetails.add(syncInfoDTO.getSyncSourceIdFieldName());
            // A title starting with '%' is a template such as "%%name,contact%%". An empty title
            // name throws here, and the returned list is then empty.
            if (syncInfoDTO.getSyncTitleFieldName().charAt(0) == '%') {
                HashMap<String, HashSet> fieldsAndTablesName = CSCalendarStringSplitConcatenate.fieldsTablesSplitConcatenate(syncInfoDTO.getSyncTitleFieldName());
                HashSet<String> fieldName = fieldsAndTablesName.get("fields_name");
                HashSet<String> tableName = fieldsAndTablesName.get("table_name");

                // These are copied from HashSets, so the order of several title fields is not
                // fixed.
                ArrayList<String> fieldDetails = new ArrayList<>(fieldName);
                ArrayList<String> tableDetails = new ArrayList<>(tableName);
                for (int num = 0; num < fieldDetails.size(); num++) {
                    fieldsDetails.add("data" + "." + fieldDetails.get(num));
                }
                // tables other than the synced table are sent as reference tables
                for (int num = 0; num < tableDetails.size(); num++) {
                    // The comparison is exact, so a table written after a space, like " contact",
                    // counts as a reference table.
                    if (!tableDetails.get(num).equals(syncInfoDTO.getSyncTableName())) {
                        referenceDetails.add(tableDetails.get(num));
                    }
                }
            } else {
                fieldsDetails.add("data" + "." + syncInfoDTO.getSyncTitleFieldName());
            }
            fielddetails = "data" + "." + syncInfoDTO.getSyncStartDateFieldName();
            String lastmodifiedon = "data" + "." + syncInfoDTO.getSyncLastTimeFieldsName();
            fieldsDetails.add(fielddetails);
            fieldsDetails.add(lastmodifiedon);

            json = new JSONObject();
            json.put("calendarName", account);
            // Server table names carry a "pfm" prefix, e.g. "contact" becomes "pfmcontact".
            json.put("tableName", ("pfm" + syncInfoDTO.getSyncTableName()));
            // A start sync always asks from time 0 and ignores any stored last sync time.
            if ("start_sync".equals(requestType)) {
                json.put("lastmodifiedon", 0);
            } else if (!TextUtils.isEmpty(syncInfoDTO.getSyncLastTime()) && !syncInfoDTO.getSyncLastTime().equals("")) {
                json.put("lastmodifiedon", Long.parseLong(syncInfoDTO.getSyncLastTime()));
            } else {
                json.put("lastmodifiedon", 0);
            }
            json.put("fieldDetails", new JSONArray(fieldsDetails));
            // The key is left out entirely when every title table is the synced table.
            if (!referenceDetails.isEmpty()) {
                json.put("referenceTableDetails", new JSONArray(referenceDetails));
            }
            jsonObjects.add(json);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return jsonObjects;
    }

    /**
     * Main Request body Body.
     *
     * @param jsonObjects common request details as JSONObject format.
     * @return main request details as string format.
     */

    public static String mainRequestForSourceJson(ArrayList<JSONObject> jsonObjects) {
        JSONObject json = null;
        String jsonobjectString = "";
        try {
            json = new JSONObject();
            // Example body: {"fetchData":[{...}],"syncType":"AllRecords"}. An empty string is
            // returned if building fails.
            json.put("fetchData", new JSONArray(jsonObjects));
            json.put("syncType", "AllRecords");
            jsonobjectString = json.toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return jsonobjectString;
    }

    /**
     * Parses the response records into events and inserts them into the database.
     *
     * @param jsonString  response data as JSON string.
     * @param syncInfoDTO SyncInfoDTO object contains details about sync info
     * @param calendarDTO calendar the events belong to
     * @return event details as array list.
     */
    public ArrayList<EventDTO> parseDetailsFromResponseAndInsertInsideDb(String jsonString, SyncInfoDTO syncInfoDTO, CalendarDTO calendarDTO) {
        EventDAO eventDAO = new EventDAO(mContext);
        ArrayList<EventDTO> event = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("records");
            for (int i = 0; i < jsonArray.length(); i++) {
                String sourceId = null, description = null, start_date = null;
                long last_modified_time = 0;
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                if (jsonObject1.has(syncInfoDTO.getSyncSourceIdFieldName())) {
                    sourceId = jsonObject1.getString(syncInfoDTO.getSyncSourceIdFieldName());
                }
                // Response keys have no "data." prefix. For a plain title the template lookup
                // yields "", so the raw title field name is read instead.
                if (jsonObject1.has(CSCalendarStringSplitConcatenate.fieldsSplitConcatenate(syncInfoDTO.getSyncTitleFieldName()))) {
                    description = jsonObject1.getString(CSCalendarStringSplitConcatenate.fieldsSplitConcatenate(syncInfoDTO.getSyncTitleFieldName()));
                } else {
                    // A record without the title key throws and ends the loop. Nothing is
                    // inserted, and an empty event list is returned.
                    description = jsonObject1.getString(syncInfoDTO.getSyncTitleFieldName());
                }
                if (jsonObject1.has(syncInfoDTO.getSyncStartDateFieldName())) {
                    // The numeric start value is kept as a yyyy-MM-dd HH:mm:ss string.
                    start_date = CSCalendarUtilityDateFormatter.getDateFormatterForYYYY_MM_DD_HH_mm_ss(jsonObject1.getLong(syncInfoDTO.getSyncStartDateFieldName()));
                }
                if (jsonObject1.has(syncInfoDTO.getSyncLastTimeFieldsName())) {
                    last_modified_time = jsonObject1.getLong(syncInfoDTO.getSyncLastTimeFieldsName());
                }

                // A record is kept only when source id, description and start date are set and the
                // last-modified time is non-zero.
                if (sourceId != null && description != null && start_date != null && last_modified_time != 0) {
                    event.add(insertRecordsInsideEventTable(sourceId, syncInfoDTO, calendarDTO, description, start_date, last_modified_time));
                }
            }
            if (!event.isEmpty()) {
                // The database is touched only when at least one event was built.
                eventDAO.insertEventTable(event, calendarDTO.getCalendarRowId());
                eventDAO.setTransactionSuccess();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            event.clear();
        }
        return event;
    }

    /**
     * Method to return event details.
     *
     * @param sourceId         id of the event
     * @param syncInfoDTO      SyncInfoDTO object contains details about sync info
     * @param calendarDTO      calendar the event belongs to
     * @param description      description for the event
     * @param startDate        date of the event
     * @param lastModifiedTime last modified time of the record
     */


    private static EventDTO insertRecordsInsideEventTable(String sourceId, SyncInfoDTO syncInfoDTO, CalendarDTO calendarDTO, String description, String startDate, long lastModifiedTime) {
        EventDTO insert_event_dto = new EventDTO();
        try {
            // The event title is the calendar's display name, and the record's title goes into the
            // description.
            insert_event_dto.setEventTitle(calendarDTO.getCalendarDisplayName());
            insert_event_dto.setDescription(description);
            insert_event_dto.setCalendarId(calendarDTO.getCalendarRowId());
            insert_event_dto.setStartDateTime(CSCalendarUtilityDateFormatter.getStringToLongConverter(startDate));
            // End equals start and duration is zero.
            insert_event_dto.setEndDateTime(CSCalendarUtilityDateFormatter.getStringToLongConverter(startDate));
            insert_event_dto.setDuration(0L);
            insert_event_dto.setTimeZone(CSCalendarUtilityManager.getDeviceTimeZone());
            // Only "yearly", in any letter case, marks the event recurring. A null recurrence type
            // throws, and the partly filled event is still returned and inserted.
            if (!syncInfoDTO.getRecurrenceType().isEmpty() && syncInfoDTO.getRecurrenceType().toLowerCase().equals("yearly")) {
                insert_event_dto.setRecurrence(true);
            } else {
                insert_event_dto.setRecurrence(false);
            }
            insert_event_dto.setFrequency("");
            insert_event_dto.setAllDay(syncInfoDTO.isAllDay());
            insert_event_dto.setEventColor(calendarDTO.getCalendarColor());
            insert_event_dto.setSourceId(sourceId);
            insert_event_dto.setSourceTable(syncInfoDTO.getSyncTableName());
            insert_event_dto.setEventSync(true);
            insert_event_dto.setLastUpdateTime(lastModifiedTime);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return insert_event_dto;
    }

    /**
     * Builds the body for a stop request.
     *
     * @return Json Body for Stop Request
     */

    public String StopRequest() {
        // Produces {"syncType":"Stop"}, or an empty string if building fails.
        JSONObject json = null;
        String jsonString = "";
        try {
            json = new JSONObject();
            json.put("syncType", "Stop");
            jsonString = json.toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return jsonString;
    }
}
