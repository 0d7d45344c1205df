/*
 * Shows network usage over a date range that the user picks, split into Wi-Fi and mobile data,
 * with sent and received totals. onCreateView inflates the layout, builds the DAO and then calls
 * componentInitialization. That method reads the range from the host NetUsageDetailsActivity,
 * queries the DAO for each network type, and fills a pie chart and six byte labels. Tapping a date
 * field opens a picker; a valid choice updates the activity's range and the field's text and tag.
 * Tapping the search icon reloads the figures from the activity's current range without resetting
 * the fields.
 */
package com.evravan.appContainer.menu.setting.netusage;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.NetUsageDAO;
import com.evravan.appContainer.util.Utility;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Calendar;

public class DateRangeNetUsageFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag used by every catch block in this class; each failure is logged and then swallowed.
     */
    private String TAG = "DateRangeNetUsageFragment";
    private View view;
    /**
     * Static fields, so they are shared by every instance of this fragment. They hold the field
     * views whose tags store the chosen start and end dates as epoch milliseconds.
     */
    public static EditText startDate, toDate;
    /**
     * Container for the start and end date fields; it is made visible each time the figures are
     * loaded.
     */
    private LinearLayout totalStartEndView;

    /**
     * Search icon view. Its glyph is switched when a date is picked and switched back when a
     * search reloads the figures.
     */
    private TextView mTextSearchView;
    /**
     * Stays null if construction fails in initialization; later queries then throw and fall into
     * their own catch blocks.
     */
    private NetUsageDAO netUsageDAO;

    public DateRangeNetUsageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_net_usage_details, container, false);
        // The DAO must exist before componentInitialization runs, because that method queries it
        // straight away.
        initialization();
        // true means the date fields get their text and tags from the activity. This happens only
        // on creation, not on later searches.
        componentInitialization(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The static fields may already belong to a newer instance, so they are cleared only after
        // the identity check below.
        super.onDestroyView();
        // Clear the shared fields only while they still point at this fragment's views.
        if (view != null && startDate == view.findViewById(R.id.txt_from_date)) {
            startDate = null;
            toDate = null;
        }
    }

    /**
     * Initialize the net usage DAO.
     */
    private void initialization() {
        try {
            // Passes the host activity as the DAO's context.
            netUsageDAO = new NetUsageDAO(getActivity());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Initialize UI component here.
     */
    private void componentInitialization(boolean isOnCreateCalled) {
        // Any exception here, such as a host that is not a NetUsageDetailsActivity, is logged.
        // Views not yet filled keep their earlier content.
        try {
            totalStartEndView = view.findViewById(R.id.startText_endText_Layout);
            totalStartEndView.setVisibility(View.VISIBLE);
            PieChart pieChart = view.findViewById(R.id.pie_chart);
            startDate = view.findViewById(R.id.txt_from_date);
            startDate.setOnClickListener(this);
            toDate = view.findViewById(R.id.txt_to_date);
            toDate.setOnClickListener(this);

            // The host activity owns the selected range. The date pickers write to it, and both
            // the labels and the queries below read from it.
            String startDateText = getNetUsageDateRangePickerFormatter(((NetUsageDetailsActivity) getActivity()).getStartDate());
            String endDateText = getNetUsageDateRangePickerFormatter(((NetUsageDetailsActivity) getActivity()).getEndDate());
            if (isOnCreateCalled) {
                startDate.setText(startDateText);
                toDate.setText(endDateText);

                // Each tag stores the raw millisecond value so the date pickers can parse it back
                // with Long.parseLong. The visible text is only a formatted label.
                startDate.setTag(((NetUsageDetailsActivity) getActivity()).getStartDate());
                toDate.setTag(((NetUsageDetailsActivity) getActivity()).getEndDate());
            }

            mTextSearchView = view.findViewById(R.id.search_icon);
            mTextSearchView.setOnClickListener(this);
            Utility.setFontIcon(getActivity(), mTextSearchView, '\ue001');

            TextView textSendByte = view.findViewById(R.id.text_sent_bytes);
            TextView textReceivedByte = view.findViewById(R.id.text_received_bytes);

            TextView wifiImageTxt = view.findViewById(R.id.text_wifi_image);
            TextView textWifiSendByte = view.findViewById(R.id.text_wifi_sent_byte);
            TextView textWifiReceivedByte = view.findViewById(R.id.text_wifi_received_byte);
            TextView mobileDataImageTxt = view.findViewById(R.id.text_mobile_data_image);
            TextView textMobileDataSendByte = view.findViewById(R.id.text_mobile_data_sent_byte);
            TextView textMobileDataReceivedByte = view.findViewById(R.id.text_mobile_data_received_byte);

            Utility.setFontIcon(getActivity(), wifiImageTxt, '\ue066');
            Utility.setFontIcon(getActivity(), mobileDataImageTxt, '\ue067');

            long startTime = ((NetUsageDetailsActivity) getActivity()).getStartDate();
            long endTime = ((NetUsageDetailsActivity) getActivity()).getEndDate();

            // Both ends of the range are converted into the string form the DAO expects for its
            // date-range queries.
            String startDateFormatterForFetchDb = Utility.getNetUsageDbDateFormatterForFetch(startTime);
            String endDateFormatterForFetchDb = Utility.getNetUsageDbDateFormatterForFetch(endTime);

            // Each network total is sent plus received bytes. "Wifi" and "Mobile data" are the
            // network type keys used for every DAO call in this class.
            long wifiInt = getNetWorkBaseTotalBytes(startDateFormatterForFetchDb, endDateFormatterForFetchDb, "Wifi");
            long mobileDataInt = getNetWorkBaseTotalBytes(startDateFormatterForFetchDb, endDateFormatterForFetchDb, "Mobile data");

            // The pie chart's centre text shows the combined Wi-Fi and mobile total, passed
            // through Utility.getFileSize.
            String netUsedText = Utility.getFileSize(wifiInt + mobileDataInt);

            createPieChartView(pieChart, wifiInt, mobileDataInt, netUsedText);

            String totalSendByte = integerToStringByteConversion(getTotalAppSentBytes(startDateFormatterForFetchDb, endDateFormatterForFetchDb));
            String totalReceivedByte = integerToStringByteConversion(getTotalAppReceivedBytes(startDateFormatterForFetchDb, endDateFormatterForFetchDb));

            String wifiSendByte = getSendByte(startDateFormatterForFetchDb, endDateFormatterForFetchDb, "Wifi");
            String wifiReceivedByte = getReceiveByte(startDateFormatterForFetchDb, endDateFormatterForFetchDb, "Wifi");
            String mobileDataSendByte = getSendByte(startDateFormatterForFetchDb, endDateFormatterForFetchDb, "Mobile data");
            String mobileDataReceivedByte = getReceiveByte(startDateFormatterForFetchDb, endDateFormatterForFetchDb, "Mobile data");

            // A label is drawn in light grey when its formatted value equals the zero_byte string
            // resource, and in the normal input colour otherwise. The same rule repeats for all
            // six labels.
            if (totalSendByte.equals(getResources().getString(R.string.zero_byte))) {
                textSendByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else {
                textSendByte.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            }
            textSendByte.setText(totalSendByte);

            if (totalReceivedByte.equals(getResources().getString(R.string.zero_byte))) {
                textReceivedByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else {
                textReceivedByte.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            }
            textReceivedByte.setText(totalReceivedByte);

            if (wifiSendByte.equals(getResources().getString(R.string.zero_byte))) {
                textWifiSendByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else {
                textWifiSendByte.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            }
            textWifiSendByte.setText(wifiSendByte);

            if (wifiReceivedByte.equals(getResources().getString(R.string.zero_byte))) {
                textWifiReceivedByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else {
                textWifiReceivedByte.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            }
            textWifiReceivedByte.setText(wifiReceivedByte);

            if (mobileDataSendByte.equals(getResources().getString(R.string.zero_byte))) {
                textMobileDataSendByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else {
                textMobileDataSendByte.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            }
            textMobileDataSendByte.setText(mobileDataSendByte);

            if (mobileDataReceivedByte.equals(getResources().getString(R.string.zero_byte))) {
                textMobileDataReceivedByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else {
                textMobileDataReceivedByte.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            }
            textMobileDataReceivedByte.setText(mobileDataReceivedByte);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Draws a ring-shaped gauge rather than a full pie. With a max angle of 260 and a rotation of
     * 140, the slices cover 260 degrees starting at the 140-degree position, leaving a 100-degree
     * gap.
     */
    private void createPieChartView(PieChart pieChart, long wifiInt, long mobileDataInt, String netUsedText) {
        try {
            pieChart.setCenterText(netUsedText);
            pieChart.setCenterTextSize(20f);
            pieChart.setDrawCenterText(true);
            pieChart.setDrawHoleEnabled(true);
            pieChart.setTransparentCircleRadius(100f);
            pieChart.setTransparentCircleAlpha(0);
            // A hole radius of 92 percent leaves a thin band. The transparent circle is given
            // alpha 0 so it adds no second ring.
            pieChart.setHoleRadius(92);
            pieChart.setRotationEnabled(false);
            pieChart.setHighlightPerTapEnabled(false);
            pieChart.getDescription().setEnabled(false);
            pieChart.setMaxAngle(260);
            pieChart.setRotationAngle(140);
            // Animates the Y axis over 1000 ms with ease-in-out.
            pieChart.animateY(1000, Easing.EaseInOutQuad);

            ArrayList<PieEntry> pieEntries = new ArrayList<>();
            ArrayList<Integer> pieChartColors = new ArrayList<>();

            // With no usage, one placeholder slice of value 100 in the empty-circle colour still
            // draws the full arc. Without it the chart would have no slices to show.
            if (wifiInt == 0 && mobileDataInt == 0) {
                pieEntries.add(new PieEntry(100, 0));
                pieChartColors.add(getResources().getColor(R.color.net_usage_empty_circle_color));
            } else {
                // Entries are added Wi-Fi first, then mobile, so they line up with the blue and
                // accent colours added in the same order below.
                pieEntries.add(new PieEntry(wifiInt, 0));
                pieEntries.add(new PieEntry(mobileDataInt, 1));

                pieChartColors.add(getResources().getColor(R.color.text_blue_color));
                pieChartColors.add(getResources().getColor(R.color.colorAccent));
            }
            PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
            // Slice values and the legend are hidden; the only figures shown are the centre text
            // and the labels outside the chart.
            pieDataSet.setDrawValues(false);
            pieDataSet.setSliceSpace(3);
            pieDataSet.setColors(pieChartColors);

            PieData pieData = new PieData(pieDataSet);

            pieChart.setData(pieData);
            pieChart.getLegend().setEnabled(false);
            pieChart.invalidate();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns sent plus received bytes for one network type; for example, 300 sent and 700
     * received give 1000. If either query throws, the result stays 0.
     */
    private long getNetWorkBaseTotalBytes(String startTime, String endTime, String networkType) {
        long wifiInt = 0;
        try {
            long wifiSend = netUsageDAO.getDateRangeNetUsageSentBytes(startTime, endTime, networkType);
            long wifiReceived = netUsageDAO.getDateRangeNetUsageReceivedBytes(startTime, endTime, networkType);
            wifiInt = wifiSend + wifiReceived;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return wifiInt;
    }


    /**
     * Returns null if Utility.getFileSize throws, unlike getSendByte and getReceiveByte, which
     * return an empty string.
     */
    private String integerToStringByteConversion(long value) {
        String convertedString = null;
        try {
            convertedString = Utility.getFileSize(value);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return convertedString;
    }


    /**
     * Total sent bytes across both network types, mobile plus Wi-Fi. Returns 0 if either query
     * throws.
     */
    private long getTotalAppSentBytes(String startTime, String endTime) {
        long totalSendByte = 0;
        try {
            long mobileDataSendRecord = netUsageDAO.getDateRangeNetUsageSentBytes(startTime, endTime, "Mobile data");
            long wifiSendRecord = netUsageDAO.getDateRangeNetUsageSentBytes(startTime, endTime, "Wifi");
            totalSendByte = mobileDataSendRecord + wifiSendRecord;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return totalSendByte;
    }

    /**
     * Total received bytes across both network types, mobile plus Wi-Fi. Returns 0 if either query
     * throws.
     */
    private long getTotalAppReceivedBytes(String startTime, String endTime) {
        long totalReceivedByte = 0;
        try {
            long mobileDataReceivedRecord = netUsageDAO.getDateRangeNetUsageReceivedBytes(startTime, endTime, "Mobile data");
            long wifiReceivedRecord = netUsageDAO.getDateRangeNetUsageReceivedBytes(startTime, endTime, "Wifi");
            totalReceivedByte = mobileDataReceivedRecord + wifiReceivedRecord;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return totalReceivedByte;
    }

    /**
     * Formatted sent bytes for one network type, or an empty string if the query or the formatting
     * throws.
     */
    private String getSendByte(String startTime, String endTime, String networkType) {
        long sendRecordInt;
        String sendRecordString = "";
        try {
            sendRecordInt = netUsageDAO.getDateRangeNetUsageSentBytes(startTime, endTime, networkType);
            sendRecordString = Utility.getFileSize(sendRecordInt);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return sendRecordString;
    }

    /**
     * Formatted received bytes for one network type, or an empty string if the query or the
     * formatting throws.
     */
    private String getReceiveByte(String startTime, String endTime, String networkType) {
        long receivedRecordInt;
        String receivedRecordString = "";
        try {
            receivedRecordInt = netUsageDAO.getDateRangeNetUsageReceivedBytes(startTime, endTime, networkType);
            receivedRecordString = Utility.getFileSize(receivedRecordInt);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return receivedRecordString;
    }

    /**
     * When click edit text view on open calendar view.
     */
    private void fromDateClickAction() {
        // The picker opens on the stored start date when the field has text. Otherwise it opens on
        // the day returned by Utility.getCurrentDayCalendar.
        Calendar picker = Utility.getCurrentDayCalendar();

        if (!"".equals(startDate.getText().toString())) {
            picker.setTimeInMillis(Long.parseLong(startDate.getTag().toString()));
        }
        int year = picker.get(Calendar.YEAR);
        int month = picker.get(Calendar.MONTH);
        int dayOfMon = picker.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Builds the chosen day from the same base calendar as checkFromDate
                        // below, with the hour set to 0. The two values therefore differ only in
                        // their year, month and day.
                        Calendar fromDate = Utility.getCurrentDayCalendar();
                        fromDate.set(Calendar.HOUR_OF_DAY, 00);
                        fromDate.set(Calendar.YEAR, year);
                        fromDate.set(Calendar.MONTH, monthOfYear);
                        fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        //checking from date and to date validation.
                        Calendar checkToDate = Utility.getCurrentDayCalendar();
                        // Reads the current end date back from the end field's tag.
                        checkToDate.setTimeInMillis(Long.parseLong(toDate.getTag().toString()));

                        Calendar checkFromDate = Utility.getCurrentDayCalendar();
                        checkFromDate.set(Calendar.HOUR_OF_DAY, 00);
                        checkFromDate.set(Calendar.YEAR, checkToDate.get(Calendar.YEAR));
                        checkFromDate.set(Calendar.MONTH, checkToDate.get(Calendar.MONTH));
                        checkFromDate.set(Calendar.DAY_OF_MONTH, checkToDate.get(Calendar.DAY_OF_MONTH));
                        // Accepts the new start date only if it is on or before the end day. For
                        // example, start and end on the same day gives equal values and passes,
                        // while a start one day after the end is rejected with a toast.
                        if (fromDate.getTimeInMillis() <= checkFromDate.getTimeInMillis()) {
                            ((NetUsageDetailsActivity) getActivity()).setStartDate(fromDate.getTimeInMillis());
                            startDate.setTag(fromDate.getTimeInMillis());
                            startDate.setText(getNetUsageDateRangePickerFormatter(fromDate.getTimeInMillis()));
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_date_selection), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, year, month, dayOfMon);

        // Days after the current moment cannot be picked.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    /**
     * When click edit text view on open calendar view.
     */
    private void toDateClickAction() {
        // The picker opens on the stored end date when the field has text. Otherwise it opens on
        // the day returned by Utility.getCurrentDayCalendar.
        Calendar picker = Utility.getCurrentDayCalendar();

        if (!"".equals(toDate.getText().toString())) {
            picker.setTimeInMillis(Long.parseLong(toDate.getTag().toString()));
        }

        int year = picker.get(Calendar.YEAR);
        int month = picker.get(Calendar.MONTH);
        int dayOfMon = picker.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // This local Calendar hides the static toDate field inside the listener.
                        // That is why the field is reached below as
                        // DateRangeNetUsageFragment.toDate.
                        Calendar toDate = Utility.getCurrentDayCalendar();
                        toDate.set(Calendar.HOUR_OF_DAY, 00);
                        toDate.set(Calendar.YEAR, year);
                        toDate.set(Calendar.MONTH, monthOfYear);
                        toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        //checking from date and to date validation.
                        Calendar checkFromDate = Utility.getCurrentDayCalendar();
                        checkFromDate.setTimeInMillis(Long.parseLong(startDate.getTag().toString()));

                        Calendar checkToDate = Utility.getCurrentDayCalendar();
                        checkToDate.set(Calendar.HOUR_OF_DAY, 00);
                        checkToDate.set(Calendar.YEAR, checkFromDate.get(Calendar.YEAR));
                        checkToDate.set(Calendar.MONTH, checkFromDate.get(Calendar.MONTH));
                        checkToDate.set(Calendar.DAY_OF_MONTH, checkFromDate.get(Calendar.DAY_OF_MONTH));
                        // Accepts the new end date only if it is on or after the start day. The
                        // day is built with hour 0, the same way as the start side, and equal days
                        // are allowed.
                        if (checkToDate.getTimeInMillis() <= toDate.getTimeInMillis()) {
                            ((NetUsageDetailsActivity) getActivity()).setEndDate(toDate.getTimeInMillis());
                            DateRangeNetUsageFragment.toDate.setTag(toDate.getTimeInMillis());
                            DateRangeNetUsageFragment.toDate.setText(getNetUsageDateRangePickerFormatter(toDate.getTimeInMillis()));
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_date_selection), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, year, month, dayOfMon);

        // Days after the current moment cannot be picked.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    @Override
    public void onClick(View v) {
        // Picking a date changes the search icon glyph but does not reload anything. Only the
        // search icon re-runs componentInitialization, with false so the chosen dates stay in the
        // fields, and then restores the original glyph.
        switch (v.getId()) {
            case R.id.txt_from_date:
                fromDateClickAction();
                // The glyph is set as soon as the picker opens, before the user chooses a date, so
                // it changes even if the dialog is dismissed.
                Utility.setFontIcon(getActivity(), mTextSearchView, '\ue031');
                break;
            case R.id.txt_to_date:
                toDateClickAction();
                Utility.setFontIcon(getActivity(), mTextSearchView, '\ue031');
                break;
            case R.id.search_icon:
                componentInitialization(false);
                Utility.setFontIcon(getActivity(), mTextSearchView, '\ue001');
                break;
            default:
                break;
        }
    }


    /**
     * Formats milliseconds as day, abbreviated month and two-digit year using Android's
     * DateFormat. Returns null if formatting throws.
     */
    private String getNetUsageDateRangePickerFormatter(long time) {
        String netUsageDateFormatter = null;
        try {
            String dateFormat = "dd MMM yy";
            netUsageDateFormatter = (String) DateFormat.format(dateFormat, time);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return netUsageDateFormatter;
    }
}
