/*
 * Turns a JSON configuration string into an AppDTO holding the app name, id and configuration
 * version. It also adds one PlaceCategoryDTO for each entry of place_category_details, each
 * carrying a SyncDTO with its sync settings and source database details. A null or empty string
 * yields an AppDTO with nothing set, not an error.
 */
package norlatro.util;

import norlatro.dto.AppDTO;
import norlatro.dto.PlaceCategoryDTO;
import norlatro.dto.SyncDTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapConfigParser
{
    public AppDTO parse(final String mapConfiguration) throws Exception
    {
        AppDTO appDTO = new AppDTO();
        if (mapConfiguration != null && !mapConfiguration.isEmpty())
        {
            // Every key is read with the throwing getters, so a missing key or a wrong type raises
            // a JSONException that leaves parse, and no partial AppDTO is returned.
            JSONObject jsonObjectMapConfig = new JSONObject(mapConfiguration);
            appDTO.setAppName(jsonObjectMapConfig.getString("app_name"));
            appDTO.setAppId(jsonObjectMapConfig.getInt("app_id"));
            appDTO.setAppVersion(jsonObjectMapConfig.getString("configuration_version"));
            JSONArray jsonArrayEventCategory = jsonObjectMapConfig.getJSONArray("place_category_details");
            ArrayList<PlaceCategoryDTO> placeCategoryDTOArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArrayEventCategory.length(); i++)
            {
                JSONObject jsonObjectPlaceCategory = jsonArrayEventCategory.getJSONObject(i);
                PlaceCategoryDTO placeCategoryDTO = new PlaceCategoryDTO();
                placeCategoryDTO.setObjectId(jsonObjectPlaceCategory.getInt("object_id"));
                // Joins object_id and place_category_field_id with an underscore, so 3 and 7 give
                // "3_7" and categories that share an object id still get distinct ids.
                placeCategoryDTO.setPlaceCategoryId(jsonObjectPlaceCategory.getInt("object_id") + "_" + jsonObjectPlaceCategory.getInt("place_category_field_id"));
                placeCategoryDTO.setPlaceCategoryName(jsonObjectPlaceCategory.getString("place_category_name"));
                placeCategoryDTO.setPlaceCategoryTitle(jsonObjectPlaceCategory.getString("place_category_title"));
                placeCategoryDTO.setPlaceCategoryDisplayName(jsonObjectPlaceCategory.getString("place_category_display_name"));
                placeCategoryDTO.setPlaceCategoryVersion(jsonObjectPlaceCategory.getString("place_category_version"));
                placeCategoryDTO.setIcon(jsonObjectPlaceCategory.getString("icon"));
                placeCategoryDTO.setColor(jsonObjectPlaceCategory.getString("color"));
                placeCategoryDTO.setNearbyEnabled(jsonObjectPlaceCategory.getBoolean("nearby_enabled"));
                placeCategoryDTO.setSearchListEnabled(jsonObjectPlaceCategory.getBoolean("search_list_enabled"));
                placeCategoryDTO.setNavigationEnabled(jsonObjectPlaceCategory.getBoolean("navigation_enabled"));
                placeCategoryDTO.setPreviewEnabled(jsonObjectPlaceCategory.getBoolean("preview_enabled"));
                placeCategoryDTO.setPlaceShareEnabled(jsonObjectPlaceCategory.getBoolean("place_share_enabled"));
                // The sync fields are read from the same category object as the display fields.
                SyncDTO syncDTO = new SyncDTO();
                syncDTO.setSourceId(jsonObjectPlaceCategory.getString("source_id"));
                syncDTO.setLastSyncTimeField(jsonObjectPlaceCategory.getString("last_sync_time"));
                syncDTO.setDisplayDetails(jsonObjectPlaceCategory.getString("display_details"));
                syncDTO.setSyncRequired(jsonObjectPlaceCategory.getBoolean("sync_required"));
                // The database and table names sit in a nested database_details object, not on the
                // category itself.
                JSONObject jsonObjectDatabaseDetails = jsonObjectPlaceCategory.getJSONObject("database_details");
                syncDTO.setSourceDatabaseName(jsonObjectDatabaseDetails.getString("database_name"));
                syncDTO.setSourceTableName(jsonObjectDatabaseDetails.getString("table_name"));
                placeCategoryDTO.setSyncDTO(syncDTO);
                placeCategoryDTOArrayList.add(placeCategoryDTO);
            }
            // The list is attached after the loop, so an empty place_category_details array gives
            // an empty list, not null.
            appDTO.setPlaceCategoryDTOArrayList(placeCategoryDTOArrayList);
        }
        return appDTO;
    }
}
