/*
 * Turns a calendar configuration JSON string into a list of SyncInfoDTO objects, one per element
 * of "calendarConfigProperties.calendarDetails", in array order.
 * calendarConfigPropertiesJsonParsing walks each element, checks required keys through
 * CSCalendarUtilityManager, and fills a CalendarDTO, a CalendarAssignmentDTO and the SyncInfoDTO
 * itself. It then hands the mapped column names to makeQuery to build a SELECT statement. Every
 * result shares one ApplicationInfoDTO holding the preference app id and the file version.
 * getCalendarMappingJsonVersion reads only that version, and returns an empty string instead of
 * throwing.
 */
package com.evravan.chainsyscalendar.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.config.CSCalendarIErrorConstant;
import com.evravan.chainsyscalendar.dto.ApplicationInfoDTO;
import com.evravan.chainsyscalendar.dto.CalendarAssignmentDTO;
import com.evravan.chainsyscalendar.dto.CalendarDTO;
import com.evravan.chainsyscalendar.dto.SyncInfoDTO;
import com.evravan.chainsyscalendar.preference.CSCalendarPreferenceManager;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;
import com.evravan.chainsyscalendar.utility.CustomException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarConfigPropertiesJsonParser {

	private String TAG = "CalendarConfigPropertiesJsonParser";
	/**
	 * Used to resolve error message strings and to build the preference manager, so it must be a
	 * valid Context before either method is called.
	 */
	private Context mContext;

	public CalendarConfigPropertiesJsonParser(Context context) {
		this.mContext = context;
	}

	/**
	 * Any failure ends the whole parse and discards entries already built. A missing mandatory
	 * field raises MONETARY_FIELD, which is rethrown unchanged. Every other problem, such as
	 * malformed JSON, a value of the wrong type, or a missing fileName, fileVersion or
	 * calendarDetails, is logged and rethrown as CONFIG_JSON_ERROR. An empty calendarDetails array
	 * returns an empty list.
	 */
	public ArrayList<SyncInfoDTO> calendarConfigPropertiesJsonParsing(
			String response) throws CustomException {
		CSCalendarPreferenceManager csCalendarPreferenceManager = new CSCalendarPreferenceManager(
				mContext);
		ArrayList<SyncInfoDTO> calendarDetailList = new ArrayList<SyncInfoDTO>();
		// One instance is created before the loop and attached to every SyncInfoDTO, so a change
		// made through any entry is seen by all of them.
		ApplicationInfoDTO applicationInfoDTO = new ApplicationInfoDTO();
		
		try 
		{
			// Empty input is rejected before JSONObject parsing; the CustomException thrown here
			// passes through the first catch clause untouched.
			if (response == null || "".equals(response)) 
			{
				throw new CustomException(
						CSCalendarIErrorConstant.CONFIG_JSON_ERROR,
						mContext.getResources().getString(
								R.string.cs_calendar_config_json_validation_error));
			}
			JSONObject jsonObj = new JSONObject(response);
			JSONObject calendatCOnfigProperties = jsonObj
					.getJSONObject("calendarConfigProperties");

			// Read only to fail when the file name is missing
			calendatCOnfigProperties.getString("fileName");
			// This version is stored as the appVersion of the shared ApplicationInfoDTO.
			String calendarMappingVersion = calendatCOnfigProperties
					.getString("fileVersion");
			JSONArray calendarDetails = calendatCOnfigProperties
					.getJSONArray("calendarDetails");
			
			applicationInfoDTO.setAppId(csCalendarPreferenceManager.getAppId());
			applicationInfoDTO.setAppVersion(calendarMappingVersion);

			for (int i = 0; i < calendarDetails.length(); i++) 
			{
				CalendarDTO calendarDTO = new CalendarDTO();
				SyncInfoDTO syncInfoDTO = new SyncInfoDTO();
				CalendarAssignmentDTO calendarAssignmentDTO = new CalendarAssignmentDTO();
				calendarAssignmentDTO.setAppId(csCalendarPreferenceManager
						.getAppId());

				JSONObject jobj = calendarDetails.getJSONObject(i);

				// When the helper reports calendarName as unavailable, the loop stops and no later
				// entry is parsed.
				if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(jobj,
						"calendarName")) 
				{
					throw new CustomException(CSCalendarIErrorConstant.MONETARY_FIELD,mContext.getResources().getString(R.string.mandatory_field_does_not_exisit));
				}
				String calendarName = jobj.getString("calendarName");
				calendarDTO.setCalendarName(calendarName);
				calendarAssignmentDTO.setCalendarName(calendarName);
				
				if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(jobj,
						"calendarDisplayName")) 
				{
					throw new CustomException(CSCalendarIErrorConstant.MONETARY_FIELD,mContext.getResources().getString(R.string.mandatory_field_does_not_exisit));
				}
				calendarDTO.setCalendarDisplayName(jobj
						.getString("calendarDisplayName"));
				
				// Optional keys are guarded with has(); when one is absent its setter is never
				// called, so the DTO keeps whatever default it has.
				if (jobj.has("calendarIcon")) {
					calendarDTO.setCalendarIcon(jobj
							.getString("calendarIcon"));
				}
				
				if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(jobj,
						"isSyncRequired")) {
					throw new CustomException(
							CSCalendarIErrorConstant.MONETARY_FIELD,
							mContext.getResources()
									.getString(
											R.string.mandatory_field_does_not_exisit));
				} else 
				{
					// org.json getBoolean accepts a JSON boolean or the strings "true"/"false" in
					// any case. Any other value throws JSONException, which ends up as
					// CONFIG_JSON_ERROR.
					calendarDTO.setSyncRequired(jobj
							.getBoolean("isSyncRequired"));
				}
				
				if (jobj.has("calendarVersion")) {
					calendarDTO.setCalendarVersion(jobj
							.getString("calendarVersion"));
				}
				
				// The calendarConfig object itself is optional. When it is present, calendarColor,
				// recurrenceType and allDayEvent are all required. When it is absent, colour,
				// visibility, recurrence and all-day are never set.
				if (jobj.has("calendarConfig")) {
					JSONObject calendarConfigObj = jobj
							.getJSONObject("calendarConfig");
					
					if (calendarConfigObj.has("calendarVisiblity")) {
						boolean isVisiable = calendarConfigObj
								.getBoolean("calendarVisiblity");
						calendarAssignmentDTO.setVisible(isVisiable);
					}
					
					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							calendarConfigObj,
							"calendarColor")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					calendarDTO.setCalendarColor(calendarConfigObj
							.getString("calendarColor"));
					
					if (calendarConfigObj.has("dateFormatter")) {
						syncInfoDTO
								.setSyncDateFormat(calendarConfigObj
										.getString("dateFormatter"));
					}
					
					if (calendarConfigObj.has("recurrence")) {
						syncInfoDTO
								.setRecurrence(calendarConfigObj
										.getBoolean("recurrence"));
					}
					
					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							calendarConfigObj,
							"recurrenceType")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					syncInfoDTO.setRecurrenceType(calendarConfigObj
							.getString("recurrenceType"));
					
					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							calendarConfigObj,
							"allDayEvent")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					syncInfoDTO
							.setAllDay(calendarConfigObj
									.getBoolean("allDayEvent"));
				}
				
				// Stays "" when databaseDetails is absent, so makeQuery then gets an empty table
				// name.
				String syncTable = "";
				if (jobj.has("databaseDetails")) 
				{
					JSONObject database_details_object = jobj
							.getJSONObject("databaseDetails");

					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							database_details_object,
							"databaseName")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					String databaseName = database_details_object
							.getString("databaseName");
					// The preference is overwritten on every entry that has databaseDetails, so
					// after the loop it holds the database name of the last such entry.
					csCalendarPreferenceManager.setMasterDataBaseName(databaseName);
					syncInfoDTO.setDataBaseName(databaseName);

					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							database_details_object,
							"tableName")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					syncTable = database_details_object
							.getString("tableName");
					syncInfoDTO.setSyncTableName(syncTable);
				}

				// These default to "" so that, without columnMappingInfo, makeQuery skips every
				// column.
				String syncTitle_type = "";
				String syncTitle = "";
				String syncSourceId = "";
				String syncStartDate = "";
				String syncEndDate = "";
				String syncLastTime = "";
				String syncDescriptionType = "";
				String syncDescription = "";
				if (jobj.has("columnMappingInfo")) 
				{
					JSONObject column_mapping_object = jobj
							.getJSONObject("columnMappingInfo");

					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							column_mapping_object,
							"sourceId")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					syncSourceId = column_mapping_object
							.getString("sourceId");
					syncInfoDTO.setSyncSourceIdFieldName(syncSourceId);
					
					
					// titleType and descriptionType go only onto the DTO and never into the
					// generated query.
					if (column_mapping_object.has("titleType")) {
						syncTitle_type = column_mapping_object
								.getString("titleType");
						syncInfoDTO.setTitleTypeFieldName(syncTitle_type);
					}
					
					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							column_mapping_object,
							"title")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					syncTitle = column_mapping_object
							.getString("title");
					syncInfoDTO.setSyncTitleFieldName(syncTitle);
					
					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							column_mapping_object,
							"startDate")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					syncStartDate = column_mapping_object
							.getString("startDate");
					syncInfoDTO.setSyncStartDateFieldName(syncStartDate);
					
					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							column_mapping_object,
							"endDate")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					syncEndDate = column_mapping_object
							.getString("endDate");
					syncInfoDTO.setSyncEndDateFieldName(syncEndDate);
					
					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							column_mapping_object,
							"lastSyncTime")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					syncLastTime = column_mapping_object
							.getString("lastSyncTime");
					syncInfoDTO.setSyncLastTimeFieldsName(syncLastTime);
					
					if (column_mapping_object
							.has("descriptionType")) 
					{
						syncDescriptionType = column_mapping_object
								.getString("descriptionType");
						syncInfoDTO.setSyncDescriptionType(syncDescriptionType);
					}
					
					if (!CSCalendarUtilityManager.isMandatoryFiledAvailabilityCheck(
							column_mapping_object,
							"description")) {
						throw new CustomException(
								CSCalendarIErrorConstant.MONETARY_FIELD,
								mContext.getResources()
										.getString(
												R.string.mandatory_field_does_not_exisit));
					}
					syncDescription = column_mapping_object
							.getString("description");
					syncInfoDTO.setSyncDescriptionFieldName(syncDescription);
					
					if (column_mapping_object.has("eventDetails")) {
						// eventDetails must be a JSON array; it is stored as its JSON text, or ""
						// when absent. If columnMappingInfo is missing entirely, neither this
						// setter nor the actionDetails one is called.
						syncInfoDTO.setSyncEventDetailsObject(column_mapping_object
								.getJSONArray("eventDetails").toString());
					} else {
						syncInfoDTO.setSyncEventDetailsObject("");
					}
					
					if (column_mapping_object.has("actionDetails")) {
						syncInfoDTO.setSyncActionDetailsObject(column_mapping_object
								.getJSONArray("actionDetails").toString());
					} else
						syncInfoDTO.setSyncActionDetailsObject("");
				}
				
				// Only the title, source id, start, end, last-sync and description names feed the
				// query, in that fixed order.
				String syncQuery = makeQuery(syncTable, syncTitle, syncSourceId,
						syncStartDate, syncEndDate, syncLastTime,
						syncDescription);
				syncInfoDTO.setSyncQuery(syncQuery);
				// The calendar name doubles as the sync calendar id. Each new entry starts with
				// status "start", online mode on and an empty last sync time.
				syncInfoDTO.setSyncCalendarId(calendarDTO.getCalendarName());
				syncInfoDTO.setSyncStatus("start");
				syncInfoDTO.setOnLineMode(true);
				syncInfoDTO.setSyncLastTime("");
				syncInfoDTO.setCalendarDTO(calendarDTO);
				syncInfoDTO.setApplicationInfoDTO(applicationInfoDTO);
				syncInfoDTO.setCalendarAssignmentDTO(calendarAssignmentDTO);
				calendarDetailList.add(syncInfoDTO);

			}
		} 
		catch (CustomException e) 
		{
			// Rethrown as is, so a mandatory-field error keeps its own code instead of being
			// replaced by the generic JSON error below.
			throw e;
		} 
		catch (Exception e) 
		{
			// The stack trace is logged at debug level before the cause is replaced by the generic
			// configuration error.
			Log.d(TAG, Log.getStackTraceString(e));
			throw new CustomException(
					CSCalendarIErrorConstant.CONFIG_JSON_ERROR,
					mContext.getResources().getString(
							R.string.cs_calendar_config_json_validation_error));
		}
		return calendarDetailList;
	}

	// Create the query
	private String makeQuery(String tableName, String syncTitle,
			String syncSourceId, String syncStartDate, String syncEndDate,
			String syncLastTime, String syncDescription) {

		// Appends each non-empty column name after a comma. For example, title "subject", sourceId
		// "id", startDate "start" with the other names empty and table "tasks" traces to " SELECT
		// subject,id,start FROM tasks".
		String query = null;
		try {

			query = " SELECT ";
			if (!TextUtils.isEmpty(syncTitle)) {
				query = " SELECT " + syncTitle;
			}
			if (!TextUtils.isEmpty(syncSourceId)) {
				query = query + "," + syncSourceId;
			}
			if (!TextUtils.isEmpty(syncStartDate)) {
				query = query + "," + syncStartDate;
			}
			if (!TextUtils.isEmpty(syncEndDate)) {
				query = query + "," + syncEndDate;
			}
			if (!TextUtils.isEmpty(syncLastTime)) {
				query = query + "," + syncLastTime;
			}
			if (!TextUtils.isEmpty(syncDescription)) {
				query = query + "," + syncDescription;
			}
			// The table name is appended as given, with no emptiness check, unlike the columns.
			query = query + " FROM " + tableName;
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return query;
	}
	
	/**
	 * Returns the fileVersion string, or "" for null or empty input or for any parse failure; it
	 * never throws.
	 */
	public String getCalendarMappingJsonVersion(String response) 
	{
		String calendarMappingVersion = "";
		try 
		{
			if (response == null || "".equals(response)) 
			{
				return calendarMappingVersion;
			}

			JSONObject jsonObj = new JSONObject(response);
			JSONObject calendatCOnfigProperties = jsonObj
					.getJSONObject("calendarConfigProperties");
			// The same fileName requirement as the main parser applies here: if fileName is
			// missing, the exception lands in the catch clause and "" is returned.
			calendatCOnfigProperties.getString("fileName");
			calendarMappingVersion = calendatCOnfigProperties
					.getString("fileVersion");
		} 
		catch (Exception e) 
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return calendarMappingVersion;
	}
}
