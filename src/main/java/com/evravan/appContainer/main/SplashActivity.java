/*
 * Shows the splash layout, waits a fixed delay, then decides where the app goes next. A Handler
 * posts one Runnable after SPLASH_DURATION. The Runnable either routes at once or first asks for
 * the device credential through authenticateApp. Routing in callRespectiveActivity reads the
 * stored instance login, session id, login response and mandatory sync count, then starts exactly
 * one next screen. Results of the credential screen and PermissionActivity come back through
 * onActivityResult, which ends the splash or routes again, so the flow is onCreate, postDelay, the
 * Runnable, and then either routing or a result callback.
 */
package com.evravan.appContainer.main;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.InstanceLoginDAO;
import com.evravan.appContainer.db.SyncStatusDAO;
import com.evravan.appContainer.dto.DangerousPermissionDTO;
import com.evravan.appContainer.instance.InstanceLoginListActivity;
import com.evravan.appContainer.instance.ZXingScannerActivity;
import com.evravan.appContainer.pref.PreferencePermanent;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.sync.AppMenuListActivity;
import com.evravan.appContainer.sync.SyncActivity;
import com.evravan.appContainer.util.Utility;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

	private String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Milliseconds the splash stays up before routing starts; with 2500 the Runnable fires 2.5 s
	 * after onCreate.
	 */
	private static final int SPLASH_DURATION = 2500;
	/**
	 * Both request codes let onActivityResult tell the credential result apart from the permission
	 * screen's result.
	 */
	private static final int LOCK_REQUEST_CODE = 221;
	private static final int PERMISSION_CODE = 222;
	/**
	 * Handler and Runnable are kept as fields so onDestroy can remove the pending post.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Set by SecurityLockActivity once it has confirmed the credential; the next routing uses it
	 * up instead of asking for the credential again.
	 */
	static boolean sLockConfirmed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		try {
			Utility.setOrientation(this);
			postDelay();
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the pending Runnable stops routing from starting another screen after the
		// splash is gone, for example when the user leaves within the 2.5 s.
		if (mHandler != null && mRunnable != null)
			mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	/**
	 * Returns true whenever the stored app version differs from the current version name, and in
	 * that case also stores "1" as the menu version if it was not "1" already. It returns false
	 * only when both versions match, and true if reading the preferences throws.
	 */
	private boolean menuUpgrade() {
		try {
			PreferenceTemporary preference = new PreferenceTemporary(this);
			String version = Utility.getAppVersionName(this);

			if (!TextUtils.equals(preference.getAppVersion(), version)) {

				if (!TextUtils.equals("1", preference.getMenuVersion())) {
					preference.setMenuVersion("1");
					return true;
				} else {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return true;
	}

	private void postDelay() {
		try {
			// Handler and Runnable are created once and then reused, so a second call posts the
			// same Runnable again rather than a new one.
			if (mHandler == null)
				mHandler = new Handler();
			if (mRunnable == null)
				makeRunnableObject();
			mHandler.postDelayed(mRunnable, SPLASH_DURATION);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void makeRunnableObject() {
		mRunnable = new Runnable() {
			@Override
			public void run() {
				PreferencePermanent mPreference = new PreferencePermanent(
						SplashActivity.this);
				// When the user has opted out of the lock, or the lock screen has just confirmed
				// the credential, the credential screen is skipped.
				if (mPreference.isSecurityLockSkipped() || sLockConfirmed) {
					sLockConfirmed = false;
					callRespectiveActivity();
				} else {
					authenticateApp();
				}
			}
		};
	}

	/**
	 * With an instance login record, an empty session id opens the login list. Otherwise a missing
	 * login response or a mandatory sync count above 0 opens sync, and anything else opens the app
	 * menu. For example, a set session id, a present login response and a count of 2 still go to
	 * SyncActivity. Without a record, the QR scanner opens once permissions pass; if they do not,
	 * PermissionActivity is started for a result.
	 */
	private void callRespectiveActivity() {
		try {
			PreferenceTemporary preferenceTemporary = new PreferenceTemporary(
					SplashActivity.this);
			int syncProcessCount = new SyncStatusDAO(SplashActivity.this)
					.getMandatorySyncProcessCount();
			if (new InstanceLoginDAO(SplashActivity.this)
					.hasInstanceLoginRecord()) {
				if ("".equals(preferenceTemporary.getSessionId())) {
					callInstanceLoginListActivity();
				} else {
					if (preferenceTemporary.getLoginResponse().isEmpty()
							|| syncProcessCount > 0) {
						callSyncActivity();
					} else {
						callAppMenuListActivity();
					}
				}

			} else {
				if (permissionCheck()) {
					callQRScannerActivity();
				} else {
					Intent intent = new Intent(SplashActivity.this,
							PermissionActivity.class);
					startActivityForResult(intent, PERMISSION_CODE);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void callSyncActivity() {
		try {
			Intent intent = new Intent(SplashActivity.this, SyncActivity.class);
			// CLEAR_TASK together with NEW_TASK makes the target the root of a new task, so back
			// from it never returns to the splash.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void callAppMenuListActivity() {
		try {
			Intent intent = new Intent(SplashActivity.this,
					AppMenuListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Checks camera, storage read and phone state permissions; the display names are not read
	 * here. If building the list throws, it answers true, so routing goes on to the scanner.
	 */
	private boolean permissionCheck() {
		try {
			ArrayList<DangerousPermissionDTO> permissionList = new ArrayList<DangerousPermissionDTO>();

			DangerousPermissionDTO dto1 = new DangerousPermissionDTO();
			dto1.setPermissionName(Manifest.permission.CAMERA);
			dto1.setDisplayName("CAMERA");
			permissionList.add(dto1);

			DangerousPermissionDTO dto2 = new DangerousPermissionDTO();
			dto2.setPermissionName(Manifest.permission.READ_EXTERNAL_STORAGE);
			dto2.setDisplayName("STORAGE");
			permissionList.add(dto2);

			DangerousPermissionDTO dto3 = new DangerousPermissionDTO();
			dto3.setPermissionName(Manifest.permission.READ_PHONE_STATE);
			dto3.setDisplayName("READ PHONE STATE");
			permissionList.add(dto3);

			if (isAllPermissionsGranted(permissionList)) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			return true;
		}

	}

	private boolean isAllPermissionsGranted(
			ArrayList<DangerousPermissionDTO> permissionList) {
		try {
			String packageName = getApplicationContext().getPackageName();
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// From API 23 on, the app must also be exempt from battery optimisation. Without that
			// exemption the check fails before any permission is looked at.
			if (Build.VERSION.SDK_INT >= 23
					&& !pm.isIgnoringBatteryOptimizations(packageName))
				return false;

			// A single denied permission makes the whole check false; an exception is logged and
			// falls through to true.
			for (int i = 0; i < permissionList.size(); i++) {
				if (ContextCompat.checkSelfPermission(SplashActivity.this,
						permissionList.get(i).getPermissionName()) == PackageManager.PERMISSION_DENIED) {
					return false;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return true;
	}

	private void callQRScannerActivity() {
		try {
			// Without a camera only a toast is shown, and the splash stays on screen.
			if (Utility.isCameraAvailable(SplashActivity.this)) {
				Intent intent = new Intent(SplashActivity.this,
						ZXingScannerActivity.class);
				intent.putExtra("identificationKey", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Toast.makeText(SplashActivity.this, "Camera not available",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void callInstanceLoginListActivity() {
		try {
			Intent intent = new Intent(SplashActivity.this,
					InstanceLoginListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * createConfirmDeviceCredentialIntent returns null when the device has no secure lock set.
	 * Starting a null intent throws, and the catch then routes straight on without a credential.
	 */
	private void authenticateApp() {
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(
					getResources().getString(R.string.unlock), getResources()
							.getString(R.string.confirm_pattern));
			try {
				startActivityForResult(intent, LOCK_REQUEST_CODE);
			} catch (Exception e) {
				try {
					callRespectiveActivity();
				} catch (Exception e1) {
					finish();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOCK_REQUEST_CODE:
			// A confirmed credential continues routing; cancelling the credential screen closes
			// the splash without routing.
			if (resultCode == Activity.RESULT_OK) {
				callRespectiveActivity();
			} else {
				finish();
			}
			break;
		case PERMISSION_CODE:
			// Whatever PermissionActivity returns, the splash is finished and routing runs again,
			// so permissions are checked anew and the scanner or the permission screen follows.
			finish();
			callRespectiveActivity();
			break;
		}
	}

}
