/*
 * Builds a settings screen that reads the stored map mode, tracking, display-mode, bookmark and
 * list preferences from PrefManager, shows the matching section, and writes every user change
 * back. Mode radio buttons switch between three sections: live tracking, nearby objects and search
 * list. Changes to tracking on/off, tracking mode or route-creation hours can stop the current
 * route through RouteManager, reset the stored route id to -1, broadcast a map-clear intent and
 * sometimes start a new route. When a route is active, the tracking-mode and on/off changes ask
 * for confirmation first. onCreate fills the views from preferences before attaching listeners, so
 * that the initial setChecked calls don't write preferences back or start routes.
 */
package norlatro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evravan.norlatro.R;

import norlatro.adapter.NearByAndSearchListViewAdapter;
import norlatro.pref.PrefManager;
import norlatro.util.NorlaTroActions;
import norlatro.util.RouteManager;
import norlatro.util.UtilityManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings screen for the map. PrefManager is the single store the screen reads from and writes
 * to; the views only mirror it.
 */
public class MapConfigActivity extends AppCompatActivity {
    private LinearLayout mTrackingConfig, mDisplayModeConfigLayout, mBookMarkConfigLayout,
            mNearByConfig,mSearchListConfig,mTrackingOnOffLayout,mRouteCreationHrsLayout;
    private PrefManager prefManager;
    private CheckBox location, mPhoto, mReport;
    /**
     * Set to true by onBackPressed when the display mode changed while tracking was AlwaysOn. This
     * class only ever sets it to true.
     */
    public static boolean mIsDisplayModeChanged;
    private RadioGroup mMode, mAlwaysOnDisplayMode,mTrackingMode;
    private RadioButton mTracking, mNearBy, mLiveHead, mLiveHeadWithPath, mAlwaysOn, mManual, mPredefinedPath, mSearchList;
    /**
     * Display mode stored when the live-tracking views were last filled, for onBackPressed to
     * compare against. It stays null if those views were never filled, for example when the screen
     * opens in Nearby mode.
     */
    private String mPreviousDisplayMode;
    private Switch mTrackingOnOff;
    private TextView mNearByObjectsSearchKilometer, mSeparateRouteCreationHours, mManualDisplayMode;

    private static String TAG = "MapConfigActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: fields must be bound before preferences are applied, and preferences
        // are applied before listeners are attached. Otherwise the initial setChecked calls would
        // reach listeners that write preferences or start routes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_config);

        try {
            initialization();
            getPreferenceValueAndMakeViewVisibility();
            initializeListener();
            UtilityManager.startTransition(this);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Builds the OK/Cancel dialog used for the hours and radius editor, and returns null if
     * building fails. The empty OK handler only makes the button exist; after show(),
     * showPopupWindowForRouteHourChangeAndSearchKilometerChange replaces the button's click
     * listener, so the dialog stays open when the input is empty.
     */
    private AlertDialog getAlertDialog(View view) {
        AlertDialog mDialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so only the two buttons can close it.
            builder.setCancelable(false);
            builder.setView(view);

            mDialog = builder.create();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return mDialog;
    }

    /**
     * Creates the RouteManager and PrefManager that every other method uses, and binds all views.
     * If anything here throws, later calls hit null fields and their own catch blocks log the
     * failure.
     */
    private void initialization() {
        try {

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            mRouteManager=new RouteManager(this);
            prefManager = new PrefManager(this);
            mNearByObjectsSearchKilometer = findViewById(R.id.nearby_kilometer);
            mTrackingConfig = findViewById(R.id.tracking_config);
            mNearByConfig = findViewById(R.id.NearByConfig);
            mSearchListConfig = findViewById(R.id.searchListConfig);
            mDisplayModeConfigLayout = findViewById(R.id.display_config_layout);
            mBookMarkConfigLayout = findViewById(R.id.tracking_mode_bookmark_layout);
            mRouteCreationHrsLayout = findViewById(R.id.route_creation_hrs_layout);
            mTrackingOnOffLayout = findViewById(R.id.tracking_on_off_layout);
            mManualDisplayMode = findViewById(R.id.manual_displaymode_radio);

            mMode = findViewById(R.id.mode);
            mTrackingMode = findViewById(R.id.tracking_Mode);
            mAlwaysOnDisplayMode = findViewById(R.id.alwaysOn_displaymode);

            mTracking = findViewById(R.id.tracking);
            mNearBy = findViewById(R.id.nearBy);
            mSearchList= findViewById(R.id.searchList);
            mAlwaysOn = findViewById(R.id.alwaysOn);
            mManual = findViewById(R.id.manual);
            mLiveHead = findViewById(R.id.live_head);
            mLiveHeadWithPath = findViewById(R.id.live_Head_path);
            mPredefinedPath = findViewById(R.id.predefined);

            mPhoto = findViewById(R.id.Photo);
            location = findViewById(R.id.Location);
            mReport = findViewById(R.id.Report);

            mTrackingOnOff = findViewById(R.id.tracking_on_off);
            mSeparateRouteCreationHours = findViewById(R.id.route_creation_hours);


        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow goes through onBackPressed, so it gets the same result and
        // display-mode check as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches every listener, after the views already show the stored values.
     */
    private void initializeListener() {

        try {
            // Each bookmark checkbox writes its state straight to its preference. Later refreshes
            // by setBookMarkVisibility store the same values again.
            location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    prefManager.setLocationBookmarkRequired(isChecked);
                }
            });

            mPhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    prefManager.setPhotoBookmarkRequired(isChecked);
                }
            });

            mReport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    prefManager.setReportBookmarkRequired(isChecked);
                }
            });

            // Any selection in the mode group recomputes the mode from the three buttons and
            // stores it.
            mMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    setPrefModeAndLayoutVisibility();
                }
            });

            mAlwaysOnDisplayMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps the checked display-mode button to its stored name, or "" if none is
                    // checked. Programmatic checks made to mirror the stored value match it, so
                    // only a real change is written.
                    String displayMode=mLiveHead.isChecked()?"Live_head":
                            mLiveHeadWithPath.isChecked()?"Live_head_with_path":
                                    mPredefinedPath.isChecked()?"Live_head_with_predefined":"";
                    if (!prefManager.getDisplayMode().equals(displayMode)) {

                        setDisplayModeInPreference();
                    }
                }
            });

            // Both summary labels open the same editor dialog; the stored mode decides whether it
            // edits hours or kilometres.
            mSeparateRouteCreationHours.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    showPopupWindowForRouteHourChangeAndSearchKilometerChange();
                }
            });

            mNearByObjectsSearchKilometer.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    showPopupWindowForRouteHourChangeAndSearchKilometerChange();
                }
            });

            mTrackingMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    trackingModeEventClick();
                }
            });

            initializeTrackingOnOffListener();


        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Flags a display-mode change only if a starting value was captured, it differs from the
     * stored one, and tracking is AlwaysOn. Example: the screen opened with Live_head, the user
     * picked Live_head_with_path under AlwaysOn, so the flag is set. setResult must come before
     * super.onBackPressed finishes the activity, or the result would not be delivered.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mPreviousDisplayMode!=null&&!mPreviousDisplayMode.equals(prefManager.getDisplayMode())&&prefManager.getTrackingSettings().equals("AlwaysOn")) {
                    mIsDisplayModeChanged = true;


            }

            setResult(Activity.RESULT_OK);
            super.onBackPressed();
            UtilityManager.stopTransition(this);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * With no active route (id -1), the new tracking mode is applied at once. With a route, a
     * confirmation is shown only if the selection differs from the stored setting. That check also
     * lets the dialog's "no" branch re-check the old button without asking again.
     */
    private void trackingModeEventClick() {
        try{
            String mTrackingMode=mManual.isChecked()?"Manual":"AlwaysOn";
            if (prefManager.getCurrentRouteID()==-1) {

                setTrackingSettingPreference();
            } else {

                if(!prefManager.getTrackingSettings().equals(mTrackingMode)) {
                    showConfirmationAlertDialog();
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Mirrors the stored tracking-enabled flag on the switch. The switch listener ignores this
     * change because the switch isn't pressed. When tracking is enabled, the tracking sub-sections
     * are shown and filled; otherwise only the on/off row stays visible.
     */
    private void setLiveTrackingConfigLayoutVisibility() {
        try {
            mTrackingOnOff.setChecked(prefManager.isTrackingEnable());
            if (prefManager.isTrackingEnable()) {
                setTrackingLayoutVisibility();

                mTracking.setChecked(true);
                visibleDisplayModeBasedOnTrackingSetting();
                displayModeSettingSelectionAndEditableOption();
                setBookMarkVisibility();
                // The stored route-creation hours are shown in the tracking summary sentence.
                SpannableStringBuilder spannableStringBuilder=makeSpannableString(prefManager.getRouteCreationCategory(),"Live_Tracking");
                mSeparateRouteCreationHours.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

            } else {
                mTrackingConfig.setVisibility(View.GONE);
                mDisplayModeConfigLayout.setVisibility(View.GONE);
                mBookMarkConfigLayout.setVisibility(View.GONE);
                mRouteCreationHrsLayout.setVisibility(View.GONE);
                mTrackingOnOffLayout.setVisibility(View.VISIBLE);
                mNearByConfig.setVisibility(View.GONE);
                mSearchListConfig.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

        }

    }
    /**
     * Whether the bookmark checkboxes can be changed comes from a preference; disabled boxes still
     * show their stored state.
     */
    private void setBookMarkEditableProvision() {
        try {
            location.setEnabled(prefManager.getBookmarkConfigurationEditable());
            mPhoto.setEnabled(prefManager.getBookmarkConfigurationEditable());
            mReport.setEnabled(prefManager.getBookmarkConfigurationEditable());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

        }

    }
    /**
     * The route-hours row is shown only for AlwaysOn; this method never hides it.
     */
    private void setTrackingLayoutVisibility() {
        try {
            mTrackingConfig.setVisibility(View.VISIBLE);
            mDisplayModeConfigLayout.setVisibility(View.VISIBLE);
            mBookMarkConfigLayout.setVisibility(View.VISIBLE);
            mTrackingOnOffLayout.setVisibility(View.VISIBLE);
            if(prefManager.getTrackingSettings().equals("AlwaysOn")) {
                mRouteCreationHrsLayout.setVisibility(View.VISIBLE);
            }
            mNearByConfig.setVisibility(View.GONE);
            mSearchListConfig.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Does nothing unless the stored mode is already "Nearby", so callers must store the mode
     * first, as setPrefModeAndLayoutVisibility does. Hides every tracking section, including the
     * on/off row.
     */
    private void setNearByConfigLayoutVisibility() {
        try {
            if (prefManager.getMode().equals("Nearby")) {
                mNearByConfig.setVisibility(View.VISIBLE);
                mTrackingConfig.setVisibility(View.GONE);
                mDisplayModeConfigLayout.setVisibility(View.GONE);
                mBookMarkConfigLayout.setVisibility(View.GONE);
                mRouteCreationHrsLayout.setVisibility(View.GONE);
                mTrackingOnOffLayout.setVisibility(View.GONE);
                mSearchListConfig.setVisibility(View.GONE);
                mNearBy.setChecked(true);
                nearByConfigListView();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }
    /**
     * Same pattern as the nearby section: acts only when the stored mode is "Search_list" and then
     * fills that list.
     */
    private void setSearchListConfigLayoutVisibility(){
        try{
            if(prefManager.getMode().equals("Search_list")){
                mSearchListConfig.setVisibility(View.VISIBLE);
                mNearByConfig.setVisibility(View.GONE);
                mDisplayModeConfigLayout.setVisibility(View.GONE);
                mBookMarkConfigLayout.setVisibility(View.GONE);
                mRouteCreationHrsLayout.setVisibility(View.GONE);
                mTrackingOnOffLayout.setVisibility(View.GONE);
                mTrackingConfig.setVisibility(View.GONE);
                mSearchList.setChecked(true);
                setSearchListConfigListView();

            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    private void setDisplayModeEditableProvision() {
        try {
            mLiveHead.setEnabled(prefManager.getDisplayModeEditable());
            mLiveHeadWithPath.setEnabled(prefManager.getDisplayModeEditable());
            mPredefinedPath.setEnabled(prefManager.getDisplayModeEditable());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    /**
     * Checks the radio button for the stored display mode and keeps it as mPreviousDisplayMode. An
     * unknown stored value checks nothing and leaves the previous snapshot as it was. The snapshot
     * is taken again every time the live-tracking views are refilled, such as after the tracking
     * switch is toggled.
     */
    private void displayModeSettingSelectionAndEditableOption(){
        try {

            setDisplayModeEditableProvision();
            if (prefManager.getDisplayMode().equals("Live_head")) {
                mPreviousDisplayMode="Live_head";
                mLiveHead.setChecked(true);
            } else if (prefManager.getDisplayMode().equals("Live_head_with_path")) {
                mPreviousDisplayMode="Live_head_with_path";
                mLiveHeadWithPath.setChecked(true);
            } else if (prefManager.getDisplayMode().equals("Live_head_with_predefined")) {
                mPredefinedPath.setChecked(true);
                mPreviousDisplayMode="Live_head_with_predefined";

            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * The AlwaysOn setting shows the display-mode choices; Manual shows the manual-mode text
     * instead.
     */
    private void visibleDisplayModeBasedOnTrackingSetting() {
        try{
            if (prefManager.getTrackingSettings().equals("AlwaysOn")) {
                mAlwaysOn.setChecked(true);
                mAlwaysOnDisplayMode.setVisibility(View.VISIBLE);
                mManualDisplayMode.setVisibility(View.GONE);
            } else {
                mManual.setChecked(true);
                mAlwaysOnDisplayMode.setVisibility(View.GONE);
                mManualDisplayMode.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Applies editability first and then copies the three stored bookmark flags onto the
     * checkboxes.
     */
    private void setBookMarkVisibility() {
        try{
            setBookMarkEditableProvision();
            location.setChecked(prefManager.isLocationBookmarkRequired());
            mPhoto.setChecked(prefManager.isPhotoBookmarkRequired());
            mReport.setChecked(prefManager.isReportBookmarkRequired());
        }
        catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Parses the stored JSON, an object whose "nearByObjects" array holds items with "Name" and
     * "default", into two parallel lists with the same index order. The adapter gets those lists
     * and the editability flag. A missing key or an item without those fields throws a
     * JSONException, which is logged, and the list is left unset.
     */
    private void nearByConfigListView() {
        try{
            ArrayList<String> nearByObjects = new ArrayList<>();
            ArrayList<Boolean> nearByObjectsisDefault = new ArrayList<>();
            JSONObject jsonObject;
            JSONArray nearByObjectsArray = new JSONObject(prefManager.getNearByObjects()).
                    getJSONArray("nearByObjects");
            for (int i = 0; i < nearByObjectsArray.length(); i++) {
                jsonObject = nearByObjectsArray.getJSONObject(i);
                nearByObjects.add(jsonObject.getString("Name"));
                nearByObjectsisDefault.add(jsonObject.getBoolean("default"));
            }

            // For example, a radius of 5 shows "Search  5  Km radius from current location".
            SpannableStringBuilder spannableStringBuilder=makeSpannableString(prefManager.getSearchRadiusInKilometers(),"Nearby");
            mNearByObjectsSearchKilometer.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

            NearByAndSearchListViewAdapter nearByAdapter = new NearByAndSearchListViewAdapter(this,
                    nearByObjects, nearByObjectsisDefault,prefManager.isNearByObjectsEditable()
            ,"neayByobjects");

            ListView listView = findViewById(R.id.objects_listview);
            listView.setDivider(null);
            listView.setAdapter(nearByAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });

        }

        catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }
    /**
     * Builds the summary sentence around a number that is shown gray and underlined, so it looks
     * tappable. Only "Nearby" gets the radius wording; any other type gets the hours wording.
     * Example: (12, "Live_Tracking") gives "Separate route creation for every  12  hours", with
     * "12" styled.
     */
    private SpannableStringBuilder makeSpannableString(int routeCreationHrs,String type){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        try {
            if(type.equals("Nearby")){
                spannableStringBuilder.append(new SpannableString("Search  "));
            }
            else {
                spannableStringBuilder.append(new SpannableString("Separate route creation for every  "));
            }
            SpannableString hours = new SpannableString(String.valueOf(routeCreationHrs));
            hours.setSpan(new ForegroundColorSpan(Color.GRAY), 0, hours.length(), 0);
            hours.setSpan(new UnderlineSpan(), 0, hours.length(), 0);
            spannableStringBuilder.append(hours);
            if(type.equals("Nearby")){
                spannableStringBuilder.append(new SpannableString("  Km radius from current location"));
            }
            else {
                spannableStringBuilder.append(new SpannableString("  hours"));
            }
        }
        catch (Exception e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
        return spannableStringBuilder;
    }

    /**
     * Same parsing as the nearby list, but it reads the "searchListObjects" array and takes each
     * item's "default" as its initial selection.
     */
    private void setSearchListConfigListView() {
        try
        {

            ArrayList<String> searchListObjects = new ArrayList<>();
            ArrayList<Boolean> searchListObjectsSelection = new ArrayList<>();
            JSONObject jsonObject;
            JSONArray searchListArray = new JSONObject(prefManager.getSearchListObjects()).
                    getJSONArray("searchListObjects");
            for (int i = 0; i < searchListArray.length(); i++) {
                jsonObject = searchListArray.getJSONObject(i);
                searchListObjects.add(jsonObject.getString("Name"));
                searchListObjectsSelection.add(jsonObject.getBoolean("default"));
            }
            NearByAndSearchListViewAdapter searchListAdapter = new NearByAndSearchListViewAdapter(this,
                    searchListObjects,searchListObjectsSelection,prefManager.isSerachListObjectsEditable(),"searchListobjects");
            ListView listView=findViewById(R.id.searclist_objects_listview);
            listView.setDivider(null);
            listView.setAdapter(searchListAdapter);

        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Picks the section for the stored mode. An unrecognised mode leaves every section as the
     * layout defines it.
     */
    private void getPreferenceValueAndMakeViewVisibility() {
        try {
            switch (prefManager.getMode()) {
                case "Live_Tracking":
                    setLiveTrackingConfigLayoutVisibility();
                    break;
                case "Nearby":
                    setNearByConfigLayoutVisibility();
                    break;
                case "Search_list":
                    setSearchListConfigLayoutVisibility();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * The mode is stored before each visibility method runs, because those methods read it back
     * from preferences. After that, the route is started or stopped to match the new mode.
     */
    private void setPrefModeAndLayoutVisibility() {
        try {
            if (mTracking.isChecked()) {
                prefManager.setMode("Live_Tracking");
                setLiveTrackingConfigLayoutVisibility();


            }
            if (mNearBy.isChecked()) {
                prefManager.setMode("Nearby");
                setNearByConfigLayoutVisibility();

            }
        if (mSearchList.isChecked())
            {
                prefManager.setMode("Search_list");
                setSearchListConfigLayoutVisibility();
            }
            routeStartAndStopWhileModeChange();
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Leaving tracking with an active route stops it. Entering tracking with no route starts one,
     * but only under AlwaysOn; Manual mode waits for the user.
     */
    private void routeStartAndStopWhileModeChange()
    {
        try{
            if(!mTracking.isChecked()&&prefManager.getCurrentRouteID()!=-1){
                routeStopProcess();
            }
            else if(mTracking.isChecked()&&prefManager.getCurrentRouteID()==-1){
                if(prefManager.getTrackingSettings().equals("AlwaysOn"))
                mRouteManager.startRoute();
            }

        }
        catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Sends a broadcast with no extras whose action name comes from NorlaTroActions; receivers use
     * it to clear the map.
     */
    private void sendBroadCastToClearMap() {
        try {
            Intent intent = new Intent();
            intent.setAction(NorlaTroActions.getClearMapActionName(this));
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    /**
     * Created in initialization and used by every route start and stop on this screen.
     */
    private RouteManager mRouteManager=null;
    
    /**
     * Applies the checked tracking mode, and only while the stored mode is Live_Tracking. AlwaysOn
     * ends any current route and then starts a fresh one, so there is never more than one route.
     * Manual only ends the current route. Each branch sends the clear-map broadcast in addition to
     * the one routeStopProcess sends.
     */
    private void setTrackingSettingPreference() {
        try {
            if (prefManager.getMode().equals("Live_Tracking")) {

                mTrackingOnOffLayout.setVisibility(View.VISIBLE);
                if (mAlwaysOn.isChecked()) {
                    prefManager.setTrackingSettings("AlwaysOn");
                    setAlwaysOnLayoutVisibility();
                    routeStopProcess();
                    sendBroadCastToClearMap();
                    mRouteManager.startRoute();
                    UtilityManager.writeLog("\n\n route started while chaging always on");
                } else {
                    setManualLayoutVisibility();
                    sendBroadCastToClearMap();
                    prefManager.setTrackingSettings("Manual");
                    routeStopProcess();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    
    /**
     * Stops the route before clearing the stored id to -1, the value the rest of this class reads
     * as "no current route". It then clears the map.
     */
    private void routeStopProcess(){
        try{
            mRouteManager.stopRoute();
            prefManager.setCurrentRouteID
                    (-1);
            sendBroadCastToClearMap();
        }
        catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void setManualLayoutVisibility() {
        try {
            mManualDisplayMode.setVisibility(View.VISIBLE);
            mAlwaysOnDisplayMode.setVisibility(View.GONE);
            mRouteCreationHrsLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void setAlwaysOnLayoutVisibility() {
        try {
            mRouteCreationHrsLayout.setVisibility(View.VISIBLE);
            mAlwaysOnDisplayMode.setVisibility(View.VISIBLE);
            mManualDisplayMode.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Re-run after each confirmation dialog, because the dialogs detach this listener while they
     * set the switch.
     */
    private void initializeTrackingOnOffListener(){
        try {
                mTrackingOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only react to changes made by the user, not programmatic ones
                        if(!buttonView.isPressed())
                            return;

                        // An active route needs confirmation before tracking is toggled. Without
                        // one, the change is stored and, if turning on under AlwaysOn, a route
                        // starts.
                        if(prefManager.getCurrentRouteID()!=-1){
                            showConfirmationAlertDialogForTrackingOnOff();
                        }
                        else{
                            if(mTrackingOnOff.isChecked()&&prefManager.getTrackingSettings().equals("AlwaysOn"))
                            {
                                mRouteManager.startRoute();
                            }

                            prefManager.setTrackingEnabled(mTrackingOnOff.isChecked());
                            setLiveTrackingConfigLayoutVisibility();
                        }
                    }
                });

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Shown only while a route is active. The message is set only when tracking is being turned
     * off; turning it on shows just the buttons.
     */
    private void showConfirmationAlertDialogForTrackingOnOff() {
        try{
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

            if (!mTrackingOnOff.isChecked())
            {
                builder.setMessage("It will stop the ongoing route once the tracking is off.\n\nAre you sure want to tracking off?");
            }
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    {
                        if(mTrackingOnOff.isChecked()) {
                            prefManager.setTrackingEnabled(true);
                            if(prefManager.getTrackingSettings().equals("AlwaysOn")){

                                mRouteManager.startRoute();
                            }

                        }
                        else{
                            prefManager.setTrackingEnabled(false);

                            routeStopProcess();
                        }
                        // The listener is detached while the views are refreshed, so the
                        // setChecked call in setLiveTrackingConfigLayoutVisibility can't reach it,
                        // and then it is attached again.
                        mTrackingOnOff.setOnCheckedChangeListener(null);
                        setLiveTrackingConfigLayoutVisibility();
                        initializeTrackingOnOffListener();

                    }
                }
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // "No" puts the switch back to the stored flag, with the listener detached so
                    // the revert is not treated as a new toggle.
                    mTrackingOnOff.setOnCheckedChangeListener(null);
                    mTrackingOnOff.setChecked(prefManager.isTrackingEnable());
                    initializeTrackingOnOffListener();
                    dialog.cancel();
                }
            }).show();
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }}

    /**
     * Confirms a tracking-mode change while a route is active. "OK" applies it, and that stops the
     * route.
     */
    private void showConfirmationAlertDialog() {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MapConfigActivity.this);
            builder.setMessage("It will stop the ongoing route once the tracking mode is change.\n\nAre you sure want to change tracking mode? ")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setTrackingSettingPreference();
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Re-checking the button for the stored setting fires the tracking-mode
                    // listener again. trackingModeEventClick then finds the selection equal to the
                    // stored setting and shows no second dialog.
                    if (prefManager.getTrackingSettings().equals("AlwaysOn"))
                        mAlwaysOn.setChecked(true);
                    else
                        mManual.setChecked(true);
                    dialog.cancel();
                }
            }).show();
        } catch (Exception e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Stores the checked display mode. If no button is checked, nothing is written.
     */
    private void setDisplayModeInPreference(){
        try {
            if (mLiveHead.isChecked()) {

                prefManager.setDisplayMode("Live_head");
            } else if (mLiveHeadWithPath.isChecked()) {

                prefManager.setDisplayMode("Live_head_with_path");
            } else if (mPredefinedPath.isChecked()) {

                prefManager.setDisplayMode("Live_head_with_predefined");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * One dialog layout serves both editors. It is prefilled with the stored hours in
     * Live_Tracking mode, or the stored radius in Nearby mode, where the title and note also
     * change. The cursor is moved to the end of the prefilled text.
     */
    private void showPopupWindowForRouteHourChangeAndSearchKilometerChange() {
        try {
            View alertLayout = LayoutInflater.from(this).inflate(R.layout.alwayson_route_creation_hours_edit_layout, null);
            TextView title=alertLayout.findViewById(R.id.alertdialog_title);
            final EditText routHrs = alertLayout.findViewById(R.id.route_hr);
            TextView note=alertLayout.findViewById(R.id.note);
            if(prefManager.getMode().equals("Live_Tracking")) {
                routHrs.setText(String.valueOf(prefManager.getRouteCreationCategory()));
                routHrs.setSelection(routHrs.getText().length());
            }
            if(prefManager.getMode().equals("Nearby")){
                routHrs.setText(String.valueOf(prefManager.getSearchRadiusInKilometers()));
                routHrs.setSelection(routHrs.getText().length());
                title.setText("Default Radius");
                note.setText("Based on km of radius nearest location will be displayed");
            }
            final AlertDialog alertDialog = getAlertDialog(alertLayout);
            alertDialog.show();
            // This listener replaces the default one after show(), so tapping OK with an empty
            // field shows a toast and keeps the dialog open. Only a non-empty entry dismisses it.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilityManager.hideKeyboard(MapConfigActivity.this, routHrs);

                    if (routHrs.getText().toString().trim().length() > 0) {

                        if(prefManager.getMode().equals("Live_Tracking")) {
                            stopAndStartRouteWhileChangingRouteCreationHours(routHrs);
                        }
                        else if(prefManager.getMode().equals("Nearby")){
                            // In Nearby mode the radius is stored and the label rebuilt; no route
                            // is affected.
                            prefManager.setSearchRadiusInKilometers(Integer.parseInt(routHrs.getText().toString().trim()));
                            SpannableStringBuilder spannableStringBuilder=makeSpannableString(Integer.parseInt(routHrs.getText().toString().trim()),"Nearby");
                            mNearByObjectsSearchKilometer.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

                        }


                        alertDialog.dismiss();
                    } else if(prefManager.getMode().equals("Live_Tracking")) {
                        Toast.makeText(MapConfigActivity.this, "Enter Hours", Toast.LENGTH_SHORT).show();
                    }
                    else if(prefManager.getMode().equals("Nearby")){
                        Toast.makeText(MapConfigActivity.this, "Enter Kilometer", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UtilityManager.hideKeyboard(MapConfigActivity.this, routHrs);
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Acts only when the entered hours differ from the stored value. Example: stored 24 and
     * entered "12" stores 12, updates the label, then stops the current route and starts a new
     * one. Entering "24" changes nothing. Text that isn't an integer makes parseInt throw; the
     * catch logs it and nothing is changed.
     */
    private void stopAndStartRouteWhileChangingRouteCreationHours(EditText routHrs){
        try{
            if(prefManager.getRouteCreationCategory() !=Integer.parseInt(routHrs.getText().toString().trim()))
            {

                prefManager.setRouteCreationCategory(Integer.parseInt(routHrs.getText().toString().trim()));
                SpannableStringBuilder spannableStringBuilder=makeSpannableString(Integer.parseInt(routHrs.getText().toString().trim()),"Live_Tracking");
                mSeparateRouteCreationHours.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                routeStopProcess();
                mRouteManager.startRoute();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
