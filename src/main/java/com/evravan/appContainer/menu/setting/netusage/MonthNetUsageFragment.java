/*
 * Shows one month's network traffic as an open-arc pie chart of Wi-Fi against mobile data, with
 * sent and received byte totals per network and combined. onCreateView creates the DAO and then
 * calls componentInitialization. That method reads the selected month from the tag of the shared
 * static label, turns it into start and end date strings with monthStartAndEndDate, queries
 * NetUsageDAO for each figure and formats it with Utility.getFileSize. Tapping the label opens a
 * month/year picker, whose listener stores the chosen time in the same tag and reruns
 * componentInitialization without resetting to the current month. The tag must hold epoch
 * milliseconds as text before any query runs.
 */
package com.evravan.appContainer.menu.setting.netusage;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.NetUsageDAO;
import com.evravan.appContainer.util.Utility;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonthNetUsageFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; every view lookup in componentInitialization goes through it,
     * so it must be set before that method runs.
     */
    private View view;
    /**
     * Last values delivered by the picker; mMonth is zero-based, as Calendar uses it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Month of the picked date as text, padded by the listener before it builds the yyyy-MM-dd
     * string.
     */
    private String month;
    /**
     * Stays null if its constructor throws; each query helper then catches the failure and falls
     * back to zero or an empty string.
     */
    private NetUsageDAO netUsageDAO;
    private static String TAG = "MonthNetUsageFragment";
    /**
     * Static, so the static monthStartAndEndDate can read it. It points at the label of the
     * most recently created view, shared by every instance, until that view is destroyed.
     */
    public static TextView mTextMonthAndYear;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_net_usage_details, container, false);
        // Order matters: the DAO must exist before componentInitialization issues its queries.
        initialization();
        // true starts the label at the current month, which also writes the tag that
        // monthStartAndEndDate reads.
        componentInitialization(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the static reference only while it still points at this view's label, so a newer
        // instance's label isn't dropped when an older view goes away.
        if (view != null && mTextMonthAndYear == view.findViewById(R.id.month_year)) {
            mTextMonthAndYear = null;
        }
        super.onDestroyView();
    }

    private void initialization() {
        try {
            netUsageDAO = new NetUsageDAO(getActivity());
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Rebuilds every figure on screen for the month held in the label tag; it runs once on
     * creation and again after each pick, and any exception stops the remaining updates and is
     * only logged.
     */
    private void componentInitialization(boolean isInitialLoading) {
        try {
            mTextMonthAndYear = view.findViewById(R.id.month_year);
            mTextMonthAndYear.setVisibility(View.VISIBLE);
            mTextMonthAndYear.setOnClickListener(this);
            PieChart pieChartNetUsage = view.findViewById(R.id.pie_chart);
            // On reloads the date listener has already set the tag, so resetting to the current
            // month here would discard the pick.
            if (isInitialLoading) {
                setCurrentMonthInMonthPicker();
            }
            TextView textTotalAppNetUsageSentByte = view.findViewById(R.id.text_sent_bytes);
            TextView textTotalAppNetUsageReceivedByte = view.findViewById(R.id.text_received_bytes);
            TextView textWifiImage = view.findViewById(R.id.text_wifi_image);
            TextView textWifiUploadingSpeed = view.findViewById(R.id.text_wifi_sent_byte);
            TextView textWifiDownloadingSpeed = view.findViewById(R.id.text_wifi_received_byte);
            TextView textMobileDataImage = view.findViewById(R.id.text_mobile_data_image);
            TextView textMobileDataUploadingSpeed = view.findViewById(R.id.text_mobile_data_sent_byte);
            TextView textMobileDataDownloadingSpeed = view.findViewById(R.id.text_mobile_data_received_byte);
            Utility.setFontIcon(getActivity(), textWifiImage, '\ue066');
            Utility.setFontIcon(getActivity(), textMobileDataImage, '\ue067');
            // Element 0 is the first day and element 1 the last day of the selected month, both as
            // yyyy-MM-dd; the third element, month name with year, is unused here.
            String[] date = monthStartAndEndDate();
            String startDate = date[0];
            String endDate = date[1];
            long totalWifi = getNetWorkBaseTotalBytes(startDate, endDate, "Wifi");
            long totalMobileData = getNetWorkBaseTotalBytes(startDate, endDate, "Mobile data");
            // The centre text is the combined size, so a month with 1024 bytes on each network
            // shows the formatted size of 2048 bytes.
            String total = Utility.getFileSize(totalWifi + totalMobileData);
            createPieChartView(pieChartNetUsage, totalWifi, totalMobileData, total);
            String appUploadingSpeed = integerToStringByteConversion(getTotalAppSentBytes(startDate, endDate));
            String appDownloadingSpeed = integerToStringByteConversion(getTotalAppReceivedBytes(startDate, endDate));
            String wifiUploadingSpeed = getSendByte(startDate, endDate, "Wifi");
            String wifiDownloadingSpeed = getReceiveByte(startDate, endDate, "Wifi");
            String mobileDataUploadingSpeed = getSendByte(startDate, endDate, "Mobile data");
            String mobileDataDownloadingSpeed = getReceiveByte(startDate, endDate, "Mobile data");
            // A figure equal to the zero-byte string is greyed out, and the same test repeats for
            // all six labels below; an empty string from a failed query doesn't match it and keeps
            // the normal colour.
            if (appUploadingSpeed.equals(getResources().getString(R.string.zero_byte))) {
                textTotalAppNetUsageSentByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else
                textTotalAppNetUsageSentByte.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            textTotalAppNetUsageSentByte.setText(appUploadingSpeed);
            if (appDownloadingSpeed.equals(getResources().getString(R.string.zero_byte))) {
                textTotalAppNetUsageReceivedByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else
                textTotalAppNetUsageReceivedByte.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            textTotalAppNetUsageReceivedByte.setText(appDownloadingSpeed);
            if (wifiUploadingSpeed.equals(getResources().getString(R.string.zero_byte))) {
                textWifiUploadingSpeed.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else
                textWifiUploadingSpeed.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            textWifiUploadingSpeed.setText(wifiUploadingSpeed);
            if (wifiDownloadingSpeed.equals(getResources().getString(R.string.zero_byte))) {
                textWifiDownloadingSpeed.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else
                textWifiDownloadingSpeed.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            textWifiDownloadingSpeed.setText(wifiDownloadingSpeed);
            if (mobileDataUploadingSpeed.equals(getResources().getString(R.string.zero_byte))) {
                textMobileDataUploadingSpeed.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else
                textMobileDataUploadingSpeed.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            textMobileDataUploadingSpeed.setText(mobileDataUploadingSpeed);
            if (mobileDataDownloadingSpeed.equals(getResources().getString(R.string.zero_byte))) {
                textMobileDataDownloadingSpeed.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            } else
                textMobileDataDownloadingSpeed.setTextColor(getResources().getColor(R.color.instance_input_filed_txt_clr));
            textMobileDataDownloadingSpeed.setText(mobileDataDownloadingSpeed);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

    }

    /**
     * Draws the two totals as a thin ring with the formatted sum in the middle; errors are logged
     * and leave the chart as it was.
     */
    private void createPieChartView(PieChart pieChartNetUsage, long totalWifi, long totalMobileData, String total) {
        try {
            pieChartNetUsage.setCenterText(total);
            pieChartNetUsage.setCenterTextSize(20.0F);
            pieChartNetUsage.setDrawCenterText(true);
            pieChartNetUsage.setDrawHoleEnabled(true);
            // With alpha 0 the transparent circle is invisible, and a 92 percent hole leaves only
            // a thin outer band.
            pieChartNetUsage.setTransparentCircleRadius(100.0F);
            pieChartNetUsage.setTransparentCircleAlpha(0);
            pieChartNetUsage.setHoleRadius(92.0F);
            pieChartNetUsage.setRotationEnabled(false);
            pieChartNetUsage.setHighlightPerTapEnabled(false);
            pieChartNetUsage.getDescription().setEnabled(false);
            // Draw the chart as an open arc rather than a full circle
            pieChartNetUsage.setMaxAngle(260.0F);
            // Starting at 140 degrees and spanning 260 ends the arc at 40 degrees, leaving a
            // 100-degree gap between them at the bottom.
            pieChartNetUsage.setRotationAngle(140.0F);
            pieChartNetUsage.animateY(1000, Easing.EaseInOutQuad);
            ArrayList<PieEntry> yvalues = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            // With no traffic, a single placeholder slice of 100 in the empty colour draws the
            // whole arc, since two zero-sized slices would show nothing.
            if (totalWifi == 0 && totalMobileData == 0) {
                yvalues.add(new PieEntry(100, 0));
                colors.add(getResources().getColor(R.color.net_usage_empty_circle_color));
            } else {
                // Slice order matches colour order: Wi-Fi first in blue, then mobile data in the
                // accent colour.
                yvalues.add(new PieEntry(totalWifi, 0));
                yvalues.add(new PieEntry(totalMobileData, 1));
                colors.add(getResources().getColor(R.color.text_blue_color));
                colors.add(getResources().getColor(R.color.colorAccent));
            }
            PieDataSet dataSet = new PieDataSet(yvalues, "");
            dataSet.setDrawValues(false);
            dataSet.setSliceSpace(3.0F);
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            pieChartNetUsage.setData(data);
            Legend l = pieChartNetUsage.getLegend();
            l.setEnabled(false);
            pieChartNetUsage.invalidate();
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Writes the display text and, as the tag, the current time in milliseconds; any failure here
     * is swallowed without logging.
     */
    private void setCurrentMonthInMonthPicker() {
        try {
            Calendar currentCalendar = Calendar.getInstance();
            String date = Utility.getNetUsageMonthDisplayPickerFormatter(currentCalendar.getTimeInMillis());
            mTextMonthAndYear.setText(date);
            mTextMonthAndYear.setTag(currentCalendar.getTimeInMillis());
        } catch (Exception ex) {
        }
    }

    /**
     * Formats a byte count; returns null if Utility.getFileSize throws.
     */
    private String integerToStringByteConversion(long receivedBytes) {
        String receivedBytesString = null;
        try {
            receivedBytesString = Utility.getFileSize(receivedBytes);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return receivedBytesString;
    }

    /**
     * Adds the sent and received bytes of one network type over the range, returning 0 if a DAO
     * call fails; "Wifi" and "Mobile data" are the literals used by every query in this class.
     */
    private long getNetWorkBaseTotalBytes(String startDate, String endDate, String networkType) {
        long totalData = 0;
        try {
            totalData = (netUsageDAO.getDateRangeNetUsageSentBytes(startDate, endDate, networkType)) + (netUsageDAO.getDateRangeNetUsageReceivedBytes(startDate, endDate, networkType));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return totalData;
    }

    /**
     * Sums sent bytes across both network types, so 300 on mobile data and 700 on Wi-Fi give 1000;
     * returns 0 on failure.
     */
    private long getTotalAppSentBytes(String startDate, String endDate) {
        long sentBytes = 0;
        try {
            sentBytes = (netUsageDAO.getDateRangeNetUsageSentBytes(startDate, endDate, "Mobile data")) + (netUsageDAO.getDateRangeNetUsageSentBytes(startDate, endDate, "Wifi"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return sentBytes;
    }

    /**
     * Same summing as getTotalAppSentBytes, but for received bytes.
     */
    private long getTotalAppReceivedBytes(String startDate, String endDate) {
        long receivedBytes = 0;
        try {
            receivedBytes = (netUsageDAO.getDateRangeNetUsageReceivedBytes(startDate, endDate, "Mobile data")) + (netUsageDAO.getDateRangeNetUsageReceivedBytes(startDate, endDate, "Wifi"));
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return receivedBytes;
    }

    /**
     * Formatted sent bytes for one network type, or an empty string if the query or the formatting
     * fails.
     */
    private String getSendByte(String startDate, String endDate, String networkType) {
        String sentBytesString = "";
        try {
            long sentBytes = netUsageDAO.getDateRangeNetUsageSentBytes(startDate, endDate, networkType);
            sentBytesString = Utility.getFileSize(sentBytes);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return sentBytesString;
    }

    /**
     * Received counterpart of getSendByte, with the same empty-string fallback.
     */
    private String getReceiveByte(String startDate, String endDate, String networkType) {
        String receivedBytesString = "";
        try {
            long receivedBytes = netUsageDAO.getDateRangeNetUsageReceivedBytes(startDate, endDate, networkType);
            receivedBytesString = Utility.getFileSize(receivedBytes);
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        return receivedBytesString;
    }


    @Override
    public void onClick(View v) {
        // Only the month label registers this listener, so other ids are ignored.
        if (v.getId() == R.id.month_year) {
            customDatePicker().show();
        }
    }

    /**
     * Runs when the picker is confirmed: updates the label text, stores the picked day as the tag
     * and reloads all figures for that month.
     */
    DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int day) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = day;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, mYear);
            calendar.set(Calendar.MONTH, mMonth);
            calendar.set(Calendar.DAY_OF_MONTH, mDay);
            String monthName = Utility.getMonthName(mMonth);
            String year1 = Integer.toString(mYear);
            StringBuilder sb = new StringBuilder();
            sb.append(monthName);
            sb.append(" ");
            sb.append(year1);
            // Label text is the month name and year separated by a space; the queries use only the
            // month and year.
            mTextMonthAndYear.setText(sb);
            // Turns the zero-based month into a one-based padded string, so index 4 becomes "05".
            if (mMonth < 10) {
                int temp = mMonth + 1;
                month = "0" + temp;
            } else {
                int temp = mMonth + 1;
                month = String.valueOf(temp);
            }
            // The day is appended without padding; the dd pattern still parses a single digit
            // between the separators.
            String date = mYear + "-" + month + "-" + mDay;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date selectedDate = null;
            try {
                selectedDate = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The parsed date falls at midnight in the default time zone, and its milliseconds
            // become the new tag.
            Calendar selectedDateCalendar = Calendar.getInstance();
            selectedDateCalendar.setTime(selectedDate);
            Long selectedTimeInMilis = selectedDateCalendar.getTimeInMillis();
            mTextMonthAndYear.setTag(selectedTimeInMilis);
            // false keeps the tag just written instead of resetting it to the current month.
            componentInitialization(false);
        }
    };

    /**
     * Builds the picker seeded from the currently selected time, falling back to today when the
     * label has no text.
     */
    private DatePickerDialog customDatePicker() {
        Calendar curCalendar = Utility.getCurrentDayCalendar();
        // Non-empty label text means the tag has already been written, so it can be parsed as
        // milliseconds.
        if (!"".equals(mTextMonthAndYear.getText().toString())) {
            curCalendar.setTimeInMillis(Long.parseLong(mTextMonthAndYear.getTag().toString()));
        }
        int year = curCalendar.get(Calendar.YEAR);
        int monthOfYear = curCalendar.get(Calendar.MONTH);
        int dayOfMonth = curCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), mDateSetListener, year, monthOfYear, dayOfMonth);
        // Use reflection to cap the picker at today and hide its day column, leaving a month/year picker
        try {
            // Searches only the fields declared on the dialog's own class for one named
            // mDatePicker; if none matches, the picker opens unchanged.
            android.widget.DatePicker dp = null;
            Field[] datePickerDialogFields = datePickerDialog.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    dp = (android.widget.DatePicker) datePickerDialogField.get(datePickerDialog);
                    // Caps selection at the current moment, so future months can't be chosen.
                    dp.setMaxDate(System.currentTimeMillis());
                    // Scans the fields declared on that field's type for a day picker or day
                    // spinner under either name and hides it, leaving the month and year columns.
                    Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(dp);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any reflection failure is logged, and the unmodified picker is still returned.
            Log.e(TAG, Log.getStackTraceString(ex));
        }
        datePickerDialog.setTitle("");
        return datePickerDialog;
    }

    /**
     * Needs the label tag to hold milliseconds as text, otherwise parsing throws here; returns the
     * start date, the end date and "MonthName-Year".
     */
    public static String[] monthStartAndEndDate() {
        long selectedMonthLong = Long.parseLong(mTextMonthAndYear.getTag().toString());
        Date selectedDateInDate = new Date(selectedMonthLong);
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(selectedDateInDate);
        // The actual maximum gives the real month length, so a 30-day month ends in "-30" and
        // February follows leap years.
        String endDayOfMonth = String.valueOf(selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String startDayOfMonth = String.valueOf(selectedCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        // Calendar months are zero-based; the value is shifted by one and padded below.
        String monthFromcCalendar = String.valueOf(selectedCalendar.get(Calendar.MONTH));
        String yearFromCalendar = String.valueOf(selectedCalendar.get(Calendar.YEAR));
        // Uses the default locale, so the month name follows the device language.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMMM");
        String monthName = simpleDateformat.format(selectedCalendar.getTime());
        int temp = Integer.parseInt(monthFromcCalendar) + 1;
        monthFromcCalendar = (temp) < 10 ? "0" + (temp) : String.valueOf(temp);
        String endDate = yearFromCalendar + "-" + monthFromcCalendar + "-" + endDayOfMonth;
        // The actual minimum is 1, so the literal "0" prefix yields "01".
        String startDate = yearFromCalendar + "-" + monthFromcCalendar + "-" + "0" + startDayOfMonth;
        final String[] startAndDate = {startDate, endDate, monthName + "-" + yearFromCalendar};
        return startAndDate;
    }
}
