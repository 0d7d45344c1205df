/*
 * Lets the user divide one recorded route into time-bounded splits and returns the chosen splits
 * to the caller. onCreate reads the route id and start and end times from the starting intent. It
 * builds a card for the whole route and binds an adapter over a list that the activity also keeps.
 * That list's size controls the header, the apply menu item and the discard prompt on back.
 * Applying runs a background check that counts stored events inside each split, offers to drop
 * splits with none, then returns the list on the intent with RESULT_OK and finishes.
 */
package norlatro.routehistory;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evravan.norlatro.R;

import norlatro.adapter.SplitRouteListAdapter;
import norlatro.db.RouteDBHelper;
import norlatro.dto.RouteDTO;
import norlatro.dto.RouteSplitDTO;
import norlatro.pref.PrefManager;
import norlatro.util.Constants;
import norlatro.util.UtilityManager;

import java.util.ArrayList;

public class SplitConfigActivity extends AppCompatActivity
{
	private static final String TAG = SplitConfigActivity.class.getSimpleName();
	/**
	 * The same list instance is handed to the adapter in onCreate, and its contents become the
	 * activity result.
	 */
	private ArrayList<RouteSplitDTO> mRouteSplitDTOArrayList = new ArrayList<>();
	private SplitRouteListAdapter mSplitRouteListAdapter;
	private TextView mSplitRouteTitleText;
	/**
	 * Route id and its time window come from the starting intent's extras and are -1 when an extra
	 * is absent.
	 */
	private long mRouteId;
	private long mRouteStartDateTime;
	private long mRouteEndDateTime;
	/**
	 * Assigned only in makeRouteView, so notifyListRefresh needs makeRouteView to have run first.
	 */
	private Button mSplitRoute;
	private RouteDBHelper mRouteDBHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(new PrefManager(this).getThemeStyle());
		setContentView(R.layout.activity_route_split_configuration);
		UtilityManager.setOrientation(this);
		try {
			ActionBar actionBar = getSupportActionBar();

			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}

			mRouteDBHelper=RouteDBHelper.getInstance(this);

			Intent intent = getIntent();
			mRouteId = intent.getLongExtra("route_id", -1);
			mRouteStartDateTime = intent.getLongExtra("route_start_date_time", -1);
			mRouteEndDateTime = intent.getLongExtra("route_end_date_time", -1);
			// The adapter must exist before makeRouteView, which asks it for the split button's
			// click listener.
			mSplitRouteListAdapter = new SplitRouteListAdapter(this, mRouteSplitDTOArrayList, mRouteId);
			mSplitRouteTitleText=findViewById(R.id.split_route_title_text);
			ListView mSplitRouteListView = findViewById(R.id.split_route_list_view);
			mSplitRouteListView.setAdapter(mSplitRouteListAdapter);
			makeRouteView();

			UtilityManager.startTransition(this);

		}
		catch (Exception exception)
		{
			//Write exception log using UtilityManager method.
			UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
			Log.e(TAG, Log.getStackTraceString(exception));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.split_route_config_activity_menu, menu);
		// The apply item is made visible only when more than one split exists; otherwise it keeps
		// the visibility set in the menu resource.
		if(mRouteSplitDTOArrayList!=null && mRouteSplitDTOArrayList.size()>1)
		{
			menu.findItem(R.id.split_apply_menu).setVisible(true);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;

			// Applying does not return at once: the background task first checks every split for
			// stored events and sets the result only afterwards.
			case R.id.split_apply_menu:
				SeparateEmptyRouteList separateEmptyRouteList = new SeparateEmptyRouteList();
				separateEmptyRouteList.execute();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// With any split present the user must confirm. Yes calls the superclass back handling
		// directly, because calling this method again would only reopen the dialog. No closes the
		// dialog and stays. With no splits the activity leaves without asking.
		if (mRouteSplitDTOArrayList != null && mRouteSplitDTOArrayList.size() > 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(SplitConfigActivity.this);
			builder.setMessage("Are you sure want to discard changes")
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
                            SplitConfigActivity.super.onBackPressed();
                            UtilityManager.stopTransition(SplitConfigActivity.this);
                        }
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(false);
			builder.show();
		}
		else
		{
			super.onBackPressed();
            UtilityManager.stopTransition(this);
        }
	}

	/**
	 * With at least one split the split button is hidden and the title shown, and with none the
	 * reverse. invalidateOptionsMenu makes onCreateOptionsMenu run again, so the apply item
	 * follows the list size.
	 */
	public void notifyListRefresh()
	{
		try{
			if(mRouteSplitDTOArrayList !=null && mRouteSplitDTOArrayList.size()>0)
			{
				mSplitRoute.setVisibility(View.GONE);
				mSplitRouteTitleText.setVisibility(View.VISIBLE);
			}
			else
			{
				mSplitRoute.setVisibility(View.VISIBLE);
				mSplitRouteTitleText.setVisibility(View.GONE);
			}

			invalidateOptionsMenu();
		}
		catch (Exception exception)
		{
			//Write exception log using UtilityManager method.
			UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
			Log.e(TAG, Log.getStackTraceString(exception));
		}
	}
	
	/**
	 * Builds the card for the whole route and appends it to main_route_layout. Any exception
	 * propagates to the catch in onCreate.
	 */
	private void makeRouteView() throws Exception
	{
		@SuppressLint("InflateParams")
		View routeView = getLayoutInflater().inflate(R.layout.inflate_split_route_item, null);
		TextView routeNameTextView = routeView.findViewById(R.id.route_name_edit_text);
		TextView fromDateIconTextView = routeView.findViewById(R.id.from_time_icon);
		TextView toDateIconTextView = routeView.findViewById(R.id.to_time_icon);

		// Both icon views draw their text with the font loaded from icomoon.ttf in the assets.
		Typeface tf = Typeface.createFromAsset(getAssets(), "icomoon.ttf");
		fromDateIconTextView.setTypeface(tf);

		fromDateIconTextView.setText(Constants.START_DATE_TIME_ICON);

		toDateIconTextView.setTypeface(tf);

		toDateIconTextView.setText(Constants.STOP_DATE_TIME_ICON);

		TextView startDateTextView = routeView.findViewById(R.id.from_time);
		TextView endDateTextView = routeView.findViewById(R.id.to_time);

		TextView durationTextView = routeView.findViewById(R.id.route_duration_text);
		TextView distanceTextView = routeView.findViewById(R.id.route_distance_text);

		// Name and distance come from the stored route, while the displayed times come from the
		// intent extras.
		RouteDTO routeDTO = mRouteDBHelper.fetchRouteDTO(mRouteId);

		UtilityManager.setRouteNameTextView(routeNameTextView, routeDTO.getRouteName());
		routeNameTextView.setSelected(true);
		routeNameTextView.setEnabled(false);
		startDateTextView.setText(UtilityManager.getDateTime(mRouteStartDateTime));
		endDateTextView.setText(UtilityManager.getDateTime(mRouteEndDateTime));

		// Example: start 1,000,000 and end 4,600,000 give a difference of 3,600,000 ms, which is
		// converted and then formatted as the duration.
		long timeDifference = UtilityManager.convertMillisToSeconds(mRouteEndDateTime - mRouteStartDateTime);

		durationTextView.setText(UtilityManager.getTotalDuration(timeDifference));

		distanceTextView.setText(UtilityManager.totalDistanceAverage(routeDTO.getTotalDistanceTravelled()));

		Button mRemoveRouteButton = routeView.findViewById(R.id.remove_route_button);
		// The main card has no remove button; only its split button stays active.
		mRemoveRouteButton.setVisibility(View.GONE);
		mSplitRoute = routeView.findViewById(R.id.split_route_button);
		// The listener comes from the adapter for the full window, with 0 as the third argument.
		mSplitRoute.setOnClickListener(mSplitRouteListAdapter.getSplitButtonOnClickListener(mRouteStartDateTime, mRouteEndDateTime,0));
		((LinearLayout) findViewById(R.id.main_route_layout)).addView(routeView);
	}

	/**
	 * Runs on a worker thread between a non-cancelable progress dialog and a result step on the UI
	 * thread. It collects the positions of splits that hold no events.
	 */
	private class SeparateEmptyRouteList extends AsyncTask<Void, Void, Void>
	{
		ArrayList<Integer> emptySplitRouteIndexes;
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Reset on the UI thread before doInBackground fills it.
			emptySplitRouteIndexes=new ArrayList<>();

			progressDialog=new ProgressDialog(SplitConfigActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			for(int i=0;i<mRouteSplitDTOArrayList.size();i++)
			{
				RouteSplitDTO routeSplitDTO=mRouteSplitDTOArrayList.get(i);

				final long startTimeInMills =routeSplitDTO.getRouteStartDateTime();
				final long endTimeInMills = routeSplitDTO.getRouteEndDateTime();


				// Counts this route's events between the split's start and end. A count of zero
				// marks the split as empty, and indexes are added in ascending order.
				int splitCount=mRouteDBHelper.getEventCountsBetween(startTimeInMills,endTimeInMills,mRouteId);
				if(splitCount==0)
				{
					emptySplitRouteIndexes.add(i);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			progressDialog.dismiss();
			if(emptySplitRouteIndexes!=null && emptySplitRouteIndexes.size()>0)
			{
				AlertDialog.Builder builder=new AlertDialog.Builder(SplitConfigActivity.this);
				builder.setMessage("Some of split route doesn't have locations, can remove it")
						.setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removing from the highest index down keeps the lower indexes
								// valid. For example, with indexes [1,3] in five splits, index 3
								// goes first, then 1. Going upward would shift the element at 3
								// down to 2.
								for(int i=emptySplitRouteIndexes.size();i>0;i--)
								{
									int removableIndex=emptySplitRouteIndexes.get(i-1);
									// remove(Object) drops the first element equal to that DTO.
									mRouteSplitDTOArrayList.remove(mRouteSplitDTOArrayList.get(removableIndex));
								}

								// The result is the starting intent with the trimmed list added,
								// so the caller also gets back the original extras.
								Intent intent = getIntent();
								// put route details on intent
								intent.putParcelableArrayListExtra("split_route_list", mRouteSplitDTOArrayList);
								setResult(RESULT_OK, intent);
								finish();
                                UtilityManager.stopTransition(SplitConfigActivity.this);
                                dialog.dismiss();
							}
						})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel leaves the activity open with the list unchanged and no
								// result set.
								dialog.dismiss();
							}
						}).show();
			}
			else
			{
				// No split is empty, so the full list is returned directly.
				Intent intent = getIntent();
				// put route details on intent
				intent.putParcelableArrayListExtra("split_route_list", mRouteSplitDTOArrayList);
				setResult(RESULT_OK, intent);
				finish();
                UtilityManager.stopTransition(SplitConfigActivity.this);
            }
		}
	}
}
