/*
 * Shows and tracks the app's progress spinners, toasts and one-button alerts, and turns
 * IErrorConstant codes into user-facing text. Progress and alert dialogs live in static fields, so
 * only the latest of each is remembered: a new start replaces the reference, and stop or cancel
 * acts only on that latest dialog. Error text comes from the resources of the context held by
 * AppSingleton, which must be set before a lookup.
 */
package com.evravan.appContainer.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.evravan.appContainer.R;
import com.evravan.appContainer.main.AppSingleton;

public class Alert {
	/**
	 * Shared by every progress method; a second start call overwrites it, and the earlier dialog
	 * stays on screen with nothing here able to dismiss it.
	 */
	private static ProgressDialog mProgressDialog;
	private static AlertDialog mAlertDialog;
	private static String TAG = "Alert";

    /**
     * The back key may cancel the spinner but a tap outside it may not; the login and download
     * variants differ only in their message.
     */
    public static ProgressDialog startProgressDialogForLogin(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.show();
        return mProgressDialog;
    }
	
	public static ProgressDialog startProgressDialogForDownload(Context context) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage("File downloading...");
		mProgressDialog.show();
		return mProgressDialog;
	}

	/**
	 * The reference is cleared only when the dialog was showing, so an already dismissed dialog
	 * stays referenced until the next start call.
	 */
	public static void stopProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
            mProgressDialog = null;
		}		
	}
	
	/**
	 * Removes the dim behind the spinner and uses the default wait text when the message is null
	 * or empty. A failure is logged and the field is still returned: it may be a dialog that never
	 * showed, or the previous one if construction failed.
	 */
	public static ProgressDialog startProgressDialog(Context context, String strMessage) {
		try {
			mProgressDialog = new ProgressDialog(context);
            mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			if (strMessage != null && !"".equals(strMessage)) {
				mProgressDialog.setMessage(strMessage);
			} else {
				mProgressDialog.setMessage("Please wait...");
			}
			mProgressDialog.show();
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return mProgressDialog;
	}
	
	/**
	 * Null or empty text shows nothing.
	 */
	public static void customToast(Context context, String strMessage) {
		if (strMessage != null && !"".equals(strMessage))
			Toast.makeText(context, strMessage, Toast.LENGTH_SHORT).show();
	}

	public static void showAlertDialog(Context context, String strMessage) {
		try {
			// Dismissing the earlier alert first keeps one tracked alert at a time; it cannot be
			// cancelled with the back key, only closed by its Ok button.
			cancelAlertDialog();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(strMessage);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelAlertDialog();
                }
            });
            mAlertDialog = alertDialogBuilder.show();
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Dismisses without clearing the field and logs instead of throwing if dismissal fails.
	 */
	public static void cancelAlertDialog() {
		try {
			if (mAlertDialog != null) {
                mAlertDialog.dismiss();
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Codes with no case, such as SUCCESS, STATUS_FAILURE or OAUTH_EXPIRED, get the generic
	 * error_msg text; for example 5008 (STATUS_NO_RECORDS) yields R.string.no_records.
	 */
	public static String getErrorMessageFromErrorCode(int errorCode) {
        String errorMsg;
        Resources resources = AppSingleton.appSingleton.mContext.getResources();
        switch (errorCode) {
        case IErrorConstant.ERROR:
            errorMsg = resources.getString(R.string.error);
            break;
        case IErrorConstant.HTTP_RESPONSE:
            errorMsg = resources.getString(R.string.http_response);
            break;
        case IErrorConstant.SOAP_FAULT:
            errorMsg = resources.getString(R.string.soap_fault);
            break;
        case IErrorConstant.IO:
            errorMsg = resources.getString(R.string.io);
            break;
        case IErrorConstant.WEB_SERVICE_ERROR:
            errorMsg = resources.getString(R.string.web_service_error);
            break;
        case IErrorConstant.WRONG_URL:
            errorMsg = resources.getString(R.string.wrong_url);
            break;
        case IErrorConstant.STATUS_NO_RECORDS:
            errorMsg = resources.getString(R.string.no_records);
            break;
        case IErrorConstant.SOCKET_CONNECTION_TIME_OUT:
        	errorMsg = resources.getString(R.string.time_out);
            break;
        case IErrorConstant.SSL_ERROR:
            errorMsg = resources.getString(R.string.ssl_error);
            break;
        case IErrorConstant.LOGIN_SERVICE_ERROR:
            errorMsg = resources.getString(R.string.login_failed);
            break;
        case IErrorConstant.UNKNOWN_HOST:
        	errorMsg = resources.getString(R.string.unknown_host);
        	break;
        case IErrorConstant.INVALID_GOOGLE_ACCOUNT:
            errorMsg = resources.getString(R.string.invalid_google_account);
            break;
        default:
            errorMsg = resources.getString(R.string.error_msg);
            break;
        }
        return errorMsg;
    }

    public static void enableInternetConnectionAlert(Context context) {
        Toast.makeText(context, context.getString(R.string.enable_internet_connection), Toast.LENGTH_SHORT).show();
    }

}
