/*
 * Shows a camera barcode scanner and passes each decoded code to the hosting ZXingScannerActivity
 * through qrScanResult. The camera starts in onResume and stops in onPause and onDestroy. A long
 * press on the scanner opens InstanceEntryActivity in create mode for a result. Whatever result
 * comes back, the fragment restarts InstanceLoginListActivity in a fresh task.
 */
package com.evravan.appContainer.instance;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravan.appContainer.R;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ZxingScannerFragment extends Fragment implements ZXingScannerView.ResultHandler, View.OnLongClickListener {

    private String TAG = "ZxingScannerFragment";
    private ZXingScannerView scannerView;
    public static int RESULT_INSTANCE_ADDED = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the returned view gets no layout params from
        // the container.
        View view = inflater.inflate(R.layout.fragment_zxing, null);
        scannerView = view.findViewById(R.id.scanner_view);
        scannerView.setLaserEnabled(true);
        scannerView.setBorderColor(Color.RED);
        scannerView.setBorderStrokeWidth(15);
        scannerView.setOnLongClickListener(this);
        scannerView.setResultHandler(this);
        return view;
    }

    @Override
    public void onResume() {
        // Opens the camera and resumes decoding after the fragment returns to the foreground, and
        // re-attaches this fragment as the result handler.
        scannerView.startCamera();
        scannerView.resumeCameraPreview(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        scannerView.stopCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        scannerView.stopCamera();
        super.onDestroy();
    }

    @Override
    public void handleResult(Result result) {
        try {
            // The host activity must be a ZXingScannerActivity. If it is not, the cast fails and
            // the exception is only logged.
            boolean b = ((ZXingScannerActivity) getActivity()).qrScanResult(result, getActivity());
            // After delivering a result the scanner view does not decode again until
            // resumeCameraPreview is called. A false return re-arms scanning, and a true return
            // leaves it paused.
            if (!b) {
                scannerView.resumeCameraPreview(this);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    @Override
    public boolean onLongClick(View v) {
        Intent intentInstanceEntryActivity = new Intent(getActivity(), InstanceEntryActivity.class);
        String action = "com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_DETAIL_ACTION";
        String value = "com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_CREATE";
        intentInstanceEntryActivity.putExtra(action, value);
        startActivityForResult(intentInstanceEntryActivity, InstanceLoginListActivity.EXTRA_INSTANCE_DETAIL_REQUEST_CODE);
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every requestCode and resultCode, including a cancelled entry, so the list
        // screen always replaces the whole task.
        Intent instanceListIntent = new Intent(getActivity(), InstanceLoginListActivity.class);
        instanceListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(instanceListIntent);
    }
}
