/*
 * Drives the screen that downloads or refreshes the user's assigned apps: it fetches the
 * assignment list from a web service, stores it through SyncStatusDAO, shows one row per sync
 * process, and runs a SyncTask per process while updating each row's progress, success or failure
 * state. Three modes follow from intent extras: manual refresh, forced update of only new or
 * re-versioned apps, and the first automatic download. mSyncProcessStatus, keyed by process name,
 * is the shared state; initializeUI must fill it and tag the row views before any SyncTask runs.
 * When a task ends, doForAutoSync checks whether every process is done and then unlocks the main
 * app.
 */
package com.evravan.appContainer.sync;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.SyncStatusDAO;
import com.evravan.appContainer.dto.SyncStatusDTO;
import com.evravan.appContainer.graceperiod.GracePeriodCalculation;
import com.evravan.appContainer.graceperiod.GracePeriodDetailFragment;
import com.evravan.appContainer.instance.InstanceLoginListActivity;
import com.evravan.appContainer.main.AppSingleton;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.receiver.DeviceActionReceiver;
import com.evravan.appContainer.util.AlarmHandler;
import com.evravan.appContainer.util.Alert;
import com.evravan.appContainer.util.CustomException;
import com.evravan.appContainer.util.IErrorConstant;
import com.evravan.appContainer.util.Utility;
import com.evravan.appContainer.util.WebServiceHelper;
import com.evravan.appContainer.util.WebServiceURL;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that onClick handles both the refresh button and each row's
 * start text through their view ids.
 */
public class SyncActivity extends AppCompatActivity implements IErrorConstant,
		View.OnClickListener {

	 private static String TAG = "SyncActivity";
	private SyncEngine mSyncEngine;
	private LinearLayout mViewContainer;
	/**
	 * Maps each process name to a SyncProcessState string. initializeUI fills it with NOT_STARTED,
	 * SyncTask.onPreExecute sets IN_PROCESS, and onPostExecute sets SUCCESS or FAILURE. It stays
	 * null until initializeUI runs, which is why the running checks test for null.
	 */
	private ConcurrentHashMap<String, String> mSyncProcessStatus = null;
	private SyncStatusDAO syncStatusDAO;
	/**
	 * stopProgress appends one "name - message" line here for each failed process.
	 */
	private String syncFailedMessage = "";
	/**
	 * Scratch list that onIndividualSyncProcessButtonClick clears and prepareSyncIndicatorList
	 * fills with the names of every descendant of a root process.
	 */
	private List<String> tempParentList = null;
	private Dialog mMenuDialog;
	/**
	 * handleMenuAssignmentNoRecord sets this; once it is true, back press shows the logout dialog
	 * instead of leaving.
	 */
	private boolean isMenuAssignmentNoRecord = false;
	/**
	 * Holds every SyncTask started, so onDestroy can cancel them all.
	 */
	private ArrayList<SyncTask> syncTaskArrayList = new ArrayList<SyncTask>();
	/**
	 * Rows from SyncStatusDAO.getAllSyncProcess. initializeUI links parents and children on these
	 * same objects, and startAllSyncProcess and prepareSyncIndicatorList walk them.
	 */
	private ArrayList<SyncStatusDTO> syncProcessList;
	private AlertDialog.Builder mAlertDialogEnableInternetConnection;
	/**
	 * JSON array text of the stored login response. During a forced update each server app is
	 * compared against it by appId and versionNumber.
	 */
	private String assignedAppsArray = "";
	/**
	 * appId to server JSONObject for apps that are missing from the stored response or have a
	 * different versionNumber. It is filled only in the forced-update branch of
	 * startMenuAssignmentTask, then read by handleMenuAssignmentSyncSuccess and
	 * updateVersionNumberInPreference.
	 */
	private HashMap newAssignedAppsMap = new HashMap();
	/**
	 * In forced-update mode, initializeUI starts the fetch, and the fetch's success path calls
	 * initializeUI again. This flag stops that second call from starting another fetch.
	 */
	boolean isAssingedWebServiceCalled = false;
	private LinearLayout linearLayout;
	/**
	 * The most recently started SyncTask; the OAUTH_EXPIRED branch cancels this one.
	 */
	SyncTask syncTask = null;
	private ActionBar actionBar;
	/**
	 * Apps parsed from the latest server response. parseLoginJson sets it to null when the JSON
	 * cannot be parsed, and doInBackground turns that into a parsing error.
	 */
	private ArrayList<SyncStatusDTO> syncStatusDTOArrayList = new ArrayList<SyncStatusDTO>();

	/**
	 * Picks the mode. Manual refresh and forced update build the rows at once, and a forced update
	 * also starts its fetch from inside initializeUI. The first download shows the loading dialog
	 * and fetches when a stored login response exists, and otherwise shows the no-record screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync);
		try {
			Utility.setOrientation(SyncActivity.this);
			actionBar = getSupportActionBar();
			if (isManualSync()) {
				Utility.setActionBarOptions(actionBar, "App Refresh",isManualSync());
			} else {
				Utility.setActionBarOptions(actionBar, "App Download",false);
			}
			Utility.changeStatusBarColor(SyncActivity.this);
			Button btn_refresh=findViewById(R.id.refresh_button);
			// The refresh button is wired only in manual mode; in the other modes it keeps its
			// layout visibility and has no listener.
			if(isManualSync()) {
				btn_refresh.setVisibility(View.VISIBLE);
				btn_refresh.setOnClickListener(this);
			}
			assignedAppsArray = new PreferenceTemporary(this).getLoginResponse();

			// Only the presence of these extras matters; their values are never read.
			if (isManualSync() || getIntent().hasExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC")) {
				initializeUI();
			} else {
				if (!assignedAppsArray.isEmpty()
						&& assignedAppsArray != null) {
					showDialogToFetchMenuAssignment();
				} else {
					handleMenuAssignmentNoRecord();
				}
			}

		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Rebuilds the list of sync rows from the database. Each process is reset to NOT_STARTED, and
	 * each dependency child is linked to its parent. For example, if A's dependency list is [B],
	 * then B.getParent() is A and A's child list is [B]. The row view is tagged with the process
	 * name for getSyncProcessChildView, and its start text is tagged with the DTO for onClick.
	 */
	private void initializeUI() {
		try {
			ScrollView scrollView=findViewById(R.id.scroll_view_container);
			scrollView.setVisibility(View.VISIBLE);
			mSyncEngine = new SyncEngine(SyncActivity.this);
			syncStatusDAO = new SyncStatusDAO(SyncActivity.this);
			mSyncProcessStatus = new ConcurrentHashMap<String, String>();
			mViewContainer = findViewById(R.id.view_container);
			tempParentList = new ArrayList<>();
			 linearLayout = (LinearLayout) findViewById(R.id.grace_period_fragment_container);
			// Clearing the container first lets this method run more than once, as it does after a
			// manual fetch, without duplicating rows.
			if (mViewContainer != null)
				mViewContainer.removeAllViews();
			
			if(isManualSync()) {
					linearLayout.setVisibility(View.VISIBLE);
				loadGracePeriodDetailFragment();
			}

			LayoutInflater inflater = getLayoutInflater();
			syncProcessList = syncStatusDAO.getAllSyncProcess();
			int listSize = syncProcessList.size();
			for (int i = 0; i < listSize; i++) {
				SyncStatusDTO syncProcessDTO = syncProcessList.get(i);
				String syncProcessName = syncProcessList.get(i)
						.getSyncProcessName();
				mSyncProcessStatus.put(syncProcessName, SyncProcessState.NOT_STARTED);
				List<String> childList = new ArrayList<>();
				List<String> dependencyChildList = syncStatusDAO
						.getDependencyChildList(syncProcessName);
				int dependencyChildListSize = dependencyChildList.size();
				for (int j = 0; j < dependencyChildListSize; j++) {
					// Only the first row whose name matches gets the parent link. The child name
					// is added to childList even when no row matches it.
					for (int k = 0; k < listSize; k++) {
						if ((syncProcessList.get(k).getSyncProcessName())
								.equals(dependencyChildList.get(j))) {
							syncProcessList.get(k).setParent(syncProcessDTO);
							break;
						}
					}
					childList.add(dependencyChildList.get(j));
				}

				syncProcessDTO.setChild(childList);
				View view = inflater.inflate(
						R.layout.inflate_sync_syncprocess, null);
				TextView displaySyncProcessName = view
						.findViewById(R.id.txt_sync_process);
				displaySyncProcessName.setText(syncProcessDTO
						.getDisplayProcessName());

				TextView syncFailMessage = view
						.findViewById(R.id.txt_sync_fail_msg);
				syncFailMessage.setVisibility(View.GONE); // make visibility gone because initially message is empty
				TextView startSyncTxt = view
						.findViewById(R.id.start_sync_text_view);
				Utility.setFontIcon(SyncActivity.this, startSyncTxt, '\ue048');
				showAppIcon(view,syncProcessDTO.getSyncid());
				startSyncTxt.setOnClickListener(this);
				startSyncTxt.setTag(syncProcessDTO);
				// getSyncProcessChildView finds this row later by this tag, so the tag has to be
				// the process name and not the DTO.
				view.setTag(syncProcessDTO.getSyncProcessName());
				mViewContainer.addView(view);
				TextView downloadedOnTextView =view
						.findViewById(R.id.downloaded_on_text);
				String lastSyncLocalTime = checkEmptyTime(syncProcessDTO.getLastSyncLocalTime());
				// checkEmptyTime returns the empty_hint string when no sync time is stored, so
				// that value hides the "downloaded on" line.
				if(lastSyncLocalTime.equals(getResources().getString(R.string.empty_hint)))
					downloadedOnTextView.setVisibility(View.GONE);
				else {
					downloadedOnTextView.setVisibility(View.VISIBLE);
					if(isManualSync())
						downloadedOnTextView.setText("Refreshed on ");
					else
						downloadedOnTextView.setText("Downloaded on ");
					Spannable wordtoSpan = new SpannableString(lastSyncLocalTime);

					// Context.getColor(int) exists only from API 23, so older devices use the
					// Resources variant.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						wordtoSpan.setSpan(new ForegroundColorSpan(getColor(R.color.text_blue_color)), 0,
								wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_color)), 0,
								wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					downloadedOnTextView.append(wordtoSpan);
				}
			}

			// When started for a forced update, the app list is fetched only after the rows exist,
			// because handleMenuAssignmentSyncSuccess then starts tasks that update these rows.
			if (!isAssingedWebServiceCalled && getIntent().hasExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC")) {
					isAssingedWebServiceCalled = true;
					startMenuAssignmentTask();
			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.menu_sync, menu);
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return true;
	}
	
	/**
	 * Returns the empty_hint resource text for a null or empty string, and otherwise returns the
	 * string unchanged.
	 */
	private String checkEmptyString(String strString) {
		if (TextUtils.isEmpty(strString))
			return getResources().getString(R.string.empty_hint);
		return strString;
	}
	
	/**
	 * Formats a stored sync time for display. A positive number is read as epoch milliseconds and
	 * formatted as "dd MMM yy, hh:mm:ss a". An empty or null value fails Long.valueOf, leaves l at
	 * 0 and returns empty_hint. Any other text is treated as a "dd-MM-yy HH:mm a" date and
	 * converted to the same display pattern.
	 */
	private String checkEmptyTime(String strlong) {
		long l = 0;
		try {
			l = Long.valueOf(strlong);
		} catch (Exception e) {
			l = 0;
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
		if (l > 0)
			return TextUtils.isEmpty(strlong) ? getResources().getString(
					R.string.empty_hint) : Utility
					.getFormattedDateTime(Long.valueOf(strlong),
							"dd MMM yy, hh:mm:ss a");
		return TextUtils.isEmpty(strlong) ? getResources().getString(
				R.string.empty_hint) : Utility.convertDateFormat(strlong,
				"dd-MM-yy HH:mm a",
				"dd MMM yy, hh:mm:ss a");
		
	}

	/**
	 * commitAllowingStateLoss is used because this also runs from async callbacks that can fire
	 * after the activity state has been saved, where a plain commit would throw.
	 */
	private void loadGracePeriodDetailFragment() {
		try {
			if (getSupportFragmentManager().findFragmentById(
					R.id.grace_period_fragment_container) != null)
				getSupportFragmentManager()
						.beginTransaction()
						.remove(getSupportFragmentManager().findFragmentById(
								R.id.grace_period_fragment_container))
						.commitAllowingStateLoss();

			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.grace_period_fragment_container,
							new GracePeriodDetailFragment())
					.commitAllowingStateLoss();
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Starts a task only for root processes, those with no parent, that are not already running. A
	 * child process only gets its progress spinner here, and no task is started for it in this
	 * method. In manual mode the whole app folder is deleted first, and the bottom button bar is
	 * hidden until doForAutoSync shows it again.
	 */
	private void startAllSyncProcess() {
		try {
			if (isManualSync()) {
				LinearLayout layButton=findViewById(R.id.bottom_lay);
				layButton.setVisibility(View.GONE);
				deleteAppFolder();
			}
			for (int i = 0; i < syncProcessList.size(); i++) {
				if (!isSyncProcessRunning(syncProcessList.get(i).getSyncProcessName())) {
					SyncStatusDTO dto = syncProcessList.get(i);
					if (dto.getParent() == null)
						startSyncTask(dto.getSyncProcessName());
					else {
						startProgress(dto.getSyncProcessName());
					}
				}
			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}


	/**
	 * delete existing app folder before refresh all
	 */
	private void deleteAppFolder() {
		try {
			ContextWrapper cw = new ContextWrapper(SyncActivity.this);
			File mRootFolder = new File(cw.getFilesDir().getPath() + "/Dyna_UI");
			if (mRootFolder.exists()) {
				if (mRootFolder.isDirectory()) {
					String[] children = mRootFolder.list();
					for (int i = 0; i < children.length; i++) {
						AppSingleton.appSingleton.deleteFile(new File(mRootFolder, children[i]));
					}
				}
				mRootFolder.delete();

			} else {
				Toast.makeText(SyncActivity.this,"File doesnot exist", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns false when the status map is null or empty, or when the name is not IN_PROCESS,
	 * including names the map does not hold.
	 */
	private boolean isSyncProcessRunning(String syncProcessName) {
		try {
			if (mSyncProcessStatus != null && mSyncProcessStatus.size() > 0)
				return SyncProcessState.IN_PROCESS.equals(mSyncProcessStatus
						.get(syncProcessName));
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}

		return false;
	}

	/**
	 * Each task is recorded in syncTaskArrayList before it runs, so onDestroy can cancel it.
	 */
	private void startSyncTask(String syncProcessName) {
		try {
			syncTask = new SyncTask(SyncActivity.this,
					syncProcessName);
			syncTaskArrayList.add(syncTask);
			syncTask.execute();
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			// Routes the up arrow through onBackPressed so the same guards against leaving
			// mid-sync apply.
			case android.R.id.home:
				onBackPressed();
				return true;
			// Refreshing all from the menu refetches the assignment list first, and that fetch
			// then starts every sync.
			case R.id.action_sync_all:
				showDialogToFetchMenuAssignment();
				return true;
			default:
				break;
			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		SyncStatusDTO dto = null;
		try {
			switch (view.getId()) {
				// Manual refresh validates the session before anything else;
				// SessionValidationAsyncTask then either fetches or disconnects.
				case R.id.refresh_button:
					if (Utility.hasNetworkConnectivity(SyncActivity.this))
						new SessionValidationAsyncTask().execute();
					else
						Alert.showAlertDialog(SyncActivity.this, "No internet connection");
					break;
			case R.id.start_sync_text_view:
				if (Utility.hasNetworkConnectivity(SyncActivity.this)) {
					if (isManualSync()) {
						Utility.setActionBarOptions(actionBar, "App Refresh", false);
					}
					dto = (SyncStatusDTO) view.getTag();
					// The tag set in initializeUI gives the clicked row's DTO, including the
					// parent link that the handler climbs.
					onIndividualSyncProcessButtonClick(dto);
				} else
					Alert.customToast(SyncActivity.this, getResources()
							.getString(R.string.internet_connection_required_message));
				break;
			}

		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * @param dto
	 *            - used to get clickable item information
	 */
	private void onIndividualSyncProcessButtonClick(SyncStatusDTO dto) {
		try {

			deleteExistingFolder(dto);
			while (dto.getParent() != null) {
				dto = dto.getParent();
			}

			startSyncTaskCall(dto);
			tempParentList.clear();
			prepareSyncIndicatorList(dto);
			for (int i = 0; i < tempParentList.size(); i++) {
				startProgress(tempParentList.get(i));
			}

		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * @param dto
	 *            - used to get clickable item information
	 */
	private void deleteExistingFolder(SyncStatusDTO dto) {
		try {

			
			ContextWrapper cw = new ContextWrapper(SyncActivity.this);
			// java.io.File collapses the doubled slash, so this resolves to the app's subfolder
			// inside the Dyna_UI folder that deleteAppFolder clears.
			File directory = new File(cw.getFilesDir().getPath() + "//Dyna_UI/"+ dto.getSyncid());
			if(directory.exists()) {
				AppSingleton.appSingleton.deleteFile(directory);
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * @param dto
	 *            - used to get clickable item information
	 */
	private void prepareSyncIndicatorList(SyncStatusDTO dto) {
		List<String> childList = dto.getChild();
		try {
			Comparator<SyncStatusDTO> c = new Comparator<SyncStatusDTO>() {
				@Override
				public int compare(SyncStatusDTO obj, SyncStatusDTO another) {

					return obj.getSyncProcessName().compareTo(
							another.getSyncProcessName());
				}
			};
			if (childList != null && childList.size() > 0) {
				tempParentList.addAll(childList);
				for (int i = 0; i < childList.size(); i++) {

					SyncStatusDTO sampleObj = new SyncStatusDTO();
					sampleObj.setSyncProcessName(childList.get(i));

					int result = Collections.binarySearch(syncProcessList,
							sampleObj, c);
					prepareSyncIndicatorList(syncProcessList.get(result));
				}
			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * @param dto
	 *            - used to get clickable item information
	 */
	private void startSyncTaskCall(SyncStatusDTO dto) {
		try {
			if (dto.getSyncProcessName() != null
					&& !isSyncProcessRunning(dto.getSyncProcessName()))
				startSyncTask(dto.getSyncProcessName());
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Shows the contact-administrator text after a mandatory sync fails, and wires the logout
	 * button to disconnect the current instance.
	 */
	private void syncFailedContactAdministrator() {
		try {
			TextView syncFailedText = findViewById(R.id.text_spannable_sync_failed);
			syncFailedText.setVisibility(View.VISIBLE);
			Spannable wordtoSpan = new SpannableString(getResources()
					.getString(R.string.contact_administrator_link));

			wordtoSpan.setSpan(wordtoSpan, 50, 72, 0);

			syncFailedText.setMovementMethod(LinkMovementMethod.getInstance());
			syncFailedText.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
			syncFailedText.setText(wordtoSpan);
			Button btnLogout = findViewById(R.id.btn_logout);
			btnLogout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AppSingleton.appSingleton.disconnectConnectedInstance(SyncActivity.this, false,"");
				}
			});
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * @param syncProcessName
	 * @param processState
	 *            update sync process state
	 */
	private void updateSyncProcessState(String syncProcessName,
			String processState) {
		mSyncProcessStatus.put(syncProcessName, processState);
	}

	/**
	 * Switches a row to the in-progress look: the start and success icons are hidden, and the
	 * progress icon is shown and rotated. It does nothing when no row carries this name. It runs
	 * on the UI thread, both directly and from SyncTask.onProgressUpdate.
	 */
	public void startProgress(String syncProcessName) {

		try {
			View view = getSyncProcessChildView(syncProcessName);
			if (view != null) {

				TextView startSyncTxt = view
						.findViewById(R.id.start_sync_text_view);
				startSyncTxt.setVisibility(View.GONE);

				TextView progressTxt = view
						.findViewById(R.id.sync_progress_text_view);

				progressTxt.setVisibility(View.VISIBLE);

				TextView successTxt = view
						.findViewById(R.id.sync_success_text_view);
				successTxt.setVisibility(View.GONE);
				Utility.setFontIcon(SyncActivity.this, progressTxt, '\ue048');
				Utility.startRotateTextView(SyncActivity.this, progressTxt);
			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Ends a row's spinner and shows either success or failure. The DTO is read again from the
	 * database so the "downloaded on" time shows whatever is stored after the sync.
	 */
	public void stopProgress(String syncProcessName, Message message) {
		try {
			View view = getSyncProcessChildView(syncProcessName);
			if (view != null) {
				TextView syncProcessTxt = view
						.findViewById(R.id.txt_sync_process);
				String process_name = (String) syncProcessTxt.getText();

				TextView processFailedTxt = view
						.findViewById(R.id.txt_sync_fail_msg);

				TextView progressTxt = view
						.findViewById(R.id.sync_progress_text_view);

				TextView successTxt = view
						.findViewById(R.id.sync_success_text_view);
				Utility.setFontIcon(SyncActivity.this, successTxt, '\ue001');

				TextView startSync=view
						.findViewById(R.id.start_sync_text_view);
				Utility.setFontIcon(SyncActivity.this, startSync, '\ue049');
				Utility.setFontIcon(SyncActivity.this, progressTxt, '\ue048');
				Utility.stopRotateTextView(progressTxt);

				progressTxt.setVisibility(View.GONE);

				SyncStatusDAO syncStatusDAO = new SyncStatusDAO(
						SyncActivity.this);
				SyncStatusDTO dto = syncStatusDAO
						.geSyncProcessNameBaseDetails(syncProcessName);

				// Success needs both a stored DTO and a SUCCESS code; any other code shows the
				// failure branch.
				if (dto != null && message.what == SUCCESS) {
					view.findViewById(R.id.start_sync_text_view)
							.setVisibility(View.GONE);
					successTxt.setVisibility(View.VISIBLE);
					processFailedTxt.setVisibility(View.GONE);
					TextView downloadedOnTextView =view
							.findViewById(R.id.downloaded_on_text);
					String lastSyncLocalTime = checkEmptyTime(dto.getLastSyncLocalTime());
					if(lastSyncLocalTime.equals(getResources().getString(R.string.empty_hint)))
						downloadedOnTextView.setVisibility(View.GONE);
					else {
						downloadedOnTextView.setVisibility(View.VISIBLE);
						if(isManualSync())
							downloadedOnTextView.setText("Refreshed on ");
						else
							downloadedOnTextView.setText("Downloaded on ");
						Spannable wordtoSpan = new SpannableString(lastSyncLocalTime);

						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
							wordtoSpan.setSpan(new ForegroundColorSpan(getColor(R.color.text_blue_color)), 0,
									wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_color)), 0,
									wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						downloadedOnTextView.append(wordtoSpan);
					}
					showAppIcon(view,dto.getSyncid());

				} else {
					String message_temp = "";
					// Lost connectivity takes precedence over the task's own error text; if
					// neither applies, the message stays empty.
					if(!Utility.hasNetworkConnectivity(this))
						 message_temp = "No internet connection";
					else if(message.obj!= null)
						message_temp = message.obj.toString();

					syncFailedMessage = syncFailedMessage + process_name + " - "
							+ message_temp + "\n";

					view.findViewById(R.id.start_sync_text_view)
							.setVisibility(View.VISIBLE);
					successTxt.setVisibility(View.GONE);
					startSync.setVisibility(View.VISIBLE);
					processFailedTxt.setVisibility(View.VISIBLE);
					TextView downloadedOnTextView =view
							.findViewById(R.id.downloaded_on_text);
					String lastSyncLocalTime = checkEmptyTime(dto.getLastSyncLocalTime());
					if(lastSyncLocalTime.equals(getResources().getString(R.string.empty_hint)))
						downloadedOnTextView.setVisibility(View.GONE);
					else {
						downloadedOnTextView.setVisibility(View.VISIBLE);
						if(isManualSync())
							downloadedOnTextView.setText("Refreshed on ");
						else
							downloadedOnTextView.setText("Downloaded on ");
						Spannable wordtoSpan = new SpannableString(lastSyncLocalTime);

						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
							wordtoSpan.setSpan(new ForegroundColorSpan(getColor(R.color.text_blue_color)), 0,
									wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_color)), 0,
									wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}


						downloadedOnTextView.append(wordtoSpan);
					}
					processFailedTxt.setText(message_temp);
				}

			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * When no icon path exists for the app id, the ImageView keeps the image from its layout.
	 */
	private void showAppIcon(View view, String appId) {
		try {
			String iconFilePath = Utility.getIconFilePath(SyncActivity.this, appId);
			if (iconFilePath != null) {
				Uri myUri = Uri.parse(iconFilePath);
				ImageView imgview = view.findViewById(R.id.app_icon);
				imgview.setImageURI(myUri);
			}

		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	
	/**
	 * do for auto sync , launch main application
	 */
	private void doForAutoSync() {
		try {
			if (!isManualSync() && !isAnySyncProcessRunning()) {
				Button getStartedButton = findViewById(R.id.btn_get_started);
				LinearLayout logoutView = findViewById(R.id.layout_logout);
				if (isMandatorySyncSuccess()) {
					logoutView.setVisibility(View.GONE);
					getStartedButton.setVisibility(View.VISIBLE);
					activateApplication();
				} else {
						getStartedButton.setVisibility(View.GONE);
						logoutView.setVisibility(View.VISIBLE);
					syncFailedContactAdministrator();
				}

			}
			if (isManualSync() && !isAnySyncProcessRunning() && isAnySyncProcessSuccess()) {
				showGetStartedButton();
				activateApplication();
				loadGracePeriodDetailFragment();
			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}

	}

	/**
	 * show get started button
	 */
	private void showGetStartedButton() {
		try {
			LinearLayout logoutView = findViewById(R.id.bottom_lay);
			logoutView.setVisibility(View.VISIBLE);
			Button getStartedButton = findViewById(R.id.btn_get_started);
			getStartedButton.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}

	}

	/**
	 * Stores the activation time, cancels and then restarts the grace-period alarm at the trigger
	 * time from GracePeriodCalculation, and registers the device action receiver.
	 */
	private void activateApplication() {
		try {
			new PreferenceTemporary(SyncActivity.this)
					.setAppActivationTime(Calendar.getInstance()
							.getTimeInMillis());
			AlarmHandler alarmHandler = new AlarmHandler(SyncActivity.this);
			GracePeriodCalculation gracePeriodCalculation = new GracePeriodCalculation(
					SyncActivity.this);
			alarmHandler.cancelAlarmManagerForGracePeriod();
			alarmHandler
					.startAlarmManagerForGracePeriod(gracePeriodCalculation
							.getGracePeriodAlarmTriggerTime());
			DeviceActionReceiver.registerDeviceActionReceiver(SyncActivity.this);
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns null when no row has this tag, or when the container is not built yet and the lookup
	 * throws.
	 */
	private View getSyncProcessChildView(String syncProcessName) {
		try {
			return mViewContainer.findViewWithTag(syncProcessName);
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Public with a single View parameter, the form an XML onClick handler needs. The flags clear
	 * the task so back cannot return to this screen.
	 */
	public void onGetStartedButtonClick(View v) {
		try {
			Intent intent = new Intent(SyncActivity.this,
					AppMenuListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	public void onLogoutButtonClick(View v) {
	}

	/**
	 * Only the presence of the extra is checked, not its value.
	 */
	private boolean isManualSync() {

		return getIntent().hasExtra("com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC");
	}

	/**
	 * Returns false only when some mandatory process is FAILURE. Processes still NOT_STARTED count
	 * as passing, and any exception also yields true.
	 */
	private boolean isMandatorySyncSuccess() {
		try {
			List<SyncStatusDTO> dtoList = new SyncStatusDAO(SyncActivity.this)
					.getMandatorySyncProcess();
			for (SyncStatusDTO dto : dtoList) {
				String syncProcessName = dto.getSyncProcessName();
				if (SyncProcessState.FAILURE.equals(mSyncProcessStatus.get(syncProcessName)))
					return false;

			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return true;
	}

	private boolean isAnySyncProcessRunning() {

		return mSyncProcessStatus != null && mSyncProcessStatus.size() > 0
				&& mSyncProcessStatus.values()
						.contains(SyncProcessState.IN_PROCESS);
	}

	private boolean isAnySyncProcessSuccess() {

		return mSyncProcessStatus.values().contains(
						SyncProcessState.SUCCESS);
	}

	/**
	 * Interface fields are implicitly public static final; these strings are the only values
	 * stored in mSyncProcessStatus.
	 */
	private interface SyncProcessState {

		String NOT_STARTED = "not_started";
		String IN_PROCESS = "in_process";
		String SUCCESS = "success";
		String FAILURE = "failure";

	}

	/**
	 * Back press is ignored in manual mode once Get Started is visible. The no-record screen asks
	 * about logout instead, and a running sync shows a toast and keeps the activity open.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (isManualSync() && (findViewById(R.id.btn_get_started)).getVisibility() == View.VISIBLE) {
				return;
			}

			if(isMenuAssignmentNoRecord) {
				showLogoutDialog();
			} else {
				if(isAnySyncProcessRunning()) {
					Alert.customToast(SyncActivity.this, getString(R.string.auto_sync_back_pressed_alert_content));
				} else {
					super.onBackPressed();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

		/**
		 * show logout dialog
		 */
	private void showLogoutDialog() {
		try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callInstanceLoginListActivity();
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						builder.setCancelable(true);
					}
				});
					builder.setMessage("Menu assignment has no records. "+getString(R.string.logout_alert_content));

			builder.setCancelable(false);
			builder.show();
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void callInstanceLoginListActivity() {
		try {
			Intent intent = new Intent(SyncActivity.this, InstanceLoginListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Disables the refresh button for the rest of the activity by dimming it and removing its
	 * listener. It then shows a non-cancelable dialog that startMenuAssignmentTask fills with
	 * progress, and later with an error and Retry.
	 */
	private void showDialogToFetchMenuAssignment() {
		try {
			Button btn_refresh=findViewById(R.id.refresh_button);
			btn_refresh.setAlpha(0.5f);
			btn_refresh.setOnClickListener(null);
			if (isManualSync()) {
				Utility.setActionBarOptions(actionBar, "App Refresh", false);
			}
			mMenuDialog = new Dialog(SyncActivity.this);
			mMenuDialog.setTitle("Loading....");

			mMenuDialog.setContentView(R.layout.inflate_menu_assignment_sync);
			mMenuDialog.setCancelable(false);
			mMenuDialog.show();
			startMenuAssignmentTask();
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void startMenuAssignmentTask() {
		// Fetches the assigned apps off the UI thread and writes them to the sync table, then
		// onPostExecute routes the outcome. The result Message carries SUCCESS, ERROR,
		// OAUTH_EXPIRED or a CustomException code, and obj carries the error text.
		AsyncTask<Void, Void, Message> menuAssignAsyncTask = new AsyncTask<Void, Void, Message>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				startProgressViewBeforeStartMenuAssignmentSync();
			}

			@Override
			protected Message doInBackground(Void... params) {
				Message message = Message.obtain();
				try {
					if (getIntent().hasExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC")) {
						WebServiceHelper webServiceHelper = new WebServiceHelper();
						ApplicationAssignmentRequestBuilder applicationAssignmentRequestBuilder = new ApplicationAssignmentRequestBuilder(
								SyncActivity.this);
						String webServiceResponse = webServiceHelper
								.doPost(WebServiceURL
												.getNewAssignedAppListUrl(SyncActivity.this),
										applicationAssignmentRequestBuilder
												.getNewAppAssignedListRequest());
						ApplicationAssignmentResponseHandler applicationAssignmentResponseHandler = new ApplicationAssignmentResponseHandler();

						String responseJson = applicationAssignmentResponseHandler.handleResponse(webServiceResponse);
						//parse json and convert into object
						syncStatusDTOArrayList = parseLoginJson(responseJson);

						// Builds newAssignedAppsMap. Each server app is compared with every stored
						// app: a matching appId sets ifExists, a differing versionNumber for that
						// appId clears it, and at the last stored entry the app is added if
						// ifExists is false. For example, stored [a v1] and server [a v2, b v1]
						// adds both a and b. An empty stored array adds nothing, because the inner
						// loop never runs.
						JSONArray newAssignedAppsJsonArray = new JSONArray(responseJson);
						for (int i = 0; i < newAssignedAppsJsonArray.length(); i++) {
							JSONObject prefAssignedApp = newAssignedAppsJsonArray.getJSONObject(i);
							JSONArray assignedAppsJsonArray = new JSONArray(assignedAppsArray);
							int j = 0;
							boolean ifExists = false;
							while (j < assignedAppsJsonArray.length()) {
								JSONObject newAssignedApp = assignedAppsJsonArray.getJSONObject(j);
								if (prefAssignedApp.getString("appId")
										.equals(newAssignedApp.getString("appId"))) {
									ifExists = true;
								}
								if (prefAssignedApp.getString("appId")
										.equals(newAssignedApp.getString("appId"))
										&& !String.valueOf(prefAssignedApp.getString("versionNumber"))
										.equals(String.valueOf(newAssignedApp.getString("versionNumber")))) {
									ifExists = false;
								}
								if (j == assignedAppsJsonArray.length() - 1 && ifExists == false) {
									newAssignedAppsMap.put(prefAssignedApp.getString("appId"), prefAssignedApp);
								}
								j++;
							}
						}
					} else {
						// Outside forced update, the response also replaces the stored login
						// response. A non-CustomException inside that method leaves
						// syncStatusDTOArrayList as it was.
						refreshAllButtonClickAction();
					}

					if (syncStatusDTOArrayList == null) {
						message.what = ERROR;
						message.obj = "Config Json Parsing Error";
						return message;
					}
					if (syncStatusDTOArrayList.size() == 0) {
						message.what = ERROR;
						message.obj = "There is no assigned app for this user";
						return message;
					}

					SyncStatusDAO syncStatusDAO = new SyncStatusDAO(
							SyncActivity.this);
					// The database write depends on the mode: a forced update inserts new apps
					// only, the first download inserts all records, and a manual refresh clears
					// table preferences before inserting.
					if (getIntent().hasExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC")) {
						syncStatusDAO.insertNewAppInSyncTable(syncStatusDTOArrayList);
					}
					if (!isManualSync() && !getIntent().hasExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC")) {
						syncStatusDAO.insertSyncRecord(syncStatusDTOArrayList);
					}
					if(isManualSync()) {
						AppSingleton.appSingleton.clearTablePreference();
						syncStatusDAO.insertSyncRecord(syncStatusDTOArrayList);
					}
					// Reloads syncProcessList here so the rows built in onPostExecute match the
					// rows just written.
					syncProcessList = syncStatusDAO.getAllSyncProcess();
					message.what = SUCCESS;
				} catch (CustomException e) {
					
					Log.e(TAG, e.getDetailedLog());
					message.what = e.getErrorCode();
					message.obj = e.getDetailedLog();

				} catch (Exception e) {
					
					message.what = ERROR;
					message.obj = e.getLocalizedMessage();

				}
				return message;
			}

			@Override
			protected void onPostExecute(Message message) {
				super.onPostExecute(message);
				try {
					if (message.what == SUCCESS) {
						// Manual mode rebuilds the rows here, because
						// handleMenuAssignmentSyncSuccess rebuilds only in the other modes.
						if (isManualSync()) {
							initializeUI();
						}
						handleMenuAssignmentSyncSuccess();
					} else if(message.what == OAUTH_EXPIRED){
						AppSingleton.appSingleton.disconnectConnectedInstance(SyncActivity.this, false, "");
					}
					else {
						handleMenuAssignmentSyncFailure(message);
					}
				} catch (Exception e) {
					
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		};
		menuAssignAsyncTask.execute();
	}

	/**
	 * Posts the assignment request, saves the handled response as the new login response, and
	 * parses it into syncStatusDTOArrayList. A CustomException is rethrown so the caller keeps its
	 * error code; any other exception is only logged.
	 */
	private void refreshAllButtonClickAction() throws CustomException{
		try {
				WebServiceHelper webServiceHelper = new WebServiceHelper();
				ApplicationAssignmentRequestBuilder applicationAssignmentRequestBuilder = new ApplicationAssignmentRequestBuilder(
						SyncActivity.this);
				
				String webServiceResponse = webServiceHelper
						.doPost(WebServiceURL.getNewAssignedAppListUrl(SyncActivity.this),
								applicationAssignmentRequestBuilder
										.getNewAppAssignedListRequest());
				ApplicationAssignmentResponseHandler applicationAssignmentResponseHandler = new ApplicationAssignmentResponseHandler();
				String responseJson = applicationAssignmentResponseHandler.handleResponse(webServiceResponse);
				
					new PreferenceTemporary(SyncActivity.this).setLoginResponse(responseJson);
				//parse json and convert into object 
				syncStatusDTOArrayList = parseLoginJson(responseJson);
		} catch (CustomException e) {
				throw e;
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
			
		}
	}
	
	/**
	 * Turns the response array into DTOs. appName, appDisplayName and appId are required, status
	 * and time fields start empty, and the mandatory and enable flags are 1. Entries with an
	 * appType are kept only when it equals "CUSTOM", and entries without one are always kept. For
	 * example, one CUSTOM entry, one entry with another type and one with no type give two DTOs.
	 * Any JSON error or null input returns null.
	 */
	private ArrayList<SyncStatusDTO> parseLoginJson(String responseJson) {
		try {
			
			ArrayList<SyncStatusDTO> tmpSyncStatusDTOArraylist = new ArrayList<SyncStatusDTO>();
			JSONObject syncStatusDTOJsonObject = null;
			JSONArray jsonArray = new JSONArray(responseJson.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				SyncStatusDTO syncStatusDTO = new SyncStatusDTO();
				syncStatusDTOJsonObject = jsonArray.getJSONObject(i);
				syncStatusDTO.setSyncProcessName(syncStatusDTOJsonObject.getString("appName"));
				syncStatusDTO.setDisplayProcessName(syncStatusDTOJsonObject.getString("appDisplayName"));
				syncStatusDTO.setSyncid(syncStatusDTOJsonObject
						.getString("appId"));
				syncStatusDTO.setSyncStatus("");
				syncStatusDTO.setLastSyncLocalTime("");
				syncStatusDTO.setMandatorySync(1);
				syncStatusDTO.setLastSyncServerTime("");
				syncStatusDTO.setEnable(1);
				syncStatusDTO.setLastSuccessRecordCount("");
				//add only 'CUSTOM' app type to sync table
				if(syncStatusDTOJsonObject.has("appType")) {
					if(syncStatusDTOJsonObject.getString("appType")
							.equals("CUSTOM")){
						tmpSyncStatusDTOArraylist
								.add(syncStatusDTO);
					}
				} else {
					tmpSyncStatusDTOArraylist.add(syncStatusDTO);
				}
			}
			return tmpSyncStatusDTOArraylist;
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			return null;
		}
	}

	/**
	 * Closes the loading dialog and starts the sync. Outside a forced update, every process
	 * starts. In a forced update, only apps in newAssignedAppsMap run, each through the same flow
	 * as a row click, looked up by its appId as sync id.
	 */
	private void handleMenuAssignmentSyncSuccess() {
		try {
			if (mMenuDialog != null)
				mMenuDialog.dismiss();

			if(!isManualSync())
				initializeUI();

			//sync all apps
			if(!getIntent().hasExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC")) {
				startAllSyncProcess();
			}
			//sync only newly assigned or updated apps
			else if(getIntent().hasExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC")) {
				Iterator itr = newAssignedAppsMap.keySet().iterator();
				while (itr.hasNext()) {
					SyncStatusDAO syncStatusDAO = new SyncStatusDAO(SyncActivity.this);
					syncStatusDAO.getAllSyncProcess();
					SyncStatusDTO dtoS = syncStatusDAO.geSyncStatusDTOBySyncId(String.valueOf(itr.next()));
					onIndividualSyncProcessButtonClick(dtoS);
				}
			}
			} catch (Exception e) {
			
				Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Reuses mMenuDialog, or makes it for a forced update, to show the error with Retry and
	 * Cancel. Retry reruns the fetch in the same dialog. Cancel closes it and, outside manual
	 * mode and forced update, disconnects the instance 200 ms later.
	 */
	private void handleMenuAssignmentSyncFailure(Message message) {
		try {
			// Falls back to a fixed message when the failed Message carries no text.
			String errorMessage = message.obj == null ? "Menu assignment service was failed"
					: message.obj.toString();
			if (mMenuDialog == null) {
				mMenuDialog = new Dialog(SyncActivity.this);
				mMenuDialog.setContentView(R.layout.inflate_menu_assignment_sync);
				mMenuDialog.setCancelable(false);
				mMenuDialog.show();
			}
			TextView mBody = mMenuDialog.findViewById(R.id.body);
			mBody.setText(errorMessage);

			ProgressBar mProgressBar = mMenuDialog
					.findViewById(R.id.progress_bar);
			mProgressBar.setVisibility(View.GONE);

			Button mRetryButon = mMenuDialog.findViewById(R.id.btn_retry);
			Button mCancelButton = mMenuDialog
					.findViewById(R.id.btn_cancel);

			mRetryButon.setVisibility(View.VISIBLE);
			mCancelButton.setVisibility(View.VISIBLE);

			mRetryButon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retrying reuses mMenuDialog, so onPreExecute switches it back to the
					// progress state.
					startMenuAssignmentTask();
				}
			});

			mCancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mMenuDialog.dismiss();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!isManualSync() && !getIntent().hasExtra("com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC")) {
								AppSingleton.appSingleton.disconnectConnectedInstance(SyncActivity.this, false,"");
							}
						}
					}, 200);

				}
			});
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Does nothing when no dialog exists, as on the forced-update path, where the fetch starts
	 * from initializeUI without showing one.
	 */
	private void startProgressViewBeforeStartMenuAssignmentSync() {
		try {
			if (mMenuDialog == null)
				return;
			TextView mBody = mMenuDialog.findViewById(R.id.body);
			mBody.setText("Please wait..");
			ProgressBar mProgressBar = mMenuDialog
					.findViewById(R.id.progress_bar);
			mProgressBar.setVisibility(View.VISIBLE);
			Button mRetryButon = mMenuDialog.findViewById(R.id.btn_retry);
			Button mCancelButton = mMenuDialog
					.findViewById(R.id.btn_cancel);

			mRetryButon.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.GONE);
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Replaces the whole list with the contact-admin view. The isMenuAssignmentNoRecord flag makes
	 * later back presses offer logout.
	 */
	private void handleMenuAssignmentNoRecord() {
		try {
			if (mMenuDialog != null)
				mMenuDialog.dismiss();
			if (linearLayout != null)
				linearLayout.removeAllViews();
			if (isManualSync() && mViewContainer != null)
				mViewContainer.removeAllViews();

			ScrollView scrollView=findViewById(R.id.scroll_view_container);
			scrollView.setVisibility(View.GONE);

			isMenuAssignmentNoRecord = true;
			LinearLayout errorView = findViewById(R.id.contact_admin_view_container);
			errorView.setVisibility(View.VISIBLE);

			createSpannableStringForShowMenuAssignment();
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Runs disconnectConnectedInstance on a background thread instead of the UI thread.
	 */
	private void logoutProcess() {
		AsyncTask<Void, Void, Void> logoutAsyncTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				AppSingleton.appSingleton.disconnectConnectedInstance(SyncActivity.this, false,"");
				return null;
			}
		};
		logoutAsyncTask.execute();
	}

	private void createSpannableStringForShowMenuAssignment() {
		try {
			TextView noMenuAssignmentText = findViewById(R.id.txt_span);
			Spannable wordtoSpan = new SpannableString("No records in Menu assignment. Please contact administrator");

			wordtoSpan.setSpan("contact administrator", 38, 59, 0);
			noMenuAssignmentText.setMovementMethod(LinkMovementMethod.getInstance());
			noMenuAssignmentText.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
			noMenuAssignmentText.setText(wordtoSpan);
			// On this screen the button opens the instance login list.
			Button getStartedButton = findViewById(R.id.btn_login);
			getStartedButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callInstanceLoginListActivity();
				}
			});

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * cancel(false) does not interrupt work already running, but a cancelled AsyncTask calls
	 * onCancelled instead of onPostExecute, so no row updates reach the destroyed activity.
	 */
	private void killAsyncTask() {
		try {
			if (syncTaskArrayList != null) {
				for (SyncTask task : syncTaskArrayList) {
					task.cancel(false);
				}
			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * OK checks connectivity again and reopens this alert while the device is still offline, or
	 * starts the fetch once it is online. CANCEL finishes the activity.
	 */
	public AlertDialog showAlertDialogForEnableInternetConnection() {
		AlertDialog alertDialog = null;
		try {
			String message = getString(R.string.enable_internet_connection);
			cancelInternetDialog();
			mAlertDialogEnableInternetConnection = new AlertDialog.Builder(
					SyncActivity.this);
			mAlertDialogEnableInternetConnection.setTitle("Alert");
			mAlertDialogEnableInternetConnection.setMessage(message);
			mAlertDialogEnableInternetConnection.setCancelable(false);
			mAlertDialogEnableInternetConnection.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							mAlertDialogEnableInternetConnection.setCancelable(true);
							if (!Utility.hasNetworkConnectivity(SyncActivity.this)) {
								showAlertDialogForEnableInternetConnection();
							} else {
								showDialogToFetchMenuAssignment();
							}
						} 
					});

			mAlertDialogEnableInternetConnection.setNegativeButton("CANCEL",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAlertDialogEnableInternetConnection.setCancelable(true);
							SyncActivity.this.finish();
						}
					});

			alertDialog = mAlertDialogEnableInternetConnection.show();
		} catch (Exception ex) {
			
			Log.e(TAG, Log.getStackTraceString(ex));
		}
		return alertDialog;
	}

	/**
	 * Only drops the stored builder reference; a dialog that is already showing is not dismissed
	 * here.
	 */
	public void cancelInternetDialog() {
		if (mAlertDialogEnableInternetConnection != null) {
			mAlertDialogEnableInternetConnection.setCancelable(true);
			mAlertDialogEnableInternetConnection = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		killAsyncTask();
	}

	/**
	 * Runs one process through mSyncEngine. The row is marked IN_PROCESS before start, spins while
	 * work runs, and gets its final state on the UI thread.
	 */
	private class SyncTask extends AsyncTask<Void, Integer, Message> {

		private Context context;
		private String syncProcessName;

		public SyncTask(Context context, String syncProcessName) {
			this.context = context;
			this.syncProcessName = syncProcessName;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				View view = getSyncProcessChildView(syncProcessName);
				// The IN_PROCESS state is set only when a row exists, so a name with no row never
				// counts as running.
				if (view != null) {
					view.findViewById(R.id.start_sync_text_view).setVisibility(
							View.GONE);
					updateSyncProcessState(syncProcessName,
							SyncProcessState.IN_PROCESS);
				}
			} catch (Exception e) {
				
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}

		@Override
		protected Message doInBackground(Void... params) {
			SyncStatusDTO dto = null;
			Message message = Message.obtain();

			try {
				// With no values, this only makes onProgressUpdate run startProgress on the UI
				// thread.
				publishProgress();
				SyncStatusDAO syncStatusDAO = new SyncStatusDAO(SyncActivity.this);
				dto = syncStatusDAO.geSyncProcessNameBaseDetails(syncProcessName);

				if(dto!=null) {
					mSyncEngine.startSync(dto);
				}
				// A DTO missing from the database still reports SUCCESS, with a null obj.
				message.obj = dto;
				message.what = SUCCESS;
			} catch (CustomException e) {
				message.what = e.getErrorCode();
				message.obj = e.getDetailedLog();
			}

			return message;
		}

		@Override
		protected void onPostExecute(Message message) {
			super.onPostExecute(message);

			try {
				PreferenceTemporary preferenceTemporary = new PreferenceTemporary(context);
				SyncStatusDTO dto;
				switch (message.what) {
					case SUCCESS:
						CSCalendarUtilityManager.
						deleteAppIdBaseCalendarAllTableRecords(((SyncStatusDTO) message.obj).getSyncid(), context);
						// The state must become SUCCESS before doForAutoSync, or this finished
						// process would still count as running.
						dto = (SyncStatusDTO) message.obj;
						// Copies the app's new version data into the stored login response.
						updateVersionNumberInPreference(dto.getSyncid());
						updateSyncProcessState(syncProcessName,
								SyncProcessState.SUCCESS);
						stopProgress(syncProcessName, message);
						doForAutoSync();
						break;

					case OAUTH_EXPIRED:
						// Cancels the most recently started task, which is not always this one,
						// then disconnects the instance.
						if (syncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
							syncTask.cancel(true);
						}
						AppSingleton.appSingleton.disconnectConnectedInstance(SyncActivity.this, false,"");
						break;

					default:
						updateSyncProcessState(syncProcessName,
								SyncProcessState.FAILURE);
						stopProgress(syncProcessName, message);
						doForAutoSync();
						break;
				}
			} catch (Exception e) {
				
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			startProgress(syncProcessName);
		}
	}

	/**
	 * Validates the session behind a non-cancelable progress dialog. A valid session starts the
	 * fetch, and an invalid one or any exception disconnects the instance.
	 */
	private class SessionValidationAsyncTask extends
			AsyncTask<Void, Void, Void> {

		private boolean isValidSession;

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SyncActivity.this);
			progressDialog.setMessage("Validating...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String url = WebServiceURL
						.getSessionValidationUrl(SyncActivity.this);
				String requestString = new SessionValidationRequestBuilder().getRequest(SyncActivity.this);
				String responseString = new WebServiceHelper().doPost(url,
						requestString);
				isValidSession = new SessionValidationResponseHandler().handleResponse(SyncActivity.this,
						responseString);
			} catch (Exception e) {
				isValidSession = false;
				Log.e(TAG, Log.getStackTraceString(e));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (isValidSession)
				showDialogToFetchMenuAssignment();
			else
				AppSingleton.appSingleton.disconnectConnectedInstance(SyncActivity.this, false,"");
		}

	}

	//Change version number in preference data
	private void updateVersionNumberInPreference(String appId) {
		try {
			PreferenceTemporary preferenceTemporary  = new PreferenceTemporary(this);
			String assignedAppsArray = preferenceTemporary.getLoginResponse();
			JSONArray assignedAppsJsonArray = new JSONArray(assignedAppsArray);
			for (int i = 0; i < assignedAppsJsonArray.length(); i++) {
				JSONObject assignedApp = assignedAppsJsonArray.getJSONObject(i);
				if (assignedApp.getString("appId")
						.equals(String.valueOf(appId))) {
					JSONObject temp = (JSONObject) newAssignedAppsMap.get(appId);
					assignedApp.put("versionNumber", String.valueOf(temp.getString("versionNumber")));
					assignedApp.put("assignedMenuGroups", temp.get("assignedMenuGroups"));
					preferenceTemporary.setLoginResponse(assignedAppsJsonArray.toString());
					break;
				}
				if (i == assignedAppsJsonArray.length() - 1) {
					assignedAppsJsonArray.put((JSONObject) newAssignedAppsMap.get(appId));
					preferenceTemporary.setLoginResponse(assignedAppsJsonArray.toString());
				}
			}
		} catch (Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

}
