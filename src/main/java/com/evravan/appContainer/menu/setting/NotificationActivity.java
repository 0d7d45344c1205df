/*
 * Lets the user switch push notifications on or off, keeping a stored flag in PreferenceTemporary
 * that drives the switch and the status label. Turning off unregisters at once through
 * AppSingleton and stores false. Turning on needs network and runs GCMRegistrationTask, which
 * shows a progress dialog, waits on the Firebase instance id off the UI thread, then stores true
 * and refreshes the switch and label from the flag. Only one task is meant to report back:
 * starting a new one cancels a running one first.
 */
package com.evravan.appContainer.menu.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.appContainer.R;
import com.evravan.appContainer.main.AppSingleton;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.Alert;
import com.evravan.appContainer.util.Utility;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

public class NotificationActivity extends AppCompatActivity implements
		View.OnClickListener {

	private String TAG = NotificationActivity.class.getSimpleName();
	private PreferenceTemporary preferenceTemporary;
	private TextView mTextViewPushNotificationStatus;
	private Switch mSwitchPushNotification;
	/**
	 * Kept so that a new enable can cancel a registration still in flight.
	 */
	private GCMRegistrationTask gcmRegistrationTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_type);
		Utility.setOrientation(this);
		initialization();
	}

	private void initialization() {
		mSwitchPushNotification = findViewById(R.id.switch_push_notification_config);
		mSwitchPushNotification.setOnClickListener(this);
		preferenceTemporary = new PreferenceTemporary(NotificationActivity.this);
		mTextViewPushNotificationStatus = findViewById(R.id.push_notification_status_text);
		toggleButtonVisibility();
	}

	private void toggleButtonVisibility() {
		try {
			// Switch and label are set from the stored flag alone; it is read on creation and
			// again after each registration.
			if (!preferenceTemporary.getGCMKeyStatus()) {
				mSwitchPushNotification.setChecked(false);
				mTextViewPushNotificationStatus
						.setText("Push Notification is Disabled");
			} else {
				mSwitchPushNotification.setChecked(true);
				mTextViewPushNotificationStatus
						.setText("Push Notification is Enabled");
			}

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.switch_push_notification_config) {
				changeButtonVisibility();
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void changeButtonVisibility() {
		try {
			// The click has already flipped the switch, so isChecked gives the new state:
			// unchecked means notifications were just turned off.
			if (!mSwitchPushNotification.isChecked()) {
				mTextViewPushNotificationStatus
						.setText("Push Notification is Disabled");
				AppSingleton.appSingleton.unRegisterGoogleCloudMessageService();
				preferenceTemporary.setGCMKeyStatus(false);

			} else {
				if (!Utility.hasNetworkConnectivity(NotificationActivity.this)) {
					// Offline, only an alert is shown; the switch stays checked while the label
					// and stored flag keep their old values.
					Alert.enableInternetConnectionAlert(NotificationActivity.this);
				} else {
					// cancel(false) does not interrupt the running await, but a cancelled
					// AsyncTask skips onPostExecute, so only the newest task updates the flag and
					// the UI.
					if (gcmRegistrationTask != null
							&& gcmRegistrationTask.getStatus() == AsyncTask.Status.RUNNING) {
						gcmRegistrationTask.cancel(false);
					}
					gcmRegistrationTask = new GCMRegistrationTask(
							NotificationActivity.this);
					gcmRegistrationTask.execute();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Inner, non-static class: it writes the outer preferenceTemporary and calls
	 * toggleButtonVisibility, so it holds a reference to the activity.
	 */
	public class GCMRegistrationTask extends AsyncTask<Void, Void, Void> {

		public Context mContext;

		public GCMRegistrationTask(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Alert.startProgressDialog(mContext, "");
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Alert.stopProgressDialog();
			// Runs after doInBackground whether or not the await threw, so the flag becomes true
			// in both cases before the switch and label are refreshed from it.
			preferenceTemporary.setGCMKeyStatus(true);
			toggleButtonVisibility();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Registers again what switching off deletes: the instance id and its token. It blocks,
			// and errors are only logged.
			try {
				Tasks.await(FirebaseInstanceId.getInstance().getInstanceId());
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
			return null;
		}

	}
}
