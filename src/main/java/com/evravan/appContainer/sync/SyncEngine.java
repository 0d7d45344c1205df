/*
 * Downloads one app's bundle from the server and then records the sync time for it. startSync runs
 * the download and then the status update, so a download that throws never touches the status row.
 * The download posts a request built by DynaZipRequestBuilder and reads the first JSON value of
 * the reply. An object is a status envelope, while any other value leads to a second post that
 * saves the file. moveDbFile separately passes the app config JSON to AppConfigResponseHandler.
 */
package com.evravan.appContainer.sync;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.evravan.appContainer.config.IConfiguration;
import com.evravan.appContainer.db.SyncStatusDAO;
import com.evravan.appContainer.dto.SyncStatusDTO;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;
import com.evravan.appContainer.util.Utility;
import com.evravan.appContainer.util.WebServiceHelper;
import com.evravan.appContainer.util.WebServiceURL;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>
 * The Class SyncEngine.
 */
public class SyncEngine implements IConfiguration, IErrorConstant {

    /**
     * The TAG
     */
    private static String TAG = SyncEngine.class.getSimpleName();

    /**
     * The m context.
     */
    private Context mContext;

    /**
     * Whether the zip file has been downloaded.
     */
    private boolean mAlreadyDownloaded = false;

    public SyncEngine(Context context) {
        this.mContext = context;
    }

    /**
     * Start sync.
     *
     * @param syncStatusDTO the sync status dto
     * @throws CustomException the integration agent exception
     */
    public void startSync(SyncStatusDTO syncStatusDTO) throws CustomException {
        // Order matters here: the completion timestamp is written only after a download step that
        // did not throw.
        try {
            downloadDynaAppZip(syncStatusDTO);
            updateBatchCompletion(syncStatusDTO);

        } catch (CustomException customException) {
            throw customException;
        }
    }

    private void downloadDynaAppZip(SyncStatusDTO syncStatusDTO) throws CustomException {
        try {
            WebServiceHelper webServiceHelper = new WebServiceHelper();
            //accept the web serice URL for zip file
            String webServiceUrl = WebServiceURL.getZipFileURL(mContext);

            DynaZipRequestBuilder dynaZipRequestBuilder = new DynaZipRequestBuilder(mContext);
            // The request carries the record's sync id as appId, together with the stored org id
            // and token.
            String input = dynaZipRequestBuilder.getDynaZipRequest(syncStatusDTO.getSyncid());

            String response = webServiceHelper.doPost(webServiceUrl, input);
            try {
                // nextValue reads only the first JSON value of the reply. A JSON object is taken
                // as a status envelope, and any other value goes to the file download. Text the
                // tokener cannot read ends in the ERROR catch below.
                Object json = new JSONTokener(response).nextValue();
                JSONObject jsonObject;
                if (json instanceof JSONObject) {
                    jsonObject = new JSONObject(String.valueOf(json));
                    String status = jsonObject.getString("status");
                    status = status.toLowerCase();
                    // A success status inside an object returns without downloading and without
                    // setting mAlreadyDownloaded, but startSync still records completion.
                    if (status.equals("success")) {
                        //do nothing
                    } else {
                        String message = jsonObject.getString("message");
                        // These two exact messages map to OAUTH_EXPIRED so a caller can treat them
                        // as a lost session; any other message becomes STATUS_FAILURE.
                        if (message.equals("Invalid sessiontoken") || message.equals("Session expired")) {
                            throw new CustomException(OAUTH_EXPIRED, message);
                        } else
                            throw new CustomException(STATUS_FAILURE, message);
                    }
                } else {
                    //Get zip files
                    webServiceHelper.doPostDownloadFile(mContext, webServiceUrl, input, syncStatusDTO.getSyncProcessName());
                    // The same URL and body were just posted again through the file-download call,
                    // with the sync process name passed along. The flag is set only after that
                    // call returns.
                    mAlreadyDownloaded = true;
                }


            } catch (CustomException customException) {
                // Rethrown as-is so that the generic catch below does not rewrap it as ERROR.
                throw customException;
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                throw new CustomException(ERROR, e.getLocalizedMessage());
            }
        } catch (CustomException customException) {
            throw customException;
        }

    }

    /**
     * Reads the app config JSON through Utility and passes it to
     * AppConfigResponseHandler.parseAppConfig. Failures are only logged.
     */
    private void moveDbFile() {

        try {
            String response = Utility.readAppConfigJson(mContext);
            AppConfigResponseHandler configResponseHandler = new AppConfigResponseHandler(mContext);
            configResponseHandler.parseAppConfig(response);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }


    }

    /**
     * Update batch completion.
     *
     * @param syncStatusDTO the sync status dto
     */
    private void updateBatchCompletion(SyncStatusDTO syncStatusDTO) {
        // Stores the local time in millis and Utility's formatted date as strings, with a success
        // count of 1, keyed by sync process name. A failure is logged and not rethrown, so
        // startSync still completes normally.
        try {
            ContentValues values = new ContentValues();
            long timeStamp = Utility.getCurrentTimeAndMillis();

            SyncStatusDAO syncStatusDAO = new SyncStatusDAO(mContext);
            values.put("last_sync_local_time", String.valueOf(timeStamp));
            values.put("last_sync_server_time", Utility.getCurrentDateAndTime());
            values.put("last_success_record_count", String.valueOf(1));
            syncStatusDAO.updateSyncStatus(syncStatusDTO.getSyncProcessName(), values);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

}
