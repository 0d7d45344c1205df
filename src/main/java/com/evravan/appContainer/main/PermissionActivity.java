/*
 * Records the grant status of the camera, external-storage-read and phone-state runtime
 * permissions as JSON in PreferencePermanent, and walks the user through a battery-optimization
 * exemption and then the runtime permission requests. onCreate builds the permission list, the
 * request array and the icon rows, then saves a first status snapshot. The Allow button, the
 * permission result and the battery settings result all re-read that stored snapshot, so each step
 * first refreshes it from live grants. The stored shape is {"Permission":[{permissionName:status},
 * ...]}, one single-key object per listed permission, in list order.
 */
package com.evravan.appContainer.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evravan.appContainer.R;
import com.evravan.appContainer.dto.DangerousPermissionDTO;
import com.evravan.appContainer.pref.PreferencePermanent;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionActivity extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = "PermissionActivity";
    private Button permissionButton;

    /**
     * Sized in initialization to match the DTO list and filled in the same order, so index i here
     * lines up with index i of the stored JSON array and of the grant results; it stays empty if
     * the list is empty.
     */
    private String[] permissionListArray = new String[]{};
    private ArrayList<DangerousPermissionDTO> dangerousPermissionDTOArrayList = new ArrayList<>();
    /**
     * These three strings are the only status values written; isAllPermissionGranted treats both
     * DENIED and DONT ASK AGAIN as not granted, while checkPermissionStatusToRedirectSettingPage
     * looks only for DENIED.
     */
    private String mGranted = "GRANTED";
    private String mDenied = "DENIED";
    private String mDontAskAgain = "DONT ASK AGAIN";

    /**
     * Matched in onActivityResult to recognise the return from the battery-optimization settings
     * screen.
     */
    private int IGNORE_BATTERY_OPTIMIZATIONS_REQUEST_CODE = 108;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_layout);
        // Must run before the check below, which iterates the DTO list; called first, that check
        // would save an empty "Permission" array.
        initialization();
        mannualCheckForPermission();
    }

    //Initialization
    private void initialization() {
        try {
            //inserting camera object
            DangerousPermissionDTO cameraPermission = new DangerousPermissionDTO();
            cameraPermission.setPermissionName(Manifest.permission.CAMERA);
            cameraPermission.setDisplayName("CAMERA");
            dangerousPermissionDTOArrayList.add(cameraPermission);

            //inserting storage object
            DangerousPermissionDTO storagePermission = new DangerousPermissionDTO();
            storagePermission.setPermissionName(Manifest.permission.READ_EXTERNAL_STORAGE);
            storagePermission.setDisplayName("STORAGE");
            dangerousPermissionDTOArrayList.add(storagePermission);

            //inserting phone state object
            DangerousPermissionDTO readPhoneStatePermission = new DangerousPermissionDTO();
            readPhoneStatePermission.setPermissionName(Manifest.permission.READ_PHONE_STATE);
            readPhoneStatePermission.setDisplayName("READ PHONE STATE");
            dangerousPermissionDTOArrayList.add(readPhoneStatePermission);

            permissionButton = findViewById(R.id.allow_button);
            permissionButton.setOnClickListener(this);

            // Guard so the request array and rows are not built when no permissions are listed.
            if (dangerousPermissionDTOArrayList.isEmpty()) return;

            // Must be sized before permissionList fills it by index; otherwise every assignment
            // fails and only the logged exception remains.
            permissionListArray = new String[dangerousPermissionDTOArrayList.size()];

            permissionList(dangerousPermissionDTOArrayList);

            createPermissionView();


        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    private void createPermissionView() {
        try {
            LinearLayout permission_layout = findViewById(R.id.permission_layout);

            // Five rows are shown regardless of the three entries in the DTO list; the three
            // arrays are read with the same index, so they must stay the same length or a row
            // throws and the loop stops after the rows already added.
            int[] image_id = {R.drawable.notification, R.drawable.call, R.drawable.camera, R.drawable.phonestate, R.drawable.gallery};
            String[] display_text = {"Notification", "Call", "Camera", "Phone State", "Storage"};
            String[] display_text_description = {
                    "Notifications may include alerts, sounds and icon badges",
                    "Conatcts access to choose which friends to invite to share the data",
                    "Camera access needed to scan QR Codes",
                    "Phone state to check os version and device details",
                    "Storage access permission to read photos from gallery"};
            for (int i = 0; i < image_id.length; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.inflate_permission_list, null);

                TextView permission_name = view.findViewById(R.id.permission_name);
                TextView permission_description = view.findViewById(R.id.permission_description);
                ImageView permission_icon = view.findViewById(R.id.permission_icon);

                permission_name.setText(display_text[i]);
                permission_description.setText(display_text_description[i]);
                permission_icon.setImageResource(image_id[i]);
                Drawable wrappedDrawable = permission_icon.getDrawable();
                // mutate gives this icon its own drawable state, so the colour filter does not
                // spread to other uses of the same drawable resource.
                wrappedDrawable = wrappedDrawable.mutate();
                wrappedDrawable.setColorFilter(getResources().getColor(R.color.permission_page_yellow), PorterDuff.Mode.MULTIPLY);
                permission_layout.addView(view);
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    //Intial Check for Permission
    private JSONObject mannualCheckForPermission() {
        JSONObject permissionJSONObject = new JSONObject();
        PreferencePermanent permission_statusPR = new PreferencePermanent(this);
        JSONArray permissionArrayList = new JSONArray();
        try {
            for (int i = 0; i < dangerousPermissionDTOArrayList.size(); i++) {
                JSONObject permissionObject = new JSONObject();
                // checkSelfPermission returns only DENIED or GRANTED, so every object gets one
                // key; a status stored earlier as DONT ASK AGAIN is overwritten here with DENIED.
                if (ContextCompat.checkSelfPermission(this, dangerousPermissionDTOArrayList.get(i).getPermissionName()) == PackageManager.PERMISSION_DENIED) {
                    permissionObject.put(dangerousPermissionDTOArrayList.get(i).getPermissionName(), mDenied);
                } else if (ContextCompat.checkSelfPermission(this, dangerousPermissionDTOArrayList.get(i).getPermissionName()) == PackageManager.PERMISSION_GRANTED) {
                    permissionObject.put(dangerousPermissionDTOArrayList.get(i).getPermissionName(), mGranted);
                }
                // One object per DTO, in list order; onRequestPermissionsResult relies on this
                // order matching permissionListArray.
                permissionArrayList.put(permissionObject);
            }
            permissionJSONObject.put("Permission", permissionArrayList);
            // Replaces the whole stored snapshot on every call.
            permission_statusPR.setPermissionStatus(permissionJSONObject.toString());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return permissionJSONObject;
    }

    //Permission List
    private void permissionList(ArrayList<DangerousPermissionDTO> permissionPojoArrayLists) {
        try {
            for (int i = 0; i < permissionPojoArrayLists.size(); i++) {
                permissionListArray[i] = permissionPojoArrayLists.get(i).getPermissionName();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.allow_button:
                allowButtonClickAction();
                break;
        }
    }

    private void allowButtonClickAction() {
        try {
            // Refreshes the stored snapshot first so the check below sees current grants, not the
            // ones from the last save.
            mannualCheckForPermission();
            PreferencePermanent permission_statusPR = new PreferencePermanent(this);
            String permissionStatus = permission_statusPR.getPermissionStatus();

            JSONObject permissionStatusObject = new JSONObject(permissionStatus);
            JSONArray permissionArray = permissionStatusObject.getJSONArray("Permission");
            // The battery exemption always comes first; permissions are requested only once the
            // app is exempt, and returning from the settings screen re-enters this method through
            // onActivityResult.
            if (!isOptimizationDisabled()) {
                getBatteryOptimizationPermissions();
            } else if (!isAllPermissionGranted(permissionArray)) {
                // Request code 123 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(PermissionActivity.this,
                        permissionListArray,
                        123);
            } else {
                // Everything granted and exempt, so the screen closes.
                finish();
            }


        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            try {
                // Starts from live DENIED/GRANTED values, then overlays the result detail below.
                mannualCheckForPermission();
                PreferencePermanent permission_statusPR = new PreferencePermanent(this);
                String permissionStatus = permission_statusPR.getPermissionStatus();

                JSONObject permissionStatusObject = new JSONObject(permissionStatus);

                // Runs once per top-level key; with the shape this class writes there is only
                // "Permission", so the body runs once.
                Iterator<String> temp = permissionStatusObject.keys();
                while (temp.hasNext()) {
                    String key = temp.next();
                    try {
                        JSONArray jsonArray = permissionStatusObject.getJSONArray("Permission");
                        // Index i is used for the stored array, permissions and grantResults
                        // together; if the result arrays are shorter, for example empty,
                        // permissions[i] throws, which is not a JSONException and so is logged by
                        // the outer catch.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            boolean isDontAskAgain;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The rationale call returns false after a denial with "don't ask
                                // again" set, so the chain below maps granted to GRANTED, not
                                // granted without rationale to DONT ASK AGAIN, and not granted
                                // with rationale to DENIED.
                                isDontAskAgain = shouldShowRequestPermissionRationale(permissions[i]);
                            } else
                                isDontAskAgain = false;

                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                jsonObject1.remove(permissions[i]);
                                jsonObject1.put(permissions[i], mGranted);
                            } else if (!isDontAskAgain) {
                                jsonObject1.remove(permissions[i]);
                                jsonObject1.put(permissions[i], mDontAskAgain);
                            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                jsonObject1.remove(permissions[i]);
                                jsonObject1.put(permissions[i], mDenied);
                            }
                        }

                        // Saved and then read back, so the checks below use exactly what is
                        // stored.
                        permission_statusPR.setPermissionStatus(permissionStatusObject.toString());
                        String status = permission_statusPR.getPermissionStatus();

                        // True when no entry is DENIED. Example: camera GRANTED, storage DONT ASK
                        // AGAIN, phone GRANTED gives true and leads to the settings dialog; if
                        // storage were DENIED it gives false and nothing is shown, leaving the
                        // user on this screen to press Allow again.
                        boolean isAnyOne_Permission_allowed = checkPermissionStatusToRedirectSettingPage(status);

                        if (isAnyOne_Permission_allowed)
                            showAlertForDontAskAgainAction(status);


                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    //Check Permission
    private boolean checkPermissionStatusToRedirectSettingPage(String permission_status) {
        // Starts true and turns false at the first DENIED entry; a parse failure leaves it true.
        boolean isAnyOnePermissionNotAllowed = true;
        try {
            JSONObject permissionStatusObject = new JSONObject(permission_status);
            JSONArray permissionArray = permissionStatusObject.getJSONArray("Permission");
            for (int i = 0; i < permissionArray.length(); i++) {
                JSONObject jsonObject = permissionArray.getJSONObject(i);
                Iterator<String> temp = jsonObject.keys();

                while (temp.hasNext()) {
                    String key = temp.next();
                    String status = String.valueOf(jsonObject.get(key));
                    if (status.equals(mDenied)) {
                        isAnyOnePermissionNotAllowed = false;
                        // Leaves only the inner loop; the outer loop keeps running, but the result
                        // is already fixed at false.
                        break;
                    }
                }//inner while loops
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return isAnyOnePermissionNotAllowed;
    }

    //Alert dialog message
    private void showAlertForDontAskAgainAction(String permission_status) {
        try {
            JSONObject permissionStatusObject = new JSONObject(permission_status);
            JSONArray permissionArray = permissionStatusObject.getJSONArray("Permission");

            boolean isALLPermissionGranted = isAllPermissionGranted(permissionArray);

            // Reached only when no entry is DENIED, so any non-granted entry here is DONT ASK
            // AGAIN.
            if (!isALLPermissionGranted) {
                String package_name = getResources().getString(R.string.permission_message_content);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(package_name);
                alertDialog.setTitle("Redirecting");
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The system no longer prompts for permissions marked "don't ask
                                // again", so the app's settings page is the remaining way to grant
                                // them.
                                callParticularAppSettingPage();
                            }
                        });
                // Cancel just closes the dialog and leaves this screen open.
                alertDialog.setNeutralButton("Cancel", null);
                AlertDialog alert = alertDialog.create();
                alert.show();
            } else {
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    //Check Permission status
    private boolean isAllPermissionGranted(JSONArray permissionArray) {
        // Returns false at the first DENIED or DONT ASK AGAIN entry; an empty array returns true.
        try {
            for (int i = 0; i < permissionArray.length(); i++) {
                JSONObject jsonObject = permissionArray.getJSONObject(i);
                Iterator<String> temp = jsonObject.keys();

                while (temp.hasNext()) {
                    String key = temp.next();
                    String status = String.valueOf(jsonObject.get(key));
                    if (status.equals(mDenied) || status.equals(mDontAskAgain)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // A failure part-way through is logged and the method then returns true.
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            backPressAction();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void backPressAction() {
        try {
            mannualCheckForPermission();
            PreferencePermanent permission_statusPR = new PreferencePermanent(this);
            String permissionStatus = permission_statusPR.getPermissionStatus();

            JSONObject permissionStatusObject = new JSONObject(permissionStatus);
            JSONArray permissionArray = permissionStatusObject.getJSONArray("Permission");
            boolean optimisation_status = isOptimizationDisabled();

            boolean isALLPermissionGranted = isAllPermissionGranted(permissionArray);


            // Both the permissions and the battery exemption must be in place before the default
            // back behaviour runs.
            if (isALLPermissionGranted && optimisation_status) {
                super.onBackPressed();
            } else {
                String package_name = getResources().getString(R.string.permission_message_content);
                // An empty message string means no dialog, so back then does nothing.
                if (!package_name.isEmpty())
                    showPermissionNotProvidedList(package_name);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void showPermissionNotProvidedList(String package_name) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(package_name);
            alertDialog.setTitle("Please grant these permissions");
            alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Same order as the Allow button: battery exemption first, then the permission
                    // request with code 123.
                    if (!isOptimizationDisabled()) {
                        getBatteryOptimizationPermissions();

                    } else {
                        ActivityCompat.requestPermissions(PermissionActivity.this,
                                permissionListArray,
                                123);
                    }
                }
            });
            alertDialog.setNeutralButton("Cancel", null);
            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void callParticularAppSettingPage() {
        try {
            Intent appSettingPage = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens the settings page in its own task.
            appSettingPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appSettingPage.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(appSettingPage);

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void getBatteryOptimizationPermissions() {
        try {
            // Rechecked here so the settings screen is not opened once the app is already exempt.
            if (!isOptimizationDisabled()) {
                directToOptimisationSetting();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void directToOptimisationSetting() {
        try {
            String package_name = getPackageName();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + package_name));
            // The result code is not read; onActivityResult rechecks the live exemption state
            // instead.
            startActivityForResult(intent, IGNORE_BATTERY_OPTIMIZATIONS_REQUEST_CODE);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IGNORE_BATTERY_OPTIMIZATIONS_REQUEST_CODE) {
            // Re-runs the Allow flow: if the exemption was declined the settings screen opens
            // again, and if it was accepted the permission request follows.
            allowButtonClickAction();
        }

    }

    private boolean isOptimizationDisabled() {
        // Defaults to true, so devices below Android M and any failure count as exempt.
        boolean isIgnoring = true;
        try {
            String package_name = getApplicationContext().getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(package_name);
                if (!isIgnoring) {
                    isIgnoring = false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return isIgnoring;
    }
}
