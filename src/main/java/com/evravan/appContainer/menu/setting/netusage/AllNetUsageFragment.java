/*
 * Shows network data usage as a partial ring chart splitting Wi-Fi against mobile data bytes, with
 * sent and received totals overall and per network, each formatted as a readable size.
 * onCreateView inflates the layout, creates the NetUsageDAO and then fills the views, so the DAO
 * must exist before any figure is read. Each figure is a separate DAO query keyed by the network
 * strings "Wifi" and "Mobile data". Most helpers log failures and fall back to zero or an empty
 * string so the screen still renders.
 */
package com.evravan.appContainer.menu.setting.netusage;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

public class AllNetUsageFragment extends Fragment {

    /**
     * Log tag for every exception caught in this fragment.
     */
    private String TAG = "AllNetUsageFragment";

    /**
     * Set once in initialization; if construction fails it stays null, and each query helper then
     * catches the failure and returns its fallback.
     */
    private NetUsageDAO netUsageDAO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_net_usage_details, container, false);
        // Must run before componentInitialization, because every figure drawn there is read
        // through netUsageDAO.
        initialization();
        componentInitialization(view);
        return view;
    }

    private void initialization() {
        try {
            netUsageDAO = new NetUsageDAO(getActivity());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * component initialization
     *
     * @param view
     */
    private void componentInitialization(View view) {
        try {
            PieChart netUsagePieChart = view.findViewById(R.id.pie_chart);
            TextView totalUsageSentImage = view.findViewById(R.id.text_sent_bytes);
            TextView totalUsageReceivedImage = view.findViewById(R.id.text_received_bytes);
            TextView wifiImage = view.findViewById(R.id.text_wifi_image);
            TextView wifiSentByte = view.findViewById(R.id.text_wifi_sent_byte);
            TextView wifiReceivedByte = view.findViewById(R.id.text_wifi_received_byte);
            TextView mobileDataImage = view.findViewById(R.id.text_mobile_data_image);
            TextView mobileDataSentByte = view.findViewById(R.id.text_mobile_data_sent_byte);
            TextView mobileDataReceivedByte = view.findViewById(R.id.text_mobile_data_received_byte);
            Utility.setFontIcon(getActivity(), wifiImage, '\ue066');
            Utility.setFontIcon(getActivity(), mobileDataImage, '\ue067');
            /* create pie chart view */
            createPieChartView(netUsagePieChart, getNetWorkBaseTotalBytes("Wifi"), getNetWorkBaseTotalBytes("Mobile data"), getTotalBytes());
            // Overall totals add the "Mobile data" and "Wifi" rows; usage stored under any other
            // network string is not counted here.
            String totalSendByte = integerToStringByteConversion(getTotalAppSentBytes());
            String totalReceiveByte = integerToStringByteConversion(getTotalAppReceivedBytes());
            String wifiSendByte = getSendByte("Wifi");
            String wifiReceiveByte = getReceiveByte("Wifi");
            String mobileSendByte = getSendByte("Mobile data");
            String mobileReceiveByte = getReceiveByte("Mobile data");
            /* text color change */
            if (totalSendByte.equals(getResources().getString(R.string.zero_byte))) {
                totalUsageSentImage.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            }
            totalUsageSentImage.setText(totalSendByte);
            if (totalReceiveByte.equals(getResources().getString(R.string.zero_byte))) {
                totalUsageReceivedImage.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            }
            totalUsageReceivedImage.setText(totalReceiveByte);
            if (wifiSendByte.equals(getResources().getString(R.string.zero_byte))) {
                wifiSentByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            }
            wifiSentByte.setText(wifiSendByte);
            if (wifiReceiveByte.equals(getResources().getString(R.string.zero_byte))) {
                wifiReceivedByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            }
            wifiReceivedByte.setText(wifiReceiveByte);
            if (mobileSendByte.equals(getResources().getString(R.string.zero_byte))) {
                mobileDataSentByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            }
            mobileDataSentByte.setText(mobileSendByte);
            if (mobileReceiveByte.equals(getResources().getString(R.string.zero_byte))) {
                mobileDataReceivedByte.setTextColor(getResources().getColor(R.color.text_light_grey_color));
            }
            mobileDataReceivedByte.setText(mobileReceiveByte);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * create pie chart
     *
     * @param chart
     * @param wifiBytes
     * @param mobileBytes
     * @param centerTextString
     */
    private void createPieChartView(PieChart chart, long wifiBytes, long mobileBytes, String centerTextString) {
        // The chart draws only a 260-degree arc starting at 140 degrees, leaving a 100-degree gap.
        // With a 92 percent hole it appears as a thin ring with the grand total in the middle.
        try {
            /* change the center text for pie chart */
            chart.setCenterText(centerTextString);
            /* change the center text size */
            chart.setCenterTextSize(20f);
            /* to enable center text */
            chart.setDrawCenterText(true);
            /* set the hole in pie chart */
            chart.setDrawHoleEnabled(true);
            /* set the transparent circle radius */
            chart.setTransparentCircleRadius(100f);
            /* set the inner circle transparency */
            chart.setTransparentCircleAlpha(0);
            /* set the hole radius */
            chart.setHoleRadius(92f);
            /* avoid the chart for rotating */
            chart.setRotationEnabled(false);
            /* avoid highlighting the chart when try to touch it */
            chart.setHighlightPerTapEnabled(false);
            /* hide the chart description */
            chart.getDescription().setEnabled(false);
            /* set the chart angle for drawing */
            chart.setMaxAngle(260f);
            /* set the chart rotation */
            chart.setRotationAngle(140f);
            /* animate the piechart view */
            chart.animateY(1000, Easing.EaseInOutQuad);
            /* initialize chart entry values */
            ArrayList<PieEntry> values = new ArrayList<PieEntry>();
            // Colours are applied to slices in entry order, so this list must stay aligned with
            // values.
            ArrayList<Integer> colors = new ArrayList<Integer>();
            // With no usage on either network, a single placeholder entry of 100 fills the whole
            // arc in the empty-circle colour instead of leaving the chart blank.
            if (wifiBytes == 0 && mobileBytes == 0) {
                values.add(new PieEntry(100f, 0));
                colors.add(getResources().getColor(R.color.net_usage_empty_circle_color));
            } else {
                // Slice sizes are proportional to the byte counts. For example, wifi 3000 and
                // mobile 1000 give the Wi-Fi slice 75 percent of the 260-degree arc (195 degrees)
                // and mobile data 65 degrees. The second argument is only a data tag on the entry.
                values.add(new PieEntry(wifiBytes, 0));
                values.add(new PieEntry(mobileBytes, 1));
                // Blue matches the Wi-Fi entry added first and the accent colour matches mobile
                // data added second.
                colors.add(getResources().getColor(R.color.text_blue_color));
                colors.add(getResources().getColor(R.color.colorAccent));
            }
            /* initialize chart data set */
            PieDataSet dataSet = new PieDataSet(values, "");
            /* to disable piechart value */
            dataSet.setDrawValues(false);
            /* set the space between the chart sector */
            dataSet.setSliceSpace(3f);
            /* set the chart color */
            dataSet.setColors(colors);
            /*Initialize pie data */
            PieData data = new PieData(dataSet);
            /* set data to chart */
            chart.setData(data);
            /* to hide the legend */
            Legend legend = chart.getLegend();
            // With the legend hidden and values disabled, the slices carry no labels. The
            // per-network text views are the only key.
            legend.setEnabled(false);
            /* required action to update the graphs */
            chart.invalidate();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * integer to string byte conversion
     *
     * @param byte_int
     * @return
     */
    private String integerToStringByteConversion(long byte_int) {
        try {
            // Formatting is delegated to Utility.getFileSize. On failure this returns null, so the
            // caller's equals check throws and the rest of componentInitialization is skipped by
            // its catch.
            return Utility.getFileSize(byte_int);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * get net work base total bytes
     *
     * @param network
     * @return
     */
    private long getNetWorkBaseTotalBytes(String network) {
        try {
            // A network's total is its sent plus received bytes. For example, 2048 sent and 1024
            // received on "Wifi" give 3072 for that slice.
            return netUsageDAO.getNetUsageSendBytes(network) + netUsageDAO.getNetUsageReceiveBytes(network);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return 0;
        }
    }

    /**
     * net usage  total Send Bytes
     */
    private long getTotalAppSentBytes() {
        try {
            // Sent bytes summed across both networks. Any failure, including an absent DAO, yields
            // 0.
            return netUsageDAO.getNetUsageSendBytes("Mobile data") + netUsageDAO.getNetUsageSendBytes("Wifi");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return 0;
        }
    }

    /**
     * net usage total receive bytes
     */
    private long getTotalAppReceivedBytes() {
        try {
            // Received bytes summed across both networks, falling back to 0 like the sent total.
            return netUsageDAO.getNetUsageReceiveBytes("Mobile data") + netUsageDAO.getNetUsageReceiveBytes("Wifi");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return 0;
        }
    }

    /**
     * net usage get total bytes
     */
    private String getTotalBytes() {
        try {
            // Grand total used as the chart's centre text. It reuses both summing helpers, so four
            // DAO queries run, and each helper's own fallback of 0 applies before formatting.
            return Utility.getFileSize(getTotalAppSentBytes() + getTotalAppReceivedBytes());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Reached only if formatting throws, which leaves the centre text blank.
        return "";
    }


    /**
     * get send bytes
     *
     * @param networkType
     */
    private String getSendByte(String networkType) {
        try {
            // Formats one network's sent bytes. The empty-string fallback never equals zero_byte,
            // so a failed read keeps the label's default colour.
            return Utility.getFileSize(netUsageDAO.getNetUsageSendBytes(networkType));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * get receive bytes
     *
     * @param networkType
     */
    private String getReceiveByte(String networkType) {
        try {
            // Received-bytes counterpart of getSendByte, with the same empty-string fallback.
            return Utility.getFileSize(netUsageDAO.getNetUsageReceiveBytes(networkType));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return "";
    }

}
