/*
 * Hosts a MonitorRouteFragment in the shared container layout and adds an up button to the action
 * bar. Both the up button and system back go through onBackPressed, which asks the fragment
 * through previewBackPress whether the screen may close.
 */
package com.evravan.appContainer.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.evravan.appContainer.R;
import com.evravan.appContainer.util.Utility;

import norlatro.MonitorRouteFragment;

public class CSMapActivity extends AppCompatActivity {

	private String TAG = CSMapActivity.class.getSimpleName();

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
			MonitorRouteFragment monitorRouteFragment = new MonitorRouteFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();

			// The fragment goes into frame_view_container, the same id onBackPressed looks it up
			// by, so the two must stay in step.
			fragmentManager.beginTransaction()
					.replace(R.id.frame_view_container, monitorRouteFragment)
					.commit();
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private void setActionbarBackNavigationButton() {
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

	@Override
	public void onBackPressed() {
		try {
			MonitorRouteFragment csMapFragment = (MonitorRouteFragment) getSupportFragmentManager().findFragmentById(R.id.frame_view_container);
			// Only a true answer lets the activity close; on false the fragment keeps the back
			// press. If the container holds no MonitorRouteFragment, the cast or call throws, the
			// error is logged and back does nothing.
			if (csMapFragment.previewBackPress())
				super.onBackPressed();

		}catch(Exception e){
			Log.e(TAG,Log.getStackTraceString(e));
		}
	}
}
