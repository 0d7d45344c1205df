/*
 * Screen that shows a list of preview steps, built by PreviewStepsListAdapter from a serializable
 * HashMap passed in the "preview" extra. The screen is themed from preferences and adds an Up
 * arrow that acts like Back.
 */
package norlatro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.evravan.norlatro.R;

import norlatro.adapter.PreviewStepsListAdapter;
import norlatro.pref.PrefManager;
import norlatro.util.UtilityManager;

import java.util.HashMap;

public class PreviewStepsActivity extends AppCompatActivity {

    private static final String TAG = PreviewStepsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PrefManager prefManager = new PrefManager(this);
            // The theme has to be set before setContentView inflates the layout, or the views
            // would be drawn with the default theme.
            setTheme(prefManager.getThemeStyle());
            setContentView(R.layout.activity_preview_steps);
            UtilityManager.setOrientation(this);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            ListView previewStepsList = findViewById(R.id.preview_steps_list_view);

            Intent previewIntent = getIntent();
            // Without the "preview" extra no adapter is set, so the list stays empty.
            if (previewIntent.hasExtra("preview")) {
                // This is an unchecked raw cast. A value of another type throws
                // ClassCastException, which the catch below logs, leaving the screen without an
                // adapter.
                HashMap previewStepsHashMap = (HashMap) previewIntent.getSerializableExtra("preview");
                PreviewStepsListAdapter previewStepsListAdapter = new PreviewStepsListAdapter(this, previewStepsHashMap);
                previewStepsList.setAdapter(previewStepsListAdapter);
            }

            UtilityManager.startTransition(this);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow runs the normal back handling first and then the exit transition.
        if (id == android.R.id.home) {
            onBackPressed();
            UtilityManager.stopTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
