/*
 * Fills net_usage_tbl through NetUsageDAO with rows shaped like finished web calls, opens
 * NetUsageDetailsActivity under Robolectric, and reads the shown totals, pie slices, dialogs,
 * toasts and report output back from its views and files. The tabs are All (0), Month (1) and Date
 * range (2). Each test picks a tab before acting, because Clear and the reports work on the rows
 * of the tab shown. The helpers drain the paused main looper after each interaction so that posted
 * UI updates land before the assertions, and the expected byte figures are worked out from the
 * rows each test inserts.
 */
package com.evravan.appContainer.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.NetUsageDAO;
import com.evravan.appContainer.dto.NetUsageDTO;
import com.evravan.appContainer.menu.setting.netusage.AllNetUsageFragment;
import com.evravan.appContainer.menu.setting.netusage.DateRangeNetUsageFragment;
import com.evravan.appContainer.menu.setting.netusage.MonthNetUsageFragment;
import com.evravan.appContainer.menu.setting.netusage.NetUsageDetailsActivity;
import com.evravan.appContainer.util.Utility;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The network-usage screen over the net_usage_tbl rows the app's calls leave: totals and chart per
 * tab, the date-range rule, Clear, and the PDF / XLS report offered through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class NetUsageDetailsActivityTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Only stored as the prefix of each row's service URL; no request goes to it.
     */
    private static final String URL = "http://127.0.0.1:8080/appbuilder/appcontainer/";

    private Application app;
    private NetUsageDAO dao;
    /**
     * Taken once per test instance, so inserted rows and expected dates such as the month label
     * use the same instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dao = new NetUsageDAO(app);
        // Starts each test from an empty table, so totals and row counts come only from the rows
        // the test adds.
        dao.deleteAllNetUsageDetails();
    }

    /** One row as WebServiceHelper leaves it after a call. */
    private void call(long start, String service, int sent, int received, String network) {
        NetUsageDTO dto = new NetUsageDTO();
        dto.setStartTimeInMilliseconds(start);
        dto.setServiceUrl(URL + service);
        dto.setSendByte(sent);
        // Start and end are stored as formatted strings alongside the raw start time; with 1500 ms
        // between them the XLS shows " 1 Secs 500 Millis".
        dto.setExecutionStartTime(Utility.getNetUsageDbDateFormatter(start));
        dto.setRequestMethod("POST");
        dto.setReceiveByte(received);
        dto.setExecutionEndTime(Utility.getNetUsageDbDateFormatter(start + 1500));
        dto.setExecutionTime(1500);
        dto.setNetWorkType(network);
        dao.insertNetUsageValues(dto);
    }

    /** An older sync (another month) and two calls of today, in the order they were made. */
    private void threeCalls() {
        // 70 days back is longer than any two months, so this row falls outside the current month
        // and outside the default range of today.
        call(now - 70 * DAY, "sendzip", 2048, 2048, "Wifi");
        call(now, "loginService", 1024, 3072, "Wifi");
        // The only mobile-data row: 512 sent and 1536 received give the 512 B / 1.5 KB mobile
        // figures in the expected totals.
        call(now, "fetchAssignedApps", 512, 1536, "Mobile data");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NetUsageDetailsActivity open() {
        NetUsageDetailsActivity activity = Robolectric.buildActivity(NetUsageDetailsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void selectTab(NetUsageDetailsActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    private static View page(NetUsageDetailsActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the type that has a view; fragments not yet created have
        // none and are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Sent total, received total, then Wifi sent/received and mobile sent/received. */
    private static String totals(View page) {
        // Builds the same layout as the expected strings, e.g. "3.5 KB / 6.5 KB | 3 KB / 5 KB |
        // 512 B / 1.5 KB" for all three calls.
        return text(page, R.id.text_sent_bytes) + " / " + text(page, R.id.text_received_bytes) + " | "
                + text(page, R.id.text_wifi_sent_byte) + " / " + text(page, R.id.text_wifi_received_byte) + " | "
                + text(page, R.id.text_mobile_data_sent_byte) + " / " + text(page, R.id.text_mobile_data_received_byte);
    }

    private static List<Float> slices(View page) {
        List<Float> values = new ArrayList<>();
        // Entry values in data-set order: Wi-Fi first, then mobile, as the expected lists read.
        for (PieEntry entry : ((PieChart) page.findViewById(R.id.pie_chart)).getData().getDataSet().getEntries()) {
            values.add(entry.getValue());
        }
        return values;
    }

    /** Opens the picker of a date field and confirms the given day. */
    private static void pickDate(View page, int field, long day) {
        page.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar uses the default time zone, so the picked year, month and day are those of the
        // given instant in local time.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Positive confirms the date; the idle lets the fragment's date handling run before the
        // next step.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void tabsShowTheTotalsOfTheirRowsWithAChart() {
        threeCalls();
        NetUsageDetailsActivity activity = open();

        View all = page(activity, AllNetUsageFragment.class);
        // All rows: sent 2048+1024+512 = 3584 B = 3.5 KB, received 2048+3072+1536 = 6656 B = 6.5
        // KB; Wi-Fi 3072/5120, mobile 512/1536.
        assertEquals("3.5 KB / 6.5 KB | 3 KB / 5 KB | 512 B / 1.5 KB", totals(all));
        // Slices are per-network totals: Wi-Fi 3072+5120 = 8192, mobile 512+1536 = 2048.
        assertEquals(List.of(8192f, 2048f), slices(all));

        selectTab(activity, 1);
        View month = page(activity, MonthNetUsageFragment.class);
        assertEquals(View.VISIBLE, month.findViewById(R.id.month_year).getVisibility());
        assertEquals(Utility.getNetUsageMonthDisplayPickerFormatter(now), text(month, R.id.month_year));
        // Today's two calls only: sent 1024+512 = 1536 B, received 3072+1536 = 4608 B.
        assertEquals("1.5 KB / 4.5 KB | 1 KB / 3 KB | 512 B / 1.5 KB", totals(month));
        // Wi-Fi 1024+3072 = 4096, mobile 512+1536 = 2048.
        assertEquals(List.of(4096f, 2048f), slices(month));

        // The range starts as today; an earlier start and a search take in the older call.
        selectTab(activity, 2);
        View range = page(activity, DateRangeNetUsageFragment.class);
        assertEquals("1.5 KB / 4.5 KB | 1 KB / 3 KB | 512 B / 1.5 KB", totals(range));
        // 80 days back reaches past the 70-day-old row, so the search below returns all three
        // calls.
        pickDate(range, R.id.txt_from_date, now - 80 * DAY);
        range.findViewById(R.id.search_icon).performClick();
        assertEquals("3.5 KB / 6.5 KB | 3 KB / 5 KB | 512 B / 1.5 KB", totals(range));
    }

    @Test
    public void endDateBeforeStartDateIsRefused() {
        threeCalls();
        NetUsageDetailsActivity activity = open();
        selectTab(activity, 2);
        View range = page(activity, DateRangeNetUsageFragment.class);
        // Kept to show that the refused pick leaves the end field unchanged.
        String end = text(range, R.id.txt_to_date);
        pickDate(range, R.id.txt_from_date, now - 3 * DAY);

        // The end lies two days before the chosen start, which the range rule refuses.
        pickDate(range, R.id.txt_to_date, now - 5 * DAY);

        assertEquals(app.getString(R.string.invalid_date_selection), ShadowToast.getTextOfLatestToast());
        assertEquals(end, text(range, R.id.txt_to_date));
        // Compared at day precision: the activity still holds today as the end date.
        assertEquals(Utility.getNetUsageDbDateFormatterForFetch(now), Utility.getNetUsageDbDateFormatterForFetch(activity.getEndDate()));
        range.findViewById(R.id.search_icon).performClick();
        // The range now runs from three days ago to today, which still leaves out the 70-day-old
        // row.
        assertEquals("1.5 KB / 4.5 KB | 1 KB / 3 KB | 512 B / 1.5 KB", totals(range));
    }

    private static void confirmClear(NetUsageDetailsActivity activity) {
        // Picks Clear from the options menu and confirms its dialog with the positive button.
        shadowOf(activity).clickMenuItem(R.id.clear);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void clearDeletesTheRowsOfTheTabShown() {
        threeCalls();
        NetUsageDetailsActivity activity = open();
        selectTab(activity, 1);

        // Clear on the Month tab deletes only this month's rows.
        confirmClear(activity);

        assertEquals(1, dao.getAllNetUsageDetails().size());
        // The surviving row is the older one, outside the current month.
        assertEquals(URL + "sendzip", dao.getAllNetUsageDetails().get(0).getServiceUrl());
        // The tab shown stays on Month after clearing.
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("0.0 B / 0.0 B | 0.0 B / 0.0 B | 0.0 B / 0.0 B", totals(page(activity, MonthNetUsageFragment.class)));

        selectTab(activity, 0);
        confirmClear(activity);
        assertTrue(dao.getAllNetUsageDetails().isEmpty());
        assertEquals("0.0 B / 0.0 B | 0.0 B / 0.0 B | 0.0 B / 0.0 B", totals(page(activity, AllNetUsageFragment.class)));
        // With no usage at all, the chart falls back to a single slice of 100.
        assertEquals(List.of(100f), slices(page(activity, AllNetUsageFragment.class)));
    }

    /** Report menu, then one item of the report popup. */
    private static void report(NetUsageDetailsActivity activity, int item) {
        shadowOf(activity).clickMenuItem(R.id.report);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("report popup shown", popup);
        // Calls the popup's listener directly with the chosen item, the same path a tap on that
        // item takes.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private NetUsageDetailsActivity openWithStorage() {
        // The report is written to external storage, so both permissions and a mounted state are
        // set before opening.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return open();
    }

    private static File reportFile(String extension) {
        // Fixed report name; only the extension differs between the xls and pdf reports.
        return new File(Environment.getExternalStorageDirectory(), "appM NetUsage Report." + extension);
    }

    /**
     * The viewer must get a content URI under the app's FileProvider authority, with read access
     * granted.
     */
    private static void assertOfferedThroughProvider(Intent viewer, String type, File file) {
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(type, viewer.getType());
        Uri uri = viewer.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.evravan.appContainer.provider", uri.getAuthority());
        assertTrue(uri.getLastPathSegment().endsWith(file.getName()));
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void excelReportHasOneRowPerCallAndIsOfferedThroughTheProvider() throws Exception {
        threeCalls();
        NetUsageDetailsActivity activity = openWithStorage();

        // The view_as_csv item writes the xls file read below and then offers it for viewing.
        report(activity, R.id.view_as_csv);

        File xls = reportFile("xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet sheet = workbook.getSheetAt(0);
            // getLastRowNum is zero-based: 3 means a header row at 0 and rows 1 to 3, one per call
            // in insertion order.
            assertEquals(3, sheet.getLastRowNum());
            // Column layout used below: 0 date, 3 execution time, 4 method, 5 received bytes, 7
            // network, 8 service URL.
            assertEquals("Service Url", sheet.getRow(0).getCell(8).getStringCellValue());
            String[] services = {"sendzip", "loginService", "fetchAssignedApps"};
            int[] received = {2048, 3072, 1536};
            for (int i = 1; i <= 3; i++) {
                Row row = sheet.getRow(i);
                assertEquals(URL + services[i - 1], row.getCell(8).getStringCellValue());
                assertEquals(received[i - 1], (int) row.getCell(5).getNumericCellValue());
                assertEquals("POST", row.getCell(4).getStringCellValue());
            }
            assertEquals("Mobile data", sheet.getRow(3).getCell(7).getStringCellValue());
            // 1500 ms of execution time, rendered as seconds and milliseconds.
            assertEquals(" 1 Secs 500 Millis", sheet.getRow(1).getCell(3).getStringCellValue());
            // The date shows on the first call of each day only.
            assertEquals("", sheet.getRow(3).getCell(0).getStringCellValue());
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the viewer intent in EXTRA_INTENT; that inner intent carries the type,
        // the URI and the read grant.
        assertOfferedThroughProvider((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT), "application/vnd.ms-excel", xls);

        // Sharing offers the same kind of file through the provider with ACTION_SEND and
        // EXTRA_STREAM.
        report(activity, R.id.share_as_csv);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evravan.appContainer.provider", stream.getAuthority());
        assertEquals("application/vnd.ms-excel", share.getType());
    }

    /**
     * Depth-first collection of the text of every TextView under the view, in child order.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void pdfReportLaysOutCoverIndexAndOnePageADay() {
        threeCalls();
        NetUsageDetailsActivity activity = openWithStorage();

        report(activity, R.id.view_as_pdf);

        // Drawing the pages into the file needs the platform's native PDF writer, which the test
        // runtime lacks; the pages it draws from are checked here.
        ViewGroup pages = activity.findViewById(R.id.pdfDisplayLayout);
        // Four pages: cover, index, then one page per day with the older day first.
        assertEquals(4, pages.getChildCount());
        List<String> cover = new ArrayList<>();
        texts(pages.getChildAt(0), cover);
        assertTrue(cover.toString(), cover.contains(app.getString(R.string.app_name)));
        List<String> index = new ArrayList<>();
        texts(pages.getChildAt(1), index);
        // Index totals: 3584+6656 = 10240 B = 10 KB overall, Wi-Fi 8192 B = 8 KB, mobile 2048 B =
        // 2 KB.
        assertTrue(index.toString(), index.containsAll(List.of("10 KB", "8 KB", "2 KB", "1")));
        List<String> today = new ArrayList<>();
        texts(pages.getChildAt(3), today);
        String day = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(now));
        assertTrue(today.toString(), today.containsAll(List.of("3", "Report For: " + day,
                "URL:  " + URL + "loginService", "URL:  " + URL + "fetchAssignedApps", "Mobile data")));
        List<String> older = new ArrayList<>();
        texts(pages.getChildAt(2), older);
        // The 70-day-old call has its own day page, placed before today's.
        assertTrue(older.toString(), older.contains("URL:  " + URL + "sendzip"));
    }

    /** Total, Wi-Fi and mobile usage on the PDF report's index page. */
    private static String pdfIndexTotals(NetUsageDetailsActivity activity) {
        // The index is the second page of the laid-out report.
        View index = ((ViewGroup) activity.findViewById(R.id.pdfDisplayLayout)).getChildAt(1);
        return text(index, R.id.total_net_value) + " | " + text(index, R.id.total_wifi_usage_value) + " | "
                + text(index, R.id.total_mobile_usagevalue);
    }

    @Test
    public void monthPdfReportIndexTotalsTheMonthOnly() {
        threeCalls();
        NetUsageDetailsActivity activity = openWithStorage();
        selectTab(activity, 1);

        report(activity, R.id.view_as_pdf);

        // Month only: 1536+4608 = 6144 B = 6 KB, Wi-Fi 4096 B = 4 KB, mobile 2048 B = 2 KB; the
        // older row is left out.
        assertEquals("6 KB | 4 KB | 2 KB", pdfIndexTotals(activity));
    }

    @Test
    public void usageOverTwoGigabytesIsTotalledWithoutWrapping() {
        // Two 1.2e9-byte sends add up to 2.4e9, past the int maximum of 2,147,483,647, so the
        // totals come out right only if summed in a wider type.
        call(now, "sendzip", 1_200_000_000, 0, "Wifi");
        call(now, "sendzip", 1_200_000_000, 0, "Wifi");
        call(now, "loginService", 0, 1_000_000_000, "Mobile data");
        NetUsageDetailsActivity activity = openWithStorage();
        selectTab(activity, 1);

        for (View tab : List.of(page(activity, AllNetUsageFragment.class), page(activity, MonthNetUsageFragment.class))) {
            // 2.4e9 / 1024³ ≈ 2.24 shows as 2.2 GB, and 1e9 / 1024² ≈ 953.67 shows as 953.7 MB.
            assertEquals("2.2 GB / 953.7 MB | 2.2 GB / 0.0 B | 0.0 B / 953.7 MB", totals(tab));
            assertEquals(List.of(2.4e9f, 1e9f), slices(tab));
        }
        report(activity, R.id.view_as_pdf);
        // 3.4e9 / 1024³ ≈ 3.17, shown as 3.2 GB.
        assertEquals("3.2 GB | 2.2 GB | 953.7 MB", pdfIndexTotals(activity));
    }

    @Test
    public void monthOrRangeWithoutRowsSaysSoAndWritesNoReport() {
        // Only the older row exists, so the Month tab and the default range of today have no rows.
        call(now - 70 * DAY, "sendzip", 2048, 2048, "Wifi");
        NetUsageDetailsActivity activity = openWithStorage();

        selectTab(activity, 1);
        assertEquals("0.0 B / 0.0 B | 0.0 B / 0.0 B | 0.0 B / 0.0 B", totals(page(activity, MonthNetUsageFragment.class)));
        report(activity, R.id.view_as_csv);
        // Asking for a report of an empty month gives a toast instead of a file.
        assertEquals(app.getString(R.string.no_records_for_selected_month), ShadowToast.getTextOfLatestToast());

        selectTab(activity, 2);
        report(activity, R.id.share_as_pdf);
        assertEquals(app.getString(R.string.no_records_for_selected_date), ShadowToast.getTextOfLatestToast());
        // Neither report format was written, and no viewer or share screen was started.
        assertFalse(reportFile("xls").exists());
        assertFalse(reportFile("pdf").exists());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
