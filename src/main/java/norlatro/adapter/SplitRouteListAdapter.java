/*
 * Shows the segments of one recorded route as list rows and lets the user rename, split or remove
 * them, editing the shared list of RouteSplitDTO objects in place. getView binds each row through
 * setViewHolderContent, which attaches split and remove handlers for that row's position. The
 * split button opens a dialog whose tab, picker and text views, the positive button and the
 * mPicked date and time fields are held in adapter fields shared by the dialog's listeners. These
 * fields are reassigned each time a split dialog opens, so they only describe the most recent one.
 * Each list change ends in notifyDataSetChanged, which redraws the rows and tells the hosting
 * SplitConfigActivity to refresh.
 */
package norlatro.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evravan.norlatro.R;
import com.google.android.material.tabs.TabLayout;

import norlatro.db.RouteDBHelper;
import norlatro.dto.RouteSplitDTO;
import norlatro.routehistory.SplitConfigActivity;
import norlatro.util.Constants;
import norlatro.util.UtilityManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SplitRouteListAdapter extends BaseAdapter {

    private static final String TAG = "SplitRouteListAdapter";
    /**
     * The same list object the caller passed in, so inserts and removals made here are visible to
     * whoever holds that reference.
     */
    private ArrayList<RouteSplitDTO> mRouteSplitDTOArrayList;
    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * These views and the positive button belong to the most recent split dialog and are
     * reassigned by getRouteSplitDialogView and showDateTimePickerAlertDialog.
     */
    private TextView mFirstSplitRouteTextView;
    private TextView mSecondSplitRouteTextView;
    private TabLayout.Tab mTimeTab;
    private TabLayout.Tab mDateTab;
    /**
     * Date and time currently picked in the split dialog, kept in Calendar field form, so the
     * month is zero-based; setDateTime seeds them and the picker listeners update them.
     */
    private int mPickedYear;
    private int mPickedMonth;
    private int mPickedDay;
    private int mPickedHour;
    private int mPickedMinute;
    /**
     * Passed with each row's start and end time to RouteDBHelper.getTravelledDistance to get that
     * segment's distance.
     */
    private long mRouteId;
    private Button mAlertDialogPositiveButton;

    public SplitRouteListAdapter(Activity activity, ArrayList<RouteSplitDTO> arrayList, long routeId){
        mActivity = activity;
        mRouteSplitDTOArrayList = arrayList;
        mRouteId = routeId;
        mInflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mRouteSplitDTOArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRouteSplitDTOArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever a split or removal changes the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            final RouteSplitDTO routeSplitDTO = mRouteSplitDTOArrayList.get(position);
            final ViewHolder viewHolder;
            if(convertView == null){
                // The ViewHolder is created only for new rows and stored as the view's tag, so
                // recycled rows reuse their looked-up child views.
                convertView =  mInflater.inflate(R.layout.inflate_split_route_item, null, true);
                viewHolder = viewHolderInitialization(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            UtilityManager.setRouteNameTextView(viewHolder.routeNameText, routeSplitDTO.getRouteName());
            viewHolder.routeNameText.setSelected(true);

            // The listener captures this row's DTO, so a rename changes the object stored in the
            // list and not a copy.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onConvertViewClick(viewHolder, routeSplitDTO);
                    }catch (Exception exception){
                        UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
                        Log.e(TAG, Log.getStackTraceString(exception));
                    }
                }
            });
            // Rebinding on every call keeps the split and remove handlers tied to the position
            // this view now shows.
            setViewHolderContent(viewHolder, routeSplitDTO, position);
        } catch (Exception exception) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cast only succeeds when the adapter is hosted by SplitConfigActivity; otherwise the
        // ClassCastException is caught and logged after the list has already redrawn.
        super.notifyDataSetChanged();
        try {
            ((SplitConfigActivity)mActivity).notifyListRefresh();
        }catch (Exception exception){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }

    }

    /**
     * Formats millis to minute precision and parses it back, which drops seconds and milliseconds
     * before the fields are filled; for example 10:15:42 seeds 10:15. If parsing fails,
     * formattedDate1 keeps its new Date() value, so the fields fall back to the current time.
     */
    private void setDateTime(long millis) throws Exception{
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        String pattern = "dd/MM/yyyy hh:mm a";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        simpleDateFormat.setTimeZone(timeZone);
        String formattedDate = simpleDateFormat.format(new Date(millis));

        Date formattedDate1 = new Date();
        try {
            formattedDate1 = simpleDateFormat.parse(formattedDate);
        } catch (ParseException e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            e.printStackTrace();
        }
        calendar.setTime(formattedDate1);
        // HOUR_OF_DAY gives 0 to 23, so the 12-hour pattern's AM/PM marker is folded into the hour
        // here.
        mPickedHour = calendar.get(Calendar.HOUR_OF_DAY);
        mPickedMinute = calendar.get(Calendar.MINUTE);
        mPickedYear = calendar.get(Calendar.YEAR);
        mPickedMonth = calendar.get(Calendar.MONTH);
        mPickedDay = calendar.get(Calendar.DATE);
    }

    /**
     * Returns a listener that captures the row's range and position at bind time, so the dialog
     * works on the values the row had when it was bound.
     */
    public View.OnClickListener getSplitButtonOnClickListener(final long fromTime, final long toTime, final int position){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showDateTimePickerAlertDialog(fromTime, toTime, position);
            }
        };
    }

    private void showDateTimePickerAlertDialog(final long startDateTime, final long endDateTime, final int position){
        try {
            // Building the dialog view first fills the shared text views, tabs and pickers, so
            // everything the listeners touch exists before the dialog is shown.
            final AlertDialog alertDialog = getAlertDialogBuilder(startDateTime, endDateTime).create();
            alertDialog.show();
            // getButton only returns a button once the dialog is shown. The button starts disabled
            // and is enabled only by setSplitRouteText, after the user picks a time strictly
            // inside the range.
            mAlertDialogPositiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            mAlertDialogPositiveButton.setEnabled(false);
            // Replacing the button's listener after show stops the dialog from closing on its own,
            // so the code below splits, dismisses and refreshes in that order.
            mAlertDialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar calendar = Calendar.getInstance();

                    // Builds the split time from the picked fields with seconds and milliseconds
                    // set to zero, so the split falls exactly on the minute.
                    calendar.set(mPickedYear, mPickedMonth, mPickedDay, mPickedHour, mPickedMinute, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long inputtedMillis = calendar.getTimeInMillis();

                    try {
                        splitRoute(position, startDateTime, endDateTime, inputtedMillis);
                    }catch (Exception exception){
                        UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
                        Log.e(TAG, Log.getStackTraceString(exception));
                    }
                    alertDialog.dismiss();
                    // Redraws the rows so the two new segments appear and the host activity is
                    // told to refresh.
                    notifyDataSetChanged();
                }
            });
        }catch (Exception exception){
            UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
            Log.e(TAG, Log.getStackTraceString(exception));
        }
    }

    /**
     * The picker is limited to the days of the range and starts at startDateTime's date. Each date
     * change updates the picked fields and recomputes the tab labels and preview.
     */
    private DatePicker getDatePicker(View dialogView, final long startDateTime, final long endDateTime) throws Exception {


        setDateTime(startDateTime);

        // Both bounds are passed through UtilityManager.getDateTime and getDateInMillis before
        // they are given to the picker as its minimum and maximum.
        long minDate = UtilityManager.getDateInMillis(UtilityManager.getDateTime(startDateTime));
        long maxDate = UtilityManager.getDateInMillis(UtilityManager.getDateTime(endDateTime));

        DatePicker datePicker = dialogView.findViewById(R.id.split_date_picker);

        datePicker.setMinDate(minDate);
        datePicker.setMaxDate(maxDate);
        // init sets the starting date and registers the listener in one call, so the starting date
        // is applied before any user change is handled.
        datePicker.init(mPickedYear, mPickedMonth, mPickedDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                mPickedYear = year;
                mPickedMonth = monthOfYear;
                mPickedDay = dayOfMonth;
                try {
                    setTabText(startDateTime, endDateTime);
                } catch (Exception exception) {
                    UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
                    Log.e(TAG, Log.getStackTraceString(exception));
                }
            }
        });
        return datePicker;
    }

    /**
     * Seeds the picked fields from startDateTime again, then shows that hour and minute; each time
     * change updates the picked fields and recomputes the tab labels and preview.
     */
    private TimePicker getTimePicker(View dialogView, final long startDateTime, final long endDateTime) throws Exception {



        setDateTime(startDateTime);

        TimePicker timePicker = dialogView.findViewById(R.id.split_time_picker);
        // From API 23 the picker takes setHour and setMinute; older levels use setCurrentHour and
        // setCurrentMinute.
        if (Build.VERSION.SDK_INT >= 23 ) {
            timePicker.setHour(mPickedHour);
            timePicker.setMinute(mPickedMinute);
        } else {
            timePicker.setCurrentHour(mPickedHour);
            timePicker.setCurrentMinute(mPickedMinute);
        }


        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mPickedHour = hourOfDay;
                mPickedMinute = minute;
                try {
                    setTabText(startDateTime, endDateTime);
                } catch (Exception exception) {
                    UtilityManager.writeExceptionLog(Log.getStackTraceString(exception));
                    Log.e(TAG, Log.getStackTraceString(exception));
                }
            }
        });
        return timePicker;
    }

    /**
     * Combines the picked date and time into millis, shows them on the two tabs, then passes them
     * to setSplitRouteText to update the preview and the OK button.
     */
    private void setTabText(long startDateTime, long endDateTime) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mPickedYear, mPickedMonth, mPickedDay, mPickedHour, mPickedMinute, 0);
        long inputtedMillis = calendar.getTimeInMillis();
        mDateTab.setText(UtilityManager.getFormattedDate(inputtedMillis));
        mTimeTab.setText(UtilityManager.getFormattedTime(inputtedMillis));
        setSplitRouteText(startDateTime, endDateTime, inputtedMillis);
    }

    private void setSplitRouteText(long startDateTime, long endDateTime, long inputtedMillis) throws Exception {
        // A pick that gives the same UtilityManager.getDateTimeWithoutSeconds string as either end
        // would leave one part empty, so the full range is shown unsplit and OK is disabled.
        if(UtilityManager.getDateTimeWithoutSeconds(inputtedMillis).equals(UtilityManager.getDateTimeWithoutSeconds(startDateTime)) ||
                UtilityManager.getDateTimeWithoutSeconds(inputtedMillis).equals(UtilityManager.getDateTimeWithoutSeconds(endDateTime))){
            mFirstSplitRouteTextView.setText(UtilityManager.getRouteDateTimeString(startDateTime, endDateTime));
            mSecondSplitRouteTextView.setText("");
            mSecondSplitRouteTextView.setVisibility(View.GONE);
            mAlertDialogPositiveButton.setEnabled(false);
        }else {
            // Only a time strictly between the ends enables OK. For example, a range of 10:00 to
            // 12:00 with 11:00 picked previews 10:00 to 11:00 and 11:00 to 12:00, while 13:00
            // shows the error text.
            if(inputtedMillis > startDateTime && inputtedMillis < endDateTime){
                mFirstSplitRouteTextView.setText(UtilityManager.getRouteDateTimeString(startDateTime, inputtedMillis));
                mSecondSplitRouteTextView.setText(UtilityManager.getRouteDateTimeString(inputtedMillis, endDateTime));
                mSecondSplitRouteTextView.setVisibility(View.VISIBLE);
                mAlertDialogPositiveButton.setEnabled(true);
            }else {
                mFirstSplitRouteTextView.setText(R.string.picked_time_error);
                mSecondSplitRouteTextView.setVisibility(View.GONE);
                mAlertDialogPositiveButton.setEnabled(false);
            }
        }
    }

    /**
     * Inserts both new parts at routePosition, then drops the original, which has shifted two
     * places back. For example, with [A] and position 0, A running 10:00:00 to 12:00:00 and a
     * split at 11:00: inserting B (11:00:01 to 12:00) gives [B, A], inserting C (10:00 to 11:00)
     * gives [C, B, A], and removing index 2 gives [C, B].
     */
    private void splitRoute(int routePosition, long startTime, long endTime, long splitTime) throws Exception {
        RouteSplitDTO routeSplitDTO = new RouteSplitDTO();

        // the second part starts one second after the split time
        long nextStartTime = splitTime + 1000L;
        routeSplitDTO.setRouteName(UtilityManager.getRouteName(nextStartTime, endTime));
        routeSplitDTO.setRouteStartDateTime(nextStartTime);
        routeSplitDTO.setRouteEndDateTime(endTime);

        // The later part is inserted first, so inserting the earlier part at the same index puts
        // it ahead and keeps the list in time order.
        mRouteSplitDTOArrayList.add(routePosition, routeSplitDTO);

        routeSplitDTO = new RouteSplitDTO();
        routeSplitDTO.setRouteName(UtilityManager.getRouteName(startTime, splitTime));
        routeSplitDTO.setRouteStartDateTime(startTime);
        routeSplitDTO.setRouteEndDateTime(splitTime);

        mRouteSplitDTOArrayList.add(routePosition, routeSplitDTO);

        // drop the original route, now shifted behind the two new parts
        if(mRouteSplitDTOArrayList.size()>routePosition+2){
            mRouteSplitDTOArrayList.remove(mRouteSplitDTOArrayList.get(routePosition+2));
        }


    }

    /**
     * Inflates the split dialog view, fills the shared text views and tabs from startDateTime, and
     * makes the two tabs switch between the date and time pickers.
     */
    private View getRouteSplitDialogView(final long startDateTime, final long endDateTime) throws Exception {
        View dialogView = mInflater.inflate(R.layout.date_time_picker, null);
        mFirstSplitRouteTextView = dialogView.findViewById(R.id.route_1);
        mSecondSplitRouteTextView = dialogView.findViewById(R.id.route_2);
        mFirstSplitRouteTextView.setText(UtilityManager.getRouteDateTimeString(startDateTime, endDateTime));


        TabLayout tabLayout = dialogView.findViewById(R.id.tab_layout);

        // The tabs are labelled with the start time so they match the picked fields that the
        // pickers seed from startDateTime.
        mDateTab = tabLayout.newTab().setText(UtilityManager.getFormattedDate(startDateTime));
        mTimeTab = tabLayout.newTab().setText(UtilityManager.getFormattedTime(startDateTime));

        tabLayout.addTab(mDateTab);
        tabLayout.addTab(mTimeTab);

        // Both pickers seed the picked fields from startDateTime, so the date picker and the time
        // picker begin at the same moment.
        final DatePicker datePicker = getDatePicker(dialogView, startDateTime, endDateTime);
        final TimePicker timePicker = getTimePicker(dialogView, startDateTime, endDateTime);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows only the date picker and tab 1 only the time picker.
                if(tab.getPosition() == 0){
                    datePicker.setVisibility(View.VISIBLE);
                    timePicker.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1){
                    datePicker.setVisibility(View.GONE);
                    timePicker.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selecting the date tab makes the date picker visible and hides the time picker when the
        // dialog opens.
        mDateTab.select();
        return dialogView;
    }

    /**
     * Not cancelable, so the dialog closes only through the OK handler installed after show or
     * through Cancel.
     */
    private AlertDialog.Builder getAlertDialogBuilder(long startDateTime, long endDateTime) throws Exception {
        View dialogView = getRouteSplitDialogView(startDateTime, endDateTime);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setView(dialogView)
                .setTitle("Pick between " + UtilityManager.getRouteDateTimeString(startDateTime, endDateTime));

        return builder;

    }

    /**
     * Looks up each child view once per inflated row and sets the icon font and glyphs; these
     * never change per item, so they are not redone when a row is rebound.
     */
    private ViewHolder viewHolderInitialization(View convertView) throws Exception {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.routeNameText = convertView.findViewById(R.id.route_name_edit_text);
        viewHolder.fromTimeIcon = convertView.findViewById(R.id.from_time_icon);
        viewHolder.toTimeIcon = convertView.findViewById(R.id.to_time_icon);
        // The font is loaded from assets for every new row view.
        Typeface iconFont = Typeface.createFromAsset(mActivity.getAssets(), "icomoon.ttf");
        viewHolder.fromTimeIcon.setTypeface(iconFont);
        viewHolder.fromTimeIcon.setText(Constants.START_DATE_TIME_ICON);
        viewHolder.toTimeIcon.setTypeface(iconFont);
        viewHolder.toTimeIcon.setText(Constants.STOP_DATE_TIME_ICON);
        viewHolder.fromTimeText = convertView.findViewById(R.id.from_time);
        viewHolder.toTimeText = convertView.findViewById(R.id.to_time);
        viewHolder.durationText = convertView.findViewById(R.id.route_duration_text);
        viewHolder.distanceText = convertView.findViewById(R.id.route_distance_text);
        viewHolder.removeRoute = convertView.findViewById(R.id.remove_route_button);
        viewHolder.splitRoute = convertView.findViewById(R.id.split_route_button);
        return viewHolder;
    }

    /**
     * Opens a rename dialog preloaded with the segment's name. OK accepts only a trimmed name that
     * is not empty and then updates both the row text and the DTO.
     */
    private void onConvertViewClick(final ViewHolder viewHolder, final RouteSplitDTO routeSplitDTO) throws Exception {
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.save_merge_split_route, null);
        final EditText routeNameEditText = dialogView.findViewById(R.id.merged_split_route_name);
        routeNameEditText.setText(routeSplitDTO.getRouteName());
        // Puts the cursor at the end of the existing name so the user can append to it.
        routeNameEditText.setSelection(routeNameEditText.getText().length());
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UtilityManager.hideKeyboardFrom(mActivity, routeNameEditText);
                        dialog.dismiss();
                    }
                })
                .setView(dialogView)
                .setCancelable(false)
                .create();

        alertDialog.show();

        // Overriding the button's click after show keeps the dialog open when the name is empty,
        // so the toast appears and the user can retry.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newRouteName = routeNameEditText.getText().toString().trim();
                if(newRouteName.length()>0){
                    viewHolder.routeNameText.setText(newRouteName);
                    routeSplitDTO.setRouteName(newRouteName);
                    UtilityManager.hideKeyboardFrom(mActivity, routeNameEditText);
                    alertDialog.dismiss();
                }else {
                    Toast.makeText(mActivity, "Enter route name", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Removing a segment hands its time to a neighbour so the covered range keeps no gap. For
     * example, with [A 10 to 11, B 11 to 12] and B removed, A becomes 10 to 12 and its name is
     * rebuilt. If A is removed instead, B takes A's start and becomes 10 to 12.
     */
    private void onItemRemoveClick(final int position){
        new AlertDialog.Builder(mActivity).setMessage("Remove route merged with next route")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RouteSplitDTO removedSplit =  mRouteSplitDTOArrayList.get(position);
                        // A segment other than the first extends the previous one's end to the
                        // removed segment's end.
                        if(position!=0){
                            RouteSplitDTO previousRouteSplitDTO = mRouteSplitDTOArrayList.get(position-1);
                            previousRouteSplitDTO.setRouteEndDateTime(removedSplit.getRouteEndDateTime());
                            previousRouteSplitDTO.setRouteName(UtilityManager.getRouteName(previousRouteSplitDTO.getRouteStartDateTime(), previousRouteSplitDTO.getRouteEndDateTime()));
                        } else {
                            // The first segment moves the next one's start back; when it is the
                            // only segment there is no neighbour, and the list becomes empty.
                            if(getCount()>1){
                                RouteSplitDTO nextRouteSplitDTO = mRouteSplitDTOArrayList.get(position+1);
                                nextRouteSplitDTO.setRouteStartDateTime(removedSplit.getRouteStartDateTime());
                                nextRouteSplitDTO.setRouteName(UtilityManager.getRouteName(nextRouteSplitDTO.getRouteStartDateTime(), nextRouteSplitDTO.getRouteEndDateTime()));
                            }

                        }
                        // The neighbour is updated before removal, while position still points at
                        // the removed segment.
                        mRouteSplitDTOArrayList.remove(mRouteSplitDTOArrayList.get(position));
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Fills the row from the DTO's start and end. The duration is the difference of the two,
     * passed through convertMillisToSeconds and getTotalDuration.
     */
    private void setViewHolderContent(ViewHolder viewHolder, RouteSplitDTO routeSplitDTO, final int position) throws Exception {
        long startDateTime = routeSplitDTO.getRouteStartDateTime();
        long endDateTime = routeSplitDTO.getRouteEndDateTime();
        viewHolder.fromTimeText.setText(UtilityManager.getDateTime(startDateTime));
        viewHolder.toTimeText.setText(UtilityManager.getDateTime(endDateTime));
        long duration = UtilityManager.convertMillisToSeconds(endDateTime - startDateTime);
        viewHolder.durationText.setText(UtilityManager.getTotalDuration(duration));
        // Distance is queried from the database on every bind, using this row's time window and
        // mRouteId.
        long distanceInMeters = RouteDBHelper.getInstance(mActivity).getTravelledDistance(startDateTime, endDateTime, mRouteId);
        viewHolder.distanceText.setText(UtilityManager.totalDistanceAverage(distanceInMeters));
        // The split handler gets this row's start, end and position, which splitRoute uses to
        // replace this row.
        viewHolder.splitRoute.setOnClickListener(getSplitButtonOnClickListener(startDateTime, endDateTime, position));
        viewHolder.removeRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemRemoveClick(position);
            }
        });
    }

    /**
     * Holds the row's child views so getView avoids repeated findViewById calls on recycled views.
     */
    private static class ViewHolder{
        TextView routeNameText;
        TextView fromTimeIcon;
        TextView toTimeIcon;
        TextView fromTimeText;
        TextView toTimeText;
        TextView durationText;
        TextView distanceText;
        Button removeRoute;
        Button splitRoute;
    }
}
