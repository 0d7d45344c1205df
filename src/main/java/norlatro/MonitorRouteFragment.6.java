package norlatro;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.evravan.norlatro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import norlatro.bookmark.PhotoBookmarkPreviewActivity;
import norlatro.callback.NavigationCallback;
import norlatro.callback.OnUserSwipeListener;
import norlatro.db.RouteDBHelper;
import norlatro.dto.BookmarkDTO;
import norlatro.dto.BookmarkImagesDTO;
import norlatro.dto.EventDTO;
import norlatro.dto.RouteDTO;
import norlatro.dto.SnippetDto;
import norlatro.gallery.AlbumSelectActivity;
import norlatro.pref.PrefManager;
import norlatro.util.UtilityManager;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment that monitors a route on the map and hosts the location, photo and report bookmark
 * dialogs.
 */
public class MonitorRouteFragment extends Fragment

        implements View.OnClickListener,

        OnMapReadyCallback,

        DialogInterface.OnCancelListener, GoogleMap.OnCameraMoveListener, SensorEventListener, NavigationCallback, OnUserSwipeListener {
    private static final String ACTIVITY_NAME;
    private static final String TAG;
    private String mCurrentPhotoPath;
    private RelativeLayout laterBookmarkPanel;
    private ImageButton mLaterReportButton;
    private Dialog alertDialog;
    private RelativeLayout mBookmarkPanel;
    private ProgressBar mAlertDialogProgress;
    private TextView mDialogTimer;
    private RelativeLayout mPhotoClickLayout;
    private ImageView mThumbnail;
    private TextView photoCount;
    private double bookmarkLatitude = 0;
    private double bookmarkLongitude = 0;
    private boolean mBookmarkStatus;
    private ImageButton mNormalBookmarkImageButton;
    private ImageButton mPhotoBookmarkImageButton;
    private ImageButton mReportBookmarkImageButton;
    private PrefManager mPrefManager;
    private RouteDBHelper mDatabaseManager;
    private ArrayList<String> selectedImagesPath;

    /**
     * add in GPS trip
     */
    private void addBookmarkView() {
        try {
            // A route ID of -1 means no route is in progress, and then the panel is left
            // untouched.
            if (mPrefManager.getCurrentRouteID() != -1) {
                setBookmarkMenuVisibility();
                // Set only after the panel has been shown for an active route.
                mBookmarkStatus = true;
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * visible apt bookmark button
     */
    private void setBookmarkMenuVisibility() {
        // Each bookmark type's button follows its own preference; the panel is shown if at least
        // one type is enabled.
        try {
            boolean isVisible = false;
            if (mPrefManager.isLocationBookmarkRequired()) {
                mNormalBookmarkImageButton.setVisibility(View.VISIBLE);
                isVisible = true;
            } else {
                mNormalBookmarkImageButton.setVisibility(View.GONE);
            }
            if (mPrefManager.isPhotoBookmarkRequired()) {
                mPhotoBookmarkImageButton.setVisibility(View.VISIBLE);
                isVisible = true;
            } else {
                mPhotoBookmarkImageButton.setVisibility(View.GONE);
            }
            if (mPrefManager.isReportBookmarkRequired()) {
                mReportBookmarkImageButton.setVisibility(View.VISIBLE);
                isVisible = true;
            } else {
                mReportBookmarkImageButton.setVisibility(View.GONE);
            }
            // When no type is enabled the panel keeps its previous visibility; this method never
            // hides it.
            if (isVisible) {
                mBookmarkPanel.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * remove in GPS trip
     */
    private void removeBookmarkView() {
        try {
            // INVISIBLE keeps the panel's space in the layout, unlike the GONE used for individual
            // buttons.
            mBookmarkPanel.setVisibility(View.INVISIBLE);
            mBookmarkStatus = false;
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * visible message for later bookmarks
     */
    private void visibleLaterBookmarkPanel() {
        try {
            // Only "report" bookmarks marked for later on the current route count; any one of them
            // shows both the panel and its button.
            if (mDatabaseManager.getLaterBookmarkDTOs(mPrefManager.getCurrentRouteID(), "report").size() > 0) {
                laterBookmarkPanel.setVisibility(View.VISIBLE);
                mLaterReportButton.setVisibility(View.VISIBLE);
            } else {
                laterBookmarkPanel.setVisibility(View.GONE);
                mLaterReportButton.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * Insert report bookmark data into on local database
     *
     * @param bookmarkDTO BookmarkDTO {@link BookmarkDTO}
     */
    private void insertReportBookmark(BookmarkDTO bookmarkDTO) {
        try {
            // insertBookmarkRecord returns -1 on failure; the dialog then stays open and no count
            // is updated.
            boolean isInserted = mDatabaseManager.insertBookmarkRecord(bookmarkDTO) != -1;
            if (isInserted) {
                Toast.makeText(getActivity(), "Bookmark stored successfully", Toast.LENGTH_SHORT).show();
                alertDialog.cancel();
                // Markers are drawn only for bookmarks not flagged as later; later ones are stored
                // and counted but not shown on the map.
                if (bookmarkDTO.isLater() == 0) {
                    String snippetDescription = makeSnippetDescription(bookmarkDTO);
                    // The marker uses the fragment's current coordinate fields, not the
                    // coordinates stored in the DTO.
                    drawMarker(6, bookmarkLatitude, bookmarkLongitude, new SnippetDto(bookmarkDTO.getCategory(), snippetDescription, ""));
                }

                updateReportBookmarkCountInRouteTable(bookmarkDTO);

            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * Finds the route through the bookmark's event instead of the current route preference, then
     * writes a fresh count of report bookmarks to it.
     */
    private void updateReportBookmarkCountInRouteTable(BookmarkDTO bookmarkDTO) {
        try {
            // Because the count is re-read each time, repeated calls leave the same value.
            long routeID = mDatabaseManager.getRouteIdAgainstEvent(bookmarkDTO.getEventID());
            int reportCount = mDatabaseManager.getBookmarkCount(routeID, "report");
            RouteDTO routeDTO = new RouteDTO();
            routeDTO.setRouteID(routeID);
            routeDTO.setReportBookmarkCount(reportCount);
            mDatabaseManager.updateRouteReportBookmarkCount(routeDTO);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Insert normal bookmark into local data base
     */
    public void insertNormalBookmarkRecord() {
        try {
            // The dialog opens only when getLocationStatus() returns false; otherwise the
            // not-yet-detected alert is shown.
            if (!getLocationStatus()) {
                View view = inflateAlertDialog(R.layout.create_normal_bookmark_alert_dialog);
                alertDialog.setTitle("Location Bookmark");
                mDialogTimer = view.findViewById(R.id.create_normal_bookmark_countdown_text);
                mAlertDialogProgress = view.findViewById(R.id.create_normal_bookmark_progress);
                // the timer for location bookmark alert dialog
                startCountDownTimer(2, "", "", false, null);
                /*when a field is touched, stop the timer*/
                final EditText locationName = view.findViewById(R.id.normal_bookmark_location_name);
                locationName.setVisibility(View.VISIBLE);
                final EditText locationDesc = view.findViewById(R.id.normal_bookmark_location_desc);
                locationDesc.setVisibility(View.VISIBLE);
                // Returning false lets the EditText still handle the touch, so it takes focus and
                // opens the keyboard after the countdown is stopped.
                locationName.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        stopCountDownTimer(-1);
                        return false;
                    }

                });
                // Same rule as the name field: touching the description stops the countdown
                // without consuming the event.
                locationDesc.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        stopCountDownTimer(-1);
                        return false;
                    }

                });
                // end this logic
                TextView latitudeText = view.findViewById(R.id.normal_bookmark_latitude);
                TextView longitudeText = view.findViewById(R.id.normal_bookmark_longitude);
                // Route and event IDs are captured when the dialog opens and used unchanged by the
                // click handlers.
                final long routeID = mPrefManager.getCurrentRouteID();
                final long eventID = mPrefManager.getEventID();
                final EventDTO eventDTO = mDatabaseManager.getEventRecordWithID(eventID);

                // The bookmark ID is fixed when the dialog opens, not when Create is pressed, so
                // one dialog always produces one ID.
                final long bookmarkID = UtilityManager.getCurrentTimes();

                // With no event record the coordinate fields keep whatever values they last held,
                // which may come from an earlier bookmark.
                if (eventDTO != null) {
                    this.bookmarkLatitude = eventDTO.getLatitude();
                    this.bookmarkLongitude = eventDTO.getLongitude();
                }
                latitudeText.setText(String.valueOf(this.bookmarkLatitude));
                longitudeText.setText(String.valueOf(this.bookmarkLongitude));

                Button createNormalBookmarkButton = view.findViewById(R.id.create_normal_bookmark_btn);
                createNormalBookmarkButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String title = locationName.getText().toString().trim();
                        String description = "";
                        if (locationDesc.getText().length() > 0) {
                            description = locationDesc.getText().toString().trim();
                        }
                        // A latitude or longitude of exactly 0 is treated as "not yet located", so
                        // a real point on the equator or prime meridian is refused.
                        if (title.length() > 0 && bookmarkLatitude != 0 && bookmarkLongitude != 0) {
                            BookmarkDTO bookmarkDTO = new BookmarkDTO(eventID, "", String.valueOf(bookmarkID), "location", bookmarkLatitude,
                                    bookmarkLongitude, title, description, 0, 0, "", "");
                            boolean isInserted = mDatabaseManager.insertBookmarkRecord(bookmarkDTO) != -1;
                            if (isInserted) {
                                Toast.makeText(getActivity(), "Bookmark stored successfully", Toast.LENGTH_SHORT).show();
                                alertDialog.cancel();
                                String snippetDescription = makeSnippetDescription(bookmarkDTO);
                                drawMarker(3, eventDTO.getLatitude(), eventDTO.getLongitude(), new SnippetDto("Location Bookmark ", snippetDescription, ""));
                                //Updating route DB
                                int bookmarkCount = mDatabaseManager.getBookmarkCount(routeID, "location");
                                RouteDTO routeDTO = new RouteDTO();
                                routeDTO.setRouteID(routeID);
                                routeDTO.setNormalBookmarkCount(bookmarkCount);
                                mDatabaseManager.updateRouteNormalBookmarkCount(routeDTO);
                            }
                        } else if (title.length() < 1) {
                            Toast.makeText(getActivity(), "Enter Location Name", Toast.LENGTH_SHORT).show();
                            locationName.requestFocus();
                        } else if (bookmarkLatitude == 0 || bookmarkLongitude == 0) {
                            Toast.makeText(getActivity(), "Location not yet detected", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button cancelNormalBookmarkButton = view.findViewById(R.id.cancel_normal_bookmark_btn);
                cancelNormalBookmarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopCountDownTimer(2);
                    }
                });
                // Called after every listener is attached so the dialog is configured with a fully
                // wired view.
                configureAlertDialogProperty(view);
            } else {
                CreateNotYetLocationDetectAlert();
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    public void insertPhotoBookmarkRecord() {
        try {
            // Same gate as the location bookmark: a true status shows the not-yet-detected alert
            // instead of the dialog.
            if (!getLocationStatus()) {
                // A new list for each dialog keeps images picked in an earlier dialog out of this
                // bookmark.
                this.selectedImagesPath = new ArrayList<String>();
                selectedImagesPath.clear();
                View view = inflateAlertDialog(R.layout.create_photo_bookmark_alert_dialog);
                mDialogTimer = view.findViewById(R.id.create_photo_bookmark_countdown_text);
                mAlertDialogProgress = view.findViewById(R.id.create_photo_bookmark_progress);
                // the timer for photo bookmark alert dialog
                startCountDownTimer(3, "", "", false, null);
                /*when a field is touched, stop the timer*/
                final EditText locationName = view.findViewById(R.id.photo_bookmark_location_name);
                final EditText locationDesc = view.findViewById(R.id.photo_bookmark_location_desc);
                locationName.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        stopCountDownTimer(-1);
                        return false;
                    }
                });
                locationDesc.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        stopCountDownTimer(-1);
                        return false;
                    }
                });
                // end this logic
                TextView latitudeText = view.findViewById(R.id.photo_bookmark_latitute);
                TextView longitudeText = view.findViewById(R.id.photo_bookmark_longitute);
                photoCount = view.findViewById(R.id.bookmark_multiple_photo_count);
                mThumbnail = view.findViewById(R.id.thumbnail);
                mPhotoClickLayout = view.findViewById(R.id.bookmark_multiple_photo_show_click_layout);
                // Squares the count badge using its larger measured side, e.g. 40 wide by 24 high
                // gives 40 by 40.
                photoCount.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int width = photoCount.getMeasuredWidth();
                int height = photoCount.getMeasuredHeight();
                if (width > height) {
                    photoCount.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                } else {
                    photoCount.setLayoutParams(new RelativeLayout.LayoutParams(height, height));
                }
                // to preview photos for selected
                RelativeLayout selectedPhotoPreview = view.findViewById(R.id.bookmark_multiple_photo_show_click);
                selectedPhotoPreview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // The preview only opens with at least one image; the list is passed
                            // under the "position" key.
                            if (!selectedImagesPath.isEmpty()) {
                                Intent intent = new Intent(getActivity(), PhotoBookmarkPreviewActivity.class);
                                intent.putStringArrayListExtra("position", selectedImagesPath);
                                intent.putExtra("title", locationName.getText().toString());
                                intent.putExtra("description", locationDesc.getText().toString());
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "Photo not available try again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exception) {
                            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
                            Log.e(TAG, Log.getStackTraceString(exception));
                        }
                    }
                });
                // to select photo from camera or gallery
                ImageView takeFromCamera = view.findViewById(R.id.bookmark_multiple_photo_choice_view_camera);
                ImageView takeFromGallery = view.findViewById(R.id.bookmark_multiple_photo_choice_view_gallery);
                takeFromCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopCountDownTimer(-1);
                        // The path is kept in a field because the camera result arrives later in
                        // onActivityResult with request code 100.
                        mCurrentPhotoPath = makeBookmarkImagePath();
                        File photoFile = new File(mCurrentPhotoPath);
                        Uri photoURI = Uri.fromFile(photoFile);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        mCurrentPhotoPath = photoFile.getAbsolutePath();
                        startActivityForResult(cameraIntent, 100);
                    }
                });
                takeFromGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopCountDownTimer(-1);
                        Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
                        // The album picker is started with a limit of 10 and returns under request
                        // code 2000.
                        intent.putExtra("limit", 10);
                        startActivityForResult(intent, 2000);
                    }
                });
                final long routeID = mPrefManager.getCurrentRouteID();
                final long eventID = mPrefManager.getEventID();
                final EventDTO eventDTO = mDatabaseManager.getEventRecordWithID(eventID);
                final long bookmarkID = UtilityManager.getCurrentTimes();

                if (eventDTO != null) {
                    this.bookmarkLatitude = eventDTO.getLatitude();
                    this.bookmarkLongitude = eventDTO.getLongitude();
                }
                latitudeText.setText(String.valueOf(this.bookmarkLatitude));
                longitudeText.setText(String.valueOf(this.bookmarkLongitude));
                Button photoPhotoBookmarkButton = view.findViewById(R.id.create_photo_bookmark_btn);
                photoPhotoBookmarkButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String title = locationName.getText().toString().trim();
                        String description = "";
                        if (locationDesc.getText().length() > 0) {
                            description = locationDesc.getText().toString().trim();
                        }
                        // A photo bookmark needs a name, a non-zero location and at least one
                        // selected image; this also guarantees that get(0) below has an element.
                        if (title.length() > 0 && bookmarkLatitude != 0 && bookmarkLongitude != 0 && selectedImagesPath.size() > 0) {
                            BookmarkDTO bookmarkDTO = new BookmarkDTO(eventID, "", String.valueOf(bookmarkID), "photo", bookmarkLatitude,
                                    bookmarkLongitude, title, description, selectedImagesPath.size(), 0, "", "");
                            long insertedBookmarkID = mDatabaseManager.insertBookmarkRecord(bookmarkDTO);
                            if (insertedBookmarkID != -1) {
                                long insertImagesCount = -1;
                                // Each image row is keyed to the bookmark row's ID, so the
                                // bookmark must be inserted first and its ID must not be -1.
                                for (String imagePath : selectedImagesPath) {
                                    BookmarkImagesDTO bookmarkImagesDTO = new BookmarkImagesDTO(insertedBookmarkID, imagePath);
                                    insertImagesCount = mDatabaseManager.insertPhotoBookmarkRecord(bookmarkImagesDTO);
                                    galleryAddPic(imagePath);
                                }
                                // insertImagesCount holds only the result of the last image
                                // insert, so this branch depends on that one call.
                                if (insertImagesCount != -1) {
                                    Toast.makeText(getActivity(), "Photo bookmark stored successfully", Toast.LENGTH_SHORT).show();
                                    alertDialog.cancel();
                                    String snippetDescription = makeSnippetDescription(bookmarkDTO);
                                    // The first selected image becomes the thumbnail in the marker
                                    // snippet.
                                    SnippetDto snippetDto = new SnippetDto("Photo Bookmark", snippetDescription, selectedImagesPath.get(0));
                                    // The snippet carries the bookmark row ID so the marker can be
                                    // tied back to its stored record.
                                    snippetDto.setId(insertedBookmarkID);
                                    drawMarker(4, eventDTO.getLatitude(), eventDTO.getLongitude(), snippetDto);

                                    // Like the location count, the photo count is recomputed from
                                    // the database on every insert.
                                    int bookmarkCount = mDatabaseManager.getBookmarkCount(routeID, "photo");
                                    RouteDTO routeDTO = new RouteDTO();
                                    routeDTO.setRouteID(routeID);
                                    routeDTO.setPhotoBookmarkCount(bookmarkCount);
                                    mDatabaseManager.updateRoutePhotoBookmarkCount(routeDTO);
                                }
                            }

                        } else if (title.length() < 1) {
                            Toast.makeText(getActivity(), "Enter Location Name", Toast.LENGTH_SHORT).show();
                            locationName.requestFocus();
                        } else if (bookmarkLatitude == 0 || bookmarkLongitude == 0) {
                            Toast.makeText(getActivity(), "Location not yet detected", Toast.LENGTH_SHORT).show();
                        } else if (selectedImagesPath.size() <= 0) {
                            Toast.makeText(getActivity(), "Photo not available try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button cancelNormalBookmarkButton = view.findViewById(R.id.cancel_photo_bookmark_btn);
                cancelNormalBookmarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // run() is called directly, so the files are deleted on the calling thread
                        // before the timer is stopped.
                        new Runnable() {
                            @Override
                            public void run() {
                                // Every path in selectedImagesPath is deleted, whichever source
                                // added it.
                                for (String imagepath : selectedImagesPath) {
                                    UtilityManager.deleteImageFromFilePath(imagepath);
                                }
                            }
                        }.run();
                        stopCountDownTimer(3);
                    }
                });
                configureAlertDialogProperty(view);

            } else {
                CreateNotYetLocationDetectAlert();
            }
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(ACTIVITY_NAME, Log.getStackTraceString(exception));
        }
    }

    /**
     * Builds a JPEG path in the external storage root named by the current timestamp; returns null
     * if building it throws.
     */
    private String makeBookmarkImagePath() {
        String imagePath = null;
        try {
            String currentDateTime = getCurrentDateTime();
            imagePath = Environment.getExternalStorageDirectory() + "/" + currentDateTime + ".jpg";
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return imagePath;
    }

    /**
     * Returns an empty string rather than null when formatting fails.
     */
    private String getCurrentDateTime() {

        String currentDateTime = "";
        try {
            // The pattern is four-digit year, month, day, an underscore, then 24-hour hours,
            // minutes and seconds, so names differ only from one second to the next.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            Date date = new Date();
            currentDateTime = sdf.format(date);
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }

        return currentDateTime;
    }

}
