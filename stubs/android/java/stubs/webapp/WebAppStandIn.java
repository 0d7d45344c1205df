/*
 * Stand-in for the hosted web app's side of the in-process LocalBroadcast exchanges: the web app's
 * JavaScript and its Cordova bridge plugin (not in this tree) answer the calendar's
 * "FetchCalendarEvents" and the map's "FetchMapRecords" requests from the records the web app
 * holds, and send "ionicNativeBroadcast" actions to the host's MainActivity.
 * Here the records are read from <filesDir>/Dyna_UI/<appId>/records/<tableName>.json
 * (a JSON array of record objects), option labels from records/<tableName>.options.json.
 */
package stubs.webapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;

public class WebAppStandIn {
    private static final String TAG = "WebAppStandIn";

    private final Context context;
    private final int appId;
    private final LocalBroadcastManager manager;

    // Both modules' requests: the calendar's "FetchCalendarEvents", the map's "FetchMapRecords".
    // Replies go back the way each module sends its requests: the calendar uses sendBroadcastSync
    // and registers its reply receivers before sending, so its replies are delivered during the
    // request's dispatch; the map uses sendBroadcast, so its replies are queued on the main looper.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRequest(intent, "FetchMapRecords".equals(intent.getAction()));
        }
    };

    private WebAppStandIn(Context context, int appId) {
        this.context = context;
        this.appId = appId;
        this.manager = LocalBroadcastManager.getInstance(context);
    }

    public static WebAppStandIn attach(Context context, int appId) {
        WebAppStandIn standIn = new WebAppStandIn(context.getApplicationContext(), appId);
        standIn.manager.registerReceiver(standIn.receiver, new IntentFilter("FetchCalendarEvents"));
        standIn.manager.registerReceiver(standIn.receiver, new IntentFilter("FetchMapRecords"));
        return standIn;
    }

    public void detach() {
        manager.unregisterReceiver(receiver);
    }

    /**
     * Sends an action to MainActivity's "ionicNativeBroadcast" receiver, as the web app does.
     * Delivered asynchronously on the main looper (idle it to deliver).
     */
    public void sendAction(String action) {
        Intent intent = new Intent("ionicNativeBroadcast");
        intent.putExtra("action", action);
        intent.putExtra("appId", appId);
        manager.sendBroadcast(intent);
    }

    private void onRequest(Intent intent, boolean map) {
        // The calendar's "Stop" comes as "userdata", not "syncInfo"; the map's "StopObserver"
        // comes as "syncInfo". Nothing runs here that either could stop.
        String syncInfo = intent.getStringExtra("syncInfo");
        if (syncInfo == null) {
            return;
        }
        try {
            JSONObject request = new JSONObject(syncInfo);
            String syncType = request.optString("syncType");
            if ("AllRecords".equals(syncType)) {
                JSONArray fetchData = request.getJSONArray("fetchData");
                for (int i = 0; i < fetchData.length(); i++) {
                    sync(fetchData.getJSONObject(i), map);
                }
            } else if ("SingleRecord".equals(syncType) && !map) {
                sendRecordDetail(request.getJSONObject("fetchData"));
            }
        } catch (JSONException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Writes the newer records of one fetchData entry and notifies the requesting module.
     * Calendar: CalendarData/<calendarName>.json, one {"records":[...]} document per line, then
     * "CalendarSyncNotification" Success/NoData/Failed. Map: MapData/<placeName>.json,
     * {"records":[{"type":<tableName>,...}]}, then "MapSyncNotification" success/nodata/failed.
     */
    private void sync(JSONObject fetch, boolean map) {
        String name = fetch.optString(map ? "placeName" : "calendarName");
        String status;
        try {
            JSONArray records = newerRecords(fetch, map ? fetch.getString("tableName") : null);
            if (records == null) {
                status = "Failed";
            } else if (records.length() == 0) {
                status = "NoData";
            } else {
                String document = new JSONObject().put("records", records).toString();
                write(new File(appDir(), (map ? "MapData/" : "CalendarData/") + name + ".json"),
                        map ? document : document + "\n");
                status = "Success";
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            status = "Failed";
        }
        Intent reply = new Intent(map ? "MapSyncNotification" : "CalendarSyncNotification");
        reply.putExtra("status", map ? status.toLowerCase(Locale.ROOT) : status);
        reply.putExtra(map ? "placeName" : "calendarName", name);
        reply.putExtra("fileName", name);
        if (map) {
            manager.sendBroadcast(reply);
        } else {
            manager.sendBroadcastSync(reply);
        }
    }

    private void sendRecordDetail(JSONObject fetch) {
        Intent reply = new Intent("CalendarRecordDetailNotification");
        String status = "Failed";
        try {
            String tableName = fetch.getString("tableName");
            JSONObject record = findRecord(tableName, fetch.getString("id"));
            if (record != null) {
                Bundle recordDetail = new Bundle();
                recordDetail.putBundle("0", toBundle(record));
                File optionsFile = new File(appDir(), "records/" + tableName + ".options.json");
                Bundle optionsMappingDetail = new Bundle();
                optionsMappingDetail.putBundle("0", optionsFile.isFile()
                        ? toBundle(new JSONObject(read(optionsFile))) : new Bundle());
                reply.putExtra("recordDetail", recordDetail);
                reply.putExtra("optionsMappingDetail", optionsMappingDetail);
                status = "Success";
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        reply.putExtra("status", status);
        manager.sendBroadcastSync(reply);
    }

    /**
     * Records of the request's table modified after its "lastmodifiedon", each whole, tagged with
     * "type" when type is not null.
     * The last fieldDetails entry is the last-modified field in both modules' requests.
     * Returns null when the table has no records file.
     */
    private JSONArray newerRecords(JSONObject fetch, String type) throws IOException, JSONException {
        JSONArray all = readTable(fetch.getString("tableName"));
        if (all == null) {
            return null;
        }
        JSONArray fields = fetch.getJSONArray("fieldDetails");
        String modifiedField = fieldName(fields.getString(fields.length() - 1));
        long since = fetch.optLong("lastmodifiedon", 0);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject record = all.getJSONObject(i);
            if (record.optLong(modifiedField, 0) <= since) {
                continue;
            }
            // The whole record: the modules read fields their request does not list (the maps'
            // place title template).
            JSONObject out = new JSONObject(record.toString());
            if (type != null) {
                out.put("type", type);
            }
            kept.put(out);
        }
        return kept;
    }

    private JSONObject findRecord(String tableName, String id) throws IOException, JSONException {
        JSONArray all = readTable(tableName);
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject record = all.getJSONObject(i);
            if (id.equals(record.optString("id", null)) || id.equals(record.optString("_id", null))) {
                return record;
            }
        }
        return null;
    }

    private static String fieldName(String field) {
        return field.startsWith("data.") ? field.substring("data.".length()) : field;
    }

    /** JSON object to Bundle: String/Integer/Long/Double/Boolean as such, objects and arrays
     *  (keyed "0","1",...) as nested Bundles; nulls are left out. */
    private static Bundle toBundle(JSONObject object) throws JSONException {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(bundle, key, object.get(key));
        }
        return bundle;
    }

    private static void put(Bundle bundle, String key, Object value) throws JSONException {
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof JSONObject) {
            bundle.putBundle(key, toBundle((JSONObject) value));
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Bundle items = new Bundle();
            for (int i = 0; i < array.length(); i++) {
                put(items, String.valueOf(i), array.get(i));
            }
            bundle.putBundle(key, items);
        }
    }

    /** The records file of a table as a JSON array, or null when there is none. */
    private JSONArray readTable(String tableName) throws IOException, JSONException {
        File file = new File(appDir(), "records/" + tableName + ".json");
        return file.isFile() ? new JSONArray(read(file)) : null;
    }

    private File appDir() {
        return new File(context.getFilesDir(), "Dyna_UI/" + appId);
    }

    private static String read(File file) throws IOException {
        try (Scanner scanner = new Scanner(file, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs(); // a failure shows as the stream's FileNotFoundException
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
