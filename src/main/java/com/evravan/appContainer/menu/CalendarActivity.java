/*
 * Shows a CSCalendarFragment inside the shared container layout, passing its settings as fragment
 * arguments, and adds an up button that acts as back. The selected app id is read from temporary
 * preferences once, at creation. The calendar therefore opens for whichever app was chosen before
 * this screen started, and a later change of selection is not picked up until the activity is
 * created again.
 */
package com.evravan.appContainer.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.evravan.appContainer.R;
import com.evravan.appContainer.pref.PreferenceTemporary;
import com.evravan.appContainer.util.Utility;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;

public class CalendarActivity extends AppCompatActivity {

	private String TAG = CalendarActivity.class.getSimpleName();
	/**
	 * Passed to the fragment together with calendarConfigJsonAvailableInAsset set to false and
	 * sourceType "json".
	 */
	private final String CALENDAR_SETTING_JSON_FILE = "calendar_setting.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cs_component);
		Utility.setOrientation(this);
		initialization();
		setActionbarBackNavigationButton();
	}

	private void initialization() {
		try {
			String appId = new PreferenceTemporary(this).getSelectedAppId();
			CSCalendarFragment fragment = new CSCalendarFragment();
			// Key names here must match the argument names CSCalendarFragment reads, or the
			// fragment will not see these values.
			Bundle bundle = new Bundle();
			bundle.putInt("theme", R.style.AppTheme);
			bundle.putBoolean("calendarConfigJsonAvailableInAsset", false);
			bundle.putString("calendarConfigJsonFileName",
					CALENDAR_SETTING_JSON_FILE);
			bundle.putString("sourceType",
					"json");
			bundle.putInt("masterDataBaseVersion", 3);//its master database configuration version
			bundle.putString("app_id", appId);
			fragment.setArguments(bundle);

			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_view_container, fragment)
					.commitAllowingStateLoss();
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void setActionbarBackNavigationButton() {
		// Needs a theme that provides an action bar; getSupportActionBar returns null otherwise,
		// and this call would then throw in onCreate.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// up button in action bar clicked; go back
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
