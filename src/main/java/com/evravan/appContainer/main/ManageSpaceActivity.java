/*
 * Shows the activity_manage_space layout; it has no behaviour beyond setting its content view.
 */
package com.evravan.appContainer.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.appContainer.R;

public class ManageSpaceActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_space);
	}
}
