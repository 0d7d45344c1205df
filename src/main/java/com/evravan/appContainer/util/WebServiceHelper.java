/*
 * Sends JSON over HTTP POST and either returns the response text or saves a zip response and
 * unpacks it into app storage. doPost and doPostDownloadFile set up the connection the same way: a
 * User-agent built from app name, app version, OS version and the system http.agent, a JSON
 * content type, and the shared timeouts. The two private helpers wrap each request.
 * getRequestDetails stamps the start time and sent size before the body is written.
 * getResponseDetails later adds end time, elapsed time, received size and network type, and the
 * record is then stored through Utility. Failures are rethrown as CustomException with an error
 * code from IErrorConstant.
 */
package com.evravan.appContainer.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.evravan.appContainer.R;
import com.evravan.appContainer.dto.NetUsageDTO;
import com.evravan.appContainer.main.AppSingleton;
import com.google.android.gms.common.util.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public class WebServiceHelper implements IErrorConstant {
    /**
     * Both timeouts are 60,000 ms (60 seconds) and are applied separately, one to opening the
     * connection and one to reading.
     */
    private static int CONNECTION_TIMEOUT = 1000 * 60;
    private static int READ_TIMEOUT = 1000 * 60;
    private static final int BUFFER_SIZE = 1024 * 4;
    private static String TAG = WebServiceHelper.class.getSimpleName();

    /**
     * Returns the whole response body as text, but only when the status is 200; every failure
     * surfaces as a CustomException.
     */
    public String doPost(String url, String requestJsonData) throws CustomException {
        URL mUrl = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        OutputStreamWriter out = null;
        NetUsageDTO netUsageDTO;
        try {
            PackageInfo pInfo = AppSingleton.appSingleton.mContext.getPackageManager().getPackageInfo(AppSingleton.appSingleton.mContext.getPackageName(), 0);
            String version = pInfo.versionName;
            String appName = AppSingleton.appSingleton.mContext.getResources().getString(R.string.app_name);
            String osVersion = Utility.getOSVersionNumber();
            mUrl = new URL(url);
            urlConnection = (HttpURLConnection) mUrl.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // Example: app name "X", version "1.2" and OS version "10" give "X/1.2 Android/10 "
            // followed by the system http.agent value.
            urlConnection.setRequestProperty("User-agent", appName + "/" + version + " Android/" + osVersion + " " + System.getProperty("http.agent"));
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            // Taken before the body is written, so the elapsed time later includes upload, server
            // time and download; sent bytes use the platform default charset.
            netUsageDTO = getRequestDetails(requestJsonData.getBytes().length, url, "POST");
            out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(requestJsonData);
            out.flush();
            out.close();
            // getResponseCode sends the already-closed body and blocks until the status line
            // arrives or the read timeout expires.
            int status = urlConnection.getResponseCode();
            // Any code other than exactly 200, including other 2xx codes, is an error here, and
            // the server's reason phrase becomes the message.
            if (status != 200) {
                throw new CustomException(WEB_SERVICE_ERROR, urlConnection.getResponseMessage());
            }

            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a "\n", so "a\r\nb" comes back as "a\nb\n": the result always
                // ends in a newline when it is not empty.
                stringBuilder.append(line + "\n");
            }
            reader.close();
            // Usage is stored only on this success path; received bytes are measured on the
            // rebuilt string, not on the raw stream.
            Utility.insertNetUsageDBValues(getResponseDetails(netUsageDTO, stringBuilder.toString().getBytes().length), AppSingleton.appSingleton.mContext);
            return stringBuilder.toString();
        } catch (MalformedURLException e) {
            throw new CustomException(WRONG_URL, Alert.getErrorMessageFromErrorCode(WRONG_URL));
        } catch (SSLHandshakeException e) {
            throw new CustomException(SSL_ERROR, Alert.getErrorMessageFromErrorCode(SSL_ERROR));
        } catch (UnknownHostException e) {
            throw new CustomException(UNKNOWN_HOST, e.getLocalizedMessage());
        } catch (SocketTimeoutException e) {
            throw new CustomException(SOCKET_CONNECTION_TIME_OUT, Alert.getErrorMessageFromErrorCode(SOCKET_CONNECTION_TIME_OUT));
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IO, Alert.getErrorMessageFromErrorCode(IO));
        } catch (CustomException exception) {
            throw exception;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(WEB_SERVICE_ERROR, Alert.getErrorMessageFromErrorCode(WEB_SERVICE_ERROR));
        } finally {
            // Runs on success and on every failure, after any return value or exception has been
            // decided.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * Posts the JSON, saves the 200 response as <appName>.zip in the app's files directory,
     * unpacks it into the Dyna_UI folder there, then deletes the zip; appName only names the file,
     * while the app_name resource goes into the User-agent.
     */
    public void doPostDownloadFile(Context context, String url, String requestJsonData, String appName) throws CustomException {
        URL mUrl = null;
        HttpURLConnection urlConnection = null;
        OutputStreamWriter out = null;
        NetUsageDTO netUsageDTO;
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String osName = context.getResources().getString(R.string.app_name);
            String osVersion = Utility.getOSVersionNumber();
            mUrl = new URL(url);
            urlConnection = (HttpURLConnection) mUrl.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("User-agent", osName + "/" + version + " Android/" + osVersion + " " + System.getProperty("http.agent"));
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            netUsageDTO = getRequestDetails(requestJsonData.getBytes().length, url, "POST");
            out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(requestJsonData);
            out.flush();
            out.close();
            int status = urlConnection.getResponseCode();
            if (status != 200) {
                throw new CustomException(WEB_SERVICE_ERROR, urlConnection.getResponseMessage());
            }
            InputStream in = urlConnection.getInputStream();
            // The whole response is buffered in memory, so its length is the exact received byte
            // count used for the usage record.
            byte[] b = IOUtils.toByteArray(in);
            Utility.insertNetUsageDBValues(getResponseDetails(netUsageDTO, b.length), AppSingleton.appSingleton.mContext);
            // Save the downloaded zip, extract it into Dyna_UI and remove the archive
            ContextWrapper cw = new ContextWrapper(context);
            // The zip name comes from the appName argument, so a second download for the same name
            // overwrites the first.
            FileOutputStream fos = new FileOutputStream(new File(cw.getFilesDir().getPath() + "/" + appName + ".zip"));
            try {
                fos.write(b);
                File file = new File(cw.getFilesDir().getPath() + "/" + appName + ".zip");
                File destinationFile = new File(cw.getFilesDir().getPath() + "/Dyna_UI");
                Utility.unzipFile(file, destinationFile);
                file.delete();
            } finally {
                fos.close();
            }
            in.close();
        } catch (MalformedURLException e) {
            throw new CustomException(WRONG_URL,
                    Alert.getErrorMessageFromErrorCode(WRONG_URL));
        } catch (SSLHandshakeException e) {
            throw new CustomException(SSL_ERROR,
                    Alert.getErrorMessageFromErrorCode(SSL_ERROR));
        } catch (UnknownHostException e) {
            throw new CustomException(UNKNOWN_HOST,
                    Alert.getErrorMessageFromErrorCode(UNKNOWN_HOST));
        } catch (SocketTimeoutException e) {
            throw new CustomException(SOCKET_CONNECTION_TIME_OUT,
                    Alert.getErrorMessageFromErrorCode(SOCKET_CONNECTION_TIME_OUT));
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(IO,
                    Alert.getErrorMessageFromErrorCode(IO));
        } catch (CustomException exception) {
            throw exception;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new CustomException(WEB_SERVICE_ERROR,
                    Alert.getErrorMessageFromErrorCode(WEB_SERVICE_ERROR));
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }
    /**
     * Builds the first half of a usage record; any exception is logged and the partly filled
     * record is still returned, so callers never get null.
     */
    private NetUsageDTO getRequestDetails(int byteLength, String url, String requestType) {
        NetUsageDTO netUsageDTO = new NetUsageDTO();
        try {
            long start = System.currentTimeMillis();
            netUsageDTO.setStartTimeInMilliseconds(start);
            netUsageDTO.setServiceUrl(url);
            netUsageDTO.setSendByte(byteLength);
            netUsageDTO.setExecutionStartTime(Utility.getNetUsageDbDateFormatter(start));
            netUsageDTO.setRequestMethod(requestType);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return netUsageDTO;
    }

    /**
     * Completes the record from its stored start time; for example, a start of 1000 and an end of
     * 1450 give an execution time of 450 ms. Network type is read through the singleton's context,
     * not the caller's.
     */
    private NetUsageDTO getResponseDetails(NetUsageDTO netUsageDTO, int byteLength) {
        long start = netUsageDTO.getStartTimeInMilliseconds();
        try {
            long end = System.currentTimeMillis();
            netUsageDTO.setReceiveByte(byteLength);
            netUsageDTO.setExecutionEndTime(Utility.getNetUsageDbDateFormatter(end));
            netUsageDTO.setExecutionTime(end - start);
            netUsageDTO.setNetWorkType(Utility.getNetworkType(AppSingleton.appSingleton.mContext));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return netUsageDTO;
    }

}
