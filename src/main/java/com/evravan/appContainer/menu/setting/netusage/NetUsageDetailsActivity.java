/*
 * Hosts three usage tabs (all records, one month, a date range) and turns the records of the
 * selected tab into PDF or Excel reports that are then opened or shared, or deletes those records
 * after a confirmation dialog. A PDF is built in two stages: createPdfFile lays out cover, index
 * and content pages as views inside pdfLayout on the UI thread, and after the next layout pass a
 * global-layout listener starts a thread whose run() draws each page view into a PdfDocument and
 * writes it to external storage. Excel export runs synchronously with Apache POI and writes one
 * row per record into an .xls file on external storage. The selected tab position decides which
 * NetUsageDAO query feeds each report, the index totals and the clear action, so positions 0, 1
 * and 2 must keep the order in which setupViewPager adds the fragments. The pdfWriting flag and
 * the shared page fields (pdfView, pageLayout, pageCount, filledHeight) carry state from one build
 * step to the next.
 */
package com.evravan.appContainer.menu.setting.netusage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.NetUsageDAO;
import com.evravan.appContainer.dto.NetUsageDTO;
import com.evravan.appContainer.util.FontIconDrawable;
import com.evravan.appContainer.util.Utility;
import com.google.android.material.tabs.TabLayout;

import norlatro.util.UtilityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class NetUsageDetailsActivity extends AppCompatActivity implements Runnable {

    /**
     * Log tag for the error logging done throughout this class; most failures are logged and
     * swallowed rather than shown to the user.
     */
    private String TAG = NetUsageDetailsActivity.class.getSimpleName();

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private LinearLayout netUsageReportMainLay;
    /**
     * Request code handed to Utility.requestPermissions for the storage permission request.
     */
    private static int REQUEST_PERMISSION = 1;

    /**
     * Bounds of the date-range tab as epoch milliseconds; onCreate sets both to the current
     * moment, and createExcelSheet and the clear dialog read them through getStartDate and
     * getEndDate.
     */
    private long startDate;
    private long endDate;

    /**
     * Column headers of the Excel sheet; createExcelSheetUsingWorkbook fills each data cell by its
     * index into this array, so this order must match the counter branches 0 to 8 there.
     */
    private String[] netUsageFieldNames = {"Date", "Time", "Execution Time", "Duration in words", "Request Method", "Receive Bytes", "Send Bytes", "Network Type", "Service Url"};

    /**
     * Shared inflater for all PDF page parts; views are inflated with a null parent and then given
     * explicit LayoutParams heights.
     */
    private LayoutInflater inflater;
    private OutputStream outputStream;

    /**
     * Page geometry read from integer resources by pdfPageRequirements; initialHeight is the space
     * reserved on every page for the top and bottom borders plus the page number.
     */
    private int pageHeight, pageWidth, headingHeight, initialHeight,
            singleRowHeight, urlHeight, spaceHeight, dateHeight;
    /**
     * Running height used on the current PDF page; isSpaceAvailable compares it with the usable
     * height to decide when to start a new page.
     */
    private int filledHeight;

    /**
     * Container in the activity layout that holds one child view per PDF page, in page order;
     * run() draws its children one by one, so a page reaches the document only once it has been
     * added here.
     */
    private LinearLayout pdfLayout;
    /**
     * Page currently being filled; pageLayout is its content area and pageCount its page number
     * text, and each page break replaces all three together.
     */
    private View pdfView;
    private LinearLayout pageLayout;
    private TextView pageCount;

    /* To get netUsage details of database. */
    private NetUsageDAO netUsageDAO;

    /**
     * Both reports are written under these fixed names in the root of external storage, so each
     * new export overwrites the previous file.
     */
    private final String excelFileName = "appM NetUsage Report.xls";
    private final String pdfFileName = "appM NetUsage Report.pdf";
    /**
     * Holds the pdf_view or pdf_share string chosen from the popup; the writer thread's UI
     * callback compares it to decide whether to open or share the finished PDF.
     */
    private String pdfAction = "";
    /**
     * Null until an Excel export writes a file; createExcelSheet treats a null or missing file as
     * a failed export.
     */
    private File excelFilePath = null;
    /**
     * Set by run() before its UI callback, which is where viewMethodPdf and pdfShareDocument read
     * it.
     */
    private File pdfFilePath = null;


    private Uri uri;

    /**
     * True from the moment the writer thread is started until run() reaches its end; createPdfFile
     * returns early while it is set, so a second request during a write is ignored. Volatile so
     * the value cleared on the worker thread is seen on the UI thread.
     */
    private volatile boolean pdfWriting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_usage_statistics);

        // Any failure in these steps is only logged, so the screen can still come up without tabs
        // or without the back button.
        try {
            Utility.setOrientation(NetUsageDetailsActivity.this);
            setCurrentDate();

            initialization();

            /* ActionBar Back Button */
            setActionbarBackNavigationButton();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Sets both range bounds to the same current instant, so until the public setters change them
     * the range starts and ends at one moment.
     */
    private void setCurrentDate() {
        try {
            Calendar mCalendar = Calendar.getInstance();
            setStartDate(mCalendar.getTimeInMillis());
            setEndDate(mCalendar.getTimeInMillis());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Also called again after every clear: it recreates the DAO and installs a fresh pager adapter
     * so the tabs reload from the database. The new adapter starts at the first tab, which is why
     * the clear handler reselects the tab afterwards.
     */
    private void initialization() {
        try {
            netUsageDAO = new NetUsageDAO(NetUsageDetailsActivity.this);
            netUsageReportMainLay = findViewById(R.id.net_usage_main);

            inflater = LayoutInflater.from(NetUsageDetailsActivity.this);
            pdfLayout = findViewById(R.id.pdfDisplayLayout);

            viewPager = findViewById(R.id.viewpager);
            // The adapter must be set before setupWithViewPager so the tabs take their titles from
            // getPageTitle.
            setupViewPager(viewPager);

            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * The order of the addFragment calls fixes the tab positions: 0 is all records, 1 the month
     * and 2 the date range, matching each switch on getSelectedTabPosition in this class.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            ViewPagerAdapter mViewAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            mViewAdapter.addFragment(new AllNetUsageFragment(), getResources().getString(R.string.all_net_usage_title));
            mViewAdapter.addFragment(new MonthNetUsageFragment(), getResources().getString(R.string.month_net_usage_title));
            mViewAdapter.addFragment(new DateRangeNetUsageFragment(), getResources().getString(R.string.date_range_net_usage_title));
            viewPager.setAdapter(mViewAdapter);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Keeps fragments and their titles in two parallel lists, so index i in one matches index i in
     * the other; getCount follows the fragment list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragment) {
            super(fragment);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds to both lists together so they stay the same length and position i maps to the same
         * fragment and title.
         */
        public void addFragment(Fragment mFragment, String mTitle) {
            mFragmentList.add(mFragment);
            mFragmentTitleList.add(mTitle);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setActionbarBackNavigationButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* to get applicable menu. */
        getMenuInflater().inflate(R.menu.net_usage_menu, menu);
        // Items are taken by position, so the menu resource must list the clear item first and the
        // report item second.
        MenuItem mClearIcon = menu.getItem(0);
        mClearIcon.setVisible(true);
        MenuItem mOverFlowIcon = menu.getItem(1);
        mOverFlowIcon.setVisible(true);
        /* menu FontIcon is set to menus */
        Utility.setMenuItemFontIcon(NetUsageDetailsActivity.this, mClearIcon, (char) 0xe064);
        Utility.setMenuItemFontIcon(NetUsageDetailsActivity.this, mOverFlowIcon, (char) 0xe065);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes back, clear opens the confirmation dialog for the selected tab, and
        // report checks storage before opening the report popup; the event is still passed to the
        // superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.clear:
                clearAction();
                break;
            case R.id.report:
                permissionApproveAndShowReportPopup();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void permissionApproveAndShowReportPopup() {
        try {
            // Both storage permissions are needed because the reports are written to and read back
            // from the root of external storage.
            final String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            boolean storageHas;

            // On API 23 and above the request is sent first and the grant state is checked
            // straight away after it; the popup opens only if both permissions are already granted
            // at that moment.
            if (Build.VERSION.SDK_INT > 22) {
                Utility.requestPermissions(NetUsageDetailsActivity.this, netUsageReportMainLay, PERMISSION, REQUEST_PERMISSION, getResources().getString(R.string.storage_permission));
            }
            boolean permissionGrand = (ContextCompat.checkSelfPermission(NetUsageDetailsActivity.this, PERMISSION[0]) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(NetUsageDetailsActivity.this, PERMISSION[1]) == PackageManager.PERMISSION_GRANTED);

            // Besides the grant, external storage must be mounted writable; a read-only or absent
            // volume shows a toast instead of the popup.
            if ((Build.VERSION.SDK_INT < 22) || permissionGrand) {
                storageHas = isExternalStorageAvailable() && !isExternalStorageReadOnly();

                if (!storageHas) {
                    Toast.makeText(NetUsageDetailsActivity.this, getResources().getString(R.string.storage_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    showReportPopup();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    public void showReportPopup() {
        View actionView = findViewById(R.id.report);
        /* Popup Menu is created */
        PopupMenu menupopup = new PopupMenu(NetUsageDetailsActivity.this, actionView);
        /* To show menu item Icon */
        try {
            // PopupMenu hides item icons by default; this reflection finds its private mPopup
            // helper and calls setForceShowIcon(true) on it. If the field or method is not found,
            // the exception is printed and the menu still opens, only without icons.
            for (Field field : menupopup.getClass().getDeclaredFields()) {
                if (field.getName().equals("mPopup")) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(menupopup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        menupopup.getMenuInflater().inflate(R.menu.menu_popup, menupopup.getMenu());
        // Items are looked up by position, so menu_popup must keep the order view PDF, view Excel,
        // share PDF, share Excel for the icons below to land on the right items.
        MenuItem mViewAsPDF = menupopup.getMenu().getItem(0);
        mViewAsPDF.setVisible(true);
        MenuItem mViewAsExcel = menupopup.getMenu().getItem(1);
        mViewAsExcel.setVisible(true);
        MenuItem mShareAsPDF = menupopup.getMenu().getItem(2);
        mShareAsPDF.setVisible(true);
        MenuItem mShareAsExcel = menupopup.getMenu().getItem(3);
        mShareAsExcel.setVisible(true);
        /*menu FontIcon is set to menus*/
        setMenuItemFontIconColorBase(NetUsageDetailsActivity.this, mViewAsPDF, (char) 0xe068, Color.RED);
        setMenuItemFontIconColorBase(NetUsageDetailsActivity.this, mViewAsExcel, (char) 0xe069, Color.rgb(66, 134, 244));
        setMenuItemFontIconColorBase(NetUsageDetailsActivity.this, mShareAsPDF, (char) 0xe068, Color.RED);
        setMenuItemFontIconColorBase(NetUsageDetailsActivity.this, mShareAsExcel, (char) 0xe069, Color.rgb(66, 134, 244));
        /*popup menu item selection realization*/
        menupopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.view_as_pdf:
                        viewPdfAction();
                        break;
                    case R.id.view_as_csv:
                        viewCsvAction();
                        break;
                    case R.id.share_as_pdf:
                        sharePdfAction();
                        break;
                    case R.id.share_as_csv:
                        shareCsvAction();
                        break;
                }
                return true;
            }
        });
        menupopup.show();
    }

    /**
     * Renders one glyph of the bundled icomoon font as an action-bar-sized drawable in the given
     * color and sets it as the item's icon; a missing font asset is logged and the item keeps no
     * icon.
     */
    private void setMenuItemFontIconColorBase(Activity activity, MenuItem popupMenuItem, char pos, int color) {
        try {
            final Typeface mTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/icomoon.ttf");
            FontIconDrawable mFontIconDrawable = new FontIconDrawable(activity, String.valueOf(pos), mTypeface).actionBarSize();
            mFontIconDrawable.color(color);
            popupMenuItem.setIcon(mFontIconDrawable);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void viewPdfAction() {
        try {
            // PDF creation finishes on a worker thread, so the chosen action is stored in
            // pdfAction first and read back when the file is ready.
            pdfAction = getResources().getString(R.string.pdf_view);
            createPdfFile();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void sharePdfAction() {
        try {
            pdfAction = getResources().getString(R.string.pdf_share);
            createPdfFile();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void viewCsvAction() {
        try {
            // createExcelSheet returns null when the month or range has no records or the file is
            // not on disk, and an empty list when the all-records tab has none; in these cases
            // nothing is opened.
            List<NetUsageDTO> mNetUsage = createExcelSheet();
            if (mNetUsage == null || mNetUsage.isEmpty()) {
                /* If there is no Net usage details the methods are stopping. */
            } else {
                viewMethodExcel();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void shareCsvAction() {
        try {
            // Same checks as viewCsvAction, but the finished file is sent with a share intent
            // instead of a viewer.
            List<NetUsageDTO> mNetUsage = createExcelSheet();
            if (mNetUsage == null || mNetUsage.isEmpty()) {
                /* If there is no Net usage details the methods are stopping. */
            } else {
                excelShareDocument();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /************************************PDF Creation Started here************************************/
    private void createPdfFile() {
        try {
            // Ignores the request while a previous PDF is still being written by the worker
            // thread.
            if (pdfWriting) {
                return;
            }
            // The steps must run in this order: geometry first because every page builder reads
            // it, then cover, index and content pages, each appended to pdfLayout so that its
            // child index becomes the page order. The file itself is written later, after
            // pdfContentPage registers the layout listener.
            pdfPageRequirements();
            /* First Page Called*/
            pdfFirstPage();
            /* Second page called */
            pdfIndexPage();

            /* All the net usage details are added to this page. */
            pdfContentPage();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Example: with a top border of 20, a bottom border of 20 and a page number height of 30,
     * initialHeight is 70, so isSpaceAvailable allows pageHeight minus 70 for content on each
     * page.
     */
    private void pdfPageRequirements() {
        pageHeight = getResources().getInteger(R.integer.page_height);
        pageWidth = getResources().getInteger(R.integer.page_width);
        dateHeight = getResources().getInteger(R.integer.date_height);
        urlHeight = getResources().getInteger(R.integer.url_view_height);
        headingHeight = getResources().getInteger(R.integer.content_heading);
        singleRowHeight = getResources().getInteger(R.integer.single_row_height);
        spaceHeight = getResources().getInteger(R.integer.space_between_two_table);
        initialHeight = getResources().getInteger(R.integer.page_border_top) +
                getResources().getInteger(R.integer.page_border_bottom) +
                getResources().getInteger(R.integer.page_number_height);
    }

    private void pdfFirstPage() {
        try {
            // Clears the pages left from an earlier export so the new document starts from an
            // empty container.
            pdfLayout.removeAllViews();
            // The cover page gets no page number text and becomes child 0, so later pages number
            // themselves from the child count starting at 1.
            pdfView = createPdfEmptyPage();
            pageLayout = pdfView.findViewById(R.id.page_content);
            pageCount = pdfView.findViewById(R.id.page_number);

            /* First Page content is added here. */
            View mContent = inflater.inflate(R.layout.inflate_pdf_first_page, null);

            TextView mApplicationName = mContent.findViewById(R.id.app_name_text);
            mApplicationName.setText(UtilityManager.getApplicationName(NetUsageDetailsActivity.this));

            ImageView mApplicationIcon = mContent.findViewById(R.id.launcher_icon);
            // Context.getDrawable(int) exists from API 21; older versions fall back to the
            // deprecated Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= 21) {
                mApplicationIcon.setImageDrawable(getDrawable(UtilityManager.getApplicationIcon(NetUsageDetailsActivity.this)));
            } else {
                mApplicationIcon.setImageDrawable(getResources().getDrawable(UtilityManager.getApplicationIcon(NetUsageDetailsActivity.this)));
            }
            pageLayout.addView(mContent);
            /* First Page added here */
            pdfLayout.addView(pdfView);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Each page is a wrapper LinearLayout around the inflated frame, padded with the four border
     * resources; run() relies on this two-level nesting to reach the content it draws.
     */
    private View createPdfEmptyPage() {
        /* values are taken from border file */
        int pageTopBorder = getResources().getInteger(R.integer.page_border_top);
        int pageBottomBorder = getResources().getInteger(R.integer.page_border_bottom);
        int pageStartBorder = getResources().getInteger(R.integer.page_border_left);
        int pageEndBorder = getResources().getInteger(R.integer.page_border_right);

        View mFrameBase = inflater.inflate(R.layout.inflate_pdf_content_pagenumber, null);
        mFrameBase.setPadding(pageStartBorder, pageTopBorder, pageEndBorder, pageBottomBorder);

        /* Created a LinearLayout, to set date,url & TableView , using for each net usage records */
        LinearLayout mFrameLayout = new LinearLayout(NetUsageDetailsActivity.this);
        mFrameLayout.addView(mFrameBase);

        return mFrameLayout;
    }

    private void pdfIndexPage() {
        try {
            // Records store start times as yyyy-MM-dd HH:mm:ss in US locale; they are shown as
            // dd/MM/yyyy hh:mm:ss a in the device's default locale. The first record of
            // getAllNetUsageDetails gives the start of the all-records period; with no records
            // get(0) throws, the catch below logs it and no index page is added.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            SimpleDateFormat mDateTimeFormatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
            String mLocaleConvertedDate = mDateTimeFormatter.format(formatter.parse(netUsageDAO.getAllNetUsageDetails().get(0).getExecutionStartTime()));
            String mTotalNetUsage;
            String mMobileNetUsage;
            String mWifiNetUsage;
            // Month and range tabs sum sent plus received bytes per network type between the tab's
            // bounds; the all-records tab uses the overall totals. In both cases the total is
            // mobile plus wifi, so bytes stored under any other network type label are not
            // counted.
            int mTotalsTab = tabLayout.getSelectedTabPosition();
            if (mTotalsTab == 1 || mTotalsTab == 2) {
                String[] mBounds;
                if (mTotalsTab == 1) {
                    mBounds = MonthNetUsageFragment.monthStartAndEndDate();
                } else {
                    // Range bounds come from the tags of the range fragment's static date views,
                    // which hold epoch milliseconds as text; a missing tag or non-numeric text
                    // throws and the index page is skipped.
                    mBounds = new String[]{
                            Utility.getNetUsageDbDateFormatterForFetch(Long.parseLong(DateRangeNetUsageFragment.startDate.getTag().toString())),
                            Utility.getNetUsageDbDateFormatterForFetch(Long.parseLong(DateRangeNetUsageFragment.toDate.getTag().toString()))};
                }
                long mMobileBytes = netUsageDAO.getDateRangeNetUsageSentBytes(mBounds[0], mBounds[1], "Mobile data")
                        + netUsageDAO.getDateRangeNetUsageReceivedBytes(mBounds[0], mBounds[1], "Mobile data");
                long mWifiBytes = netUsageDAO.getDateRangeNetUsageSentBytes(mBounds[0], mBounds[1], "Wifi")
                        + netUsageDAO.getDateRangeNetUsageReceivedBytes(mBounds[0], mBounds[1], "Wifi");
                // Utility.getFileSize turns the raw byte sums into the display strings shown on
                // the index page.
                mTotalNetUsage = Utility.getFileSize(mMobileBytes + mWifiBytes);
                mMobileNetUsage = Utility.getFileSize(mMobileBytes);
                mWifiNetUsage = Utility.getFileSize(mWifiBytes);
            } else {
                mTotalNetUsage = getTotalBytes();
                mMobileNetUsage = getNetworkTypeBaseTotalByte("Mobile data");
                mWifiNetUsage = getNetworkTypeBaseTotalByte("Wifi");
            }

            // Reuses the shared page fields, so from here on pageLayout and pageCount point at the
            // index page.
            pdfView = createPdfEmptyPage();
            pageLayout = pdfView.findViewById(R.id.page_content);
            pageCount = pdfView.findViewById(R.id.page_number);

            /* PdfIndex Page content is added here. */
            View mContent = inflater.inflate(R.layout.inflate_pdf_index, null);

            /* Total Net Usage Details are Set */
            TextView mTotalNetUsageValue = mContent.findViewById(R.id.total_net_value);
            mTotalNetUsageValue.setText(mTotalNetUsage);

            /* Wifi Net Usage Details are Set */
            TextView mWifiUsageValue = mContent.findViewById(R.id.total_wifi_usage_value);
            mWifiUsageValue.setText(mWifiNetUsage);

            /* Mobile Net Usage Details are Set */
            TextView mMobileUsage = mContent.findViewById(R.id.total_mobile_usagevalue);
            mMobileUsage.setText(mMobileNetUsage);

            /* For Getting Date and Month wise Report Data's. */
            TextView mStartDate = mContent.findViewById(R.id.txt_from_date);
            mStartDate.setTextSize(8.0f);
            TextView mToDate = mContent.findViewById(R.id.txt_to_date);
            mToDate.setTextSize(8.0f);

            /* To get currently selected ViewPager Tab Position  */
            int mCurrentTabPosition = tabLayout.getSelectedTabPosition();
            switch (mCurrentTabPosition) {
                case 0:
                    // With all records, the period ends at the current time, formatted the same
                    // way as the first record's start.
                    long mCurrentTimeMillis = System.currentTimeMillis();
                    /* For getting all the net usage details current date is taken as to Date. */
                    Date mDateStampFrom = new Date(mCurrentTimeMillis);
                    Calendar mCalendarFrom = Calendar.getInstance();
                    mCalendarFrom.setTime(mDateStampFrom);
                    String mCurrentDate = mDateTimeFormatter.format(mCalendarFrom.getTime());
                    mStartDate.setText(mLocaleConvertedDate);
                    mToDate.setText(mCurrentDate);
                    break;
                case 1:
                    // The month tab shows the first two entries of monthStartAndEndDate unchanged,
                    // the same values its totals were queried with.
                    String[] monthStartToEndDate = MonthNetUsageFragment.monthStartAndEndDate();
                    String mMonthStartDate = monthStartToEndDate[0];
                    String mMonthEndDate = monthStartToEndDate[1];
                    mStartDate.setText(mMonthStartDate);
                    mToDate.setText(mMonthEndDate);
                    break;
                case 2:
                    long mDateRangeFrom = Long.parseLong(DateRangeNetUsageFragment.startDate.getTag().toString());
                    long mDateRangeTo = Long.parseLong(DateRangeNetUsageFragment.toDate.getTag().toString());
                    // An inverted range shows a toast and returns before the index page is added;
                    // createPdfFile still goes on to build the content pages.
                    if (mDateRangeFrom > mDateRangeTo) {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.invalid_date_selection), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The range tab shows its bounds in the form returned by
                    // Utility.getNetUsageDbDateFormatterForFetch, the same strings used for the
                    // byte queries above.
                    String mStartDate1 = Utility.getNetUsageDbDateFormatterForFetch(mDateRangeFrom);
                    String mEndDate1 = Utility.getNetUsageDbDateFormatterForFetch(mDateRangeTo);
                    mStartDate.setText(mStartDate1);
                    mToDate.setText(mEndDate1);
                    break;
            }
            pageLayout.addView(mContent);
            // The cover is already child 0, so the index page is numbered 1; the number is set
            // before addView so it equals this page's position after the cover.
            pageCount.setText("" + pdfLayout.getChildCount());
            pdfLayout.addView(pdfView);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Combines all sent and received bytes for mobile data and wifi and formats the sum; a query
     * that throws inside the helper methods contributes 0 to the total.
     */
    private String getTotalBytes() {
        String mTotalAppBytes = "";
        try {
            long mTotalBytes = getTotalAppSentBytes() + getTotalAppReceivedBytes();
            mTotalAppBytes = Utility.getFileSize(mTotalBytes);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mTotalAppBytes;
    }

    /**
     * Total for one network type label, which must match the strings the DAO stores, such as
     * "Mobile data" or "Wifi"; on failure the empty string is returned and shown as it is on the
     * index page.
     */
    private String getNetworkTypeBaseTotalByte(String mNetworkType) {
        String mTotalScreenByte = "";
        try {
            long mReceiveBytes = netUsageDAO.getNetUsageReceiveBytes(mNetworkType);
            long mSendBytes = netUsageDAO.getNetUsageSendBytes(mNetworkType);
            long mTotalBytes = mReceiveBytes + mSendBytes;
            mTotalScreenByte = Utility.getFileSize(mTotalBytes);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mTotalScreenByte;
    }

    /**
     * Returns 0 if either query throws, so a DAO failure shows as zero traffic rather than as an
     * error.
     */
    private long getTotalAppSentBytes() {
        long mSentByte = 0;
        try {
            mSentByte = netUsageDAO.getNetUsageSendBytes("Mobile data") + netUsageDAO.getNetUsageSendBytes("Wifi");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mSentByte;
    }

    private long getTotalAppReceivedBytes() {
        long mReceiveByte = 0;
        try {
            mReceiveByte = netUsageDAO.getNetUsageReceiveBytes("Mobile data") + netUsageDAO.getNetUsageReceiveBytes("Wifi");
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mReceiveByte;

    }

    /**
     * Lays out the records as content pages: a new page per calendar day headed by the date, and
     * within a day a new table (spacer, URL line, column heading) whenever the service URL differs
     * from the previous record. A row that would overflow pushes the page into pdfLayout and
     * continues on a fresh one. Parse errors propagate to createPdfFile, which logs them; the
     * layout listener is registered only at the end, so no file is written then.
     */
    private void pdfContentPage() throws Exception {
        // Parsing with only the date pattern reads the leading yyyy-MM-dd and ignores the time
        // that follows, so records are grouped by calendar day.
        SimpleDateFormat mBaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat mUITableDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        List<NetUsageDTO> mNetUsageDetails = new ArrayList<>();

        /* To get currently selected ViewPager Tab position  */
        int mTabPosition = tabLayout.getSelectedTabPosition();

        switch (mTabPosition) {
            case 0:
                // The all-records tab goes on even with no records; the loop then adds no content
                // pages.
                mNetUsageDetails = netUsageDAO.getAllNetUsageDetails();
                break;
            case 1:
                String[] mFetchStartAndEndDate = MonthNetUsageFragment.monthStartAndEndDate();
                String mStartDate1 = mFetchStartAndEndDate[0];
                String mEndDate1 = mFetchStartAndEndDate[1];
                mNetUsageDetails = netUsageDAO.getdateRangeWiseNetUsageDetails(mStartDate1, mEndDate1);
                // An empty month or range stops here with a toast, so no layout listener is added
                // and no file is written; the cover and index pages stay in pdfLayout until the
                // next export clears them.
                if (mNetUsageDetails.size() == 0) {
                    Toast.makeText(NetUsageDetailsActivity.this, getResources().getString(R.string.no_records_for_selected_month), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 2:
                // Content-page bounds come from the range fragment's date tags, the same source
                // the index page uses.
                long mStartDate = Long.parseLong(DateRangeNetUsageFragment.startDate.getTag().toString());
                long mEndDate = Long.parseLong(DateRangeNetUsageFragment.toDate.getTag().toString());
                String mDateRangeFrom = Utility.getNetUsageDbDateFormatterForFetch(mStartDate);
                String mDateRangeTo = Utility.getNetUsageDbDateFormatterForFetch(mEndDate);
                mNetUsageDetails = netUsageDAO.getdateRangeWiseNetUsageDetails(mDateRangeFrom, mDateRangeTo);
                if (mNetUsageDetails.size() == 0) {
                    Toast.makeText(NetUsageDetailsActivity.this, getResources().getString(R.string.no_records_for_selected_date), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }

        // mDate and mUrl remember the previous record's day and URL; comparing against them
        // detects when a new day page or a new table is needed, so records of one day or URL are
        // grouped only while they are adjacent in the list.
        String mUrl = "";
        String mDate = "";
        for (int i = 0; i < mNetUsageDetails.size(); i++) {
            int mTableViewHeight;

            NetUsageDTO mNetUsageDTO = mNetUsageDetails.get(i);
            /* Date and Time is set to specified format  */
            String mTableDate = mUITableDateFormat.format(mBaseDateFormat.parse(mNetUsageDTO.getExecutionStartTime()));

            // Creates a page only if none is current yet; normally the index page has already set
            // pageLayout.
            if (pageLayout == null) {
                pdfView = createPdfEmptyPage();
                pageLayout = pdfView.findViewById(R.id.page_content);
                pageCount = pdfView.findViewById(R.id.page_number);
            }

            // A new day starts a new page. For the first record the current page is the index
            // page, which is already in pdfLayout and so is not added again; for later records the
            // previous day's page is added here first.
            if (!mDate.equals(mTableDate)) {
                if (i != 0) {
                    pdfLayout.addView(pdfView);
                    filledHeight = 0;
                }

                /* Created a new frame to add a date & their net usage details   */
                pdfView = createPdfEmptyPage();
                pageLayout = pdfView.findViewById(R.id.page_content);
                pageCount = pdfView.findViewById(R.id.page_number);
                // Numbering uses the child count before this page is added, so with the cover and
                // index in place the first content page shows 2.
                pageCount.setText("" + pdfLayout.getChildCount());

                LinearLayout mDateForNetUsage = setDateForPdfPage(mNetUsageDTO);
                pageLayout.addView(mDateForNetUsage);

                // A day page starts with the reserved border and number space plus the date line
                // already counted.
                filledHeight = initialHeight + dateHeight;
                mDate = mTableDate;
                // Resetting mUrl makes the first record of each day open a new table even when its
                // URL matches the last one of the previous day.
                mUrl = "";
            }

            if (!mUrl.equals(mNetUsageDTO.getServiceUrl())) {
                // Spacer, URL line, heading and one row are checked together so a table heading is
                // not left alone at the bottom of a page. Example: with 740 usable, filledHeight
                // 600 and the four heights summing to 150, 750 is not below 740, so the page is
                // closed and the table starts on a new one.
                mTableViewHeight = spaceHeight + urlHeight + headingHeight + singleRowHeight;

                if (!isSpaceAvailable(mTableViewHeight)) {
                    pdfLayout.addView(pdfView);
                    // On a page opened by a break the count restarts at 0; isSpaceAvailable
                    // already subtracts initialHeight from the page height.
                    filledHeight = 0;

                    pdfView = createPdfEmptyPage();
                    pageLayout = pdfView.findViewById(R.id.page_content);
                    pageCount = pdfView.findViewById(R.id.page_number);
                    pageCount.setText("" + pdfLayout.getChildCount());
                }

                /* To create Url layout for tableView */
                View mPdfUrlLayout = createPdfUrlView(mNetUsageDTO);

                mUrl = mNetUsageDTO.getServiceUrl();

                /* Blank Space is added between two tables */
                LinearLayout.LayoutParams mTableSpaceView = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, spaceHeight);
                View mTableSpace = new View(NetUsageDetailsActivity.this);
                mTableSpace.setLayoutParams(mTableSpaceView);
                // The spacer is a plain view with a fixed height of spaceHeight, so the drawn gap
                // matches the amount added to filledHeight.
                pageLayout.addView(mTableSpace);
                filledHeight += spaceHeight;

                pageLayout.addView(mPdfUrlLayout);
                filledHeight += urlHeight;

                /* Heading is set for tableView */
                LinearLayout mTableHeading = createPdfHeaderView();
                pageLayout.addView(mTableHeading);
                filledHeight += headingHeight;
            }

            // Each record row is checked on its own; a row that does not fit closes the page, and
            // the table continues on the new page without a repeated URL line or heading.
            mTableViewHeight = singleRowHeight;
            if (!isSpaceAvailable(mTableViewHeight)) {
                pdfLayout.addView(pdfView);
                filledHeight = 0;

                pdfView = createPdfEmptyPage();
                pageLayout = pdfView.findViewById(R.id.page_content);
                pageCount = pdfView.findViewById(R.id.page_number);
                pageCount.setText("" + pdfLayout.getChildCount());
            }

            /* To create Net Usage Details for tableView*/
            LinearLayout mTableContent = createPdfContentView(mNetUsageDTO);
            pageLayout.addView(mTableContent);

            // filledHeight counts the fixed resource heights, not measured view sizes, so the
            // inflated layouts must be as tall as these values for the page breaks to match what
            // is drawn.
            filledHeight += mTableViewHeight;
        }

        try {
            // The last page is still open after the loop, so it is numbered and added here.
            pageCount.setText("" + pdfLayout.getChildCount());
            pdfLayout.addView(pdfView);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        try {
            // Drawing has to wait until the pages have been measured and laid out; the listener
            // fires after the next layout pass and starts the writer thread.
            pdfLayout.getViewTreeObserver().addOnGlobalLayoutListener(pdfOnGlobalLayoutListener);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /* Date heading of the net usage records is added to this layout */
    private LinearLayout setDateForPdfPage(NetUsageDTO netUsageDTO) throws ParseException {
        // Returns a horizontal row holding "Report For: dd-MM-yyyy" at dateHeight; if the
        // formatted date were empty, the text view is set up but not added, so the row is returned
        // empty.
        SimpleDateFormat mBaseDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat mUITableDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String mDate = mUITableDateFormat.format(mBaseDateFormat.parse(netUsageDTO.getExecutionStartTime()));

        LinearLayout.LayoutParams mTableDateView = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dateHeight);
        LinearLayout mDateRowTable = new LinearLayout(NetUsageDetailsActivity.this);
        mDateRowTable.setOrientation(LinearLayout.HORIZONTAL);

        TextView mTableDate = new TextView(NetUsageDetailsActivity.this);
        if (!"".equals(mDate)) {
            mTableDate.setLayoutParams(mTableDateView);
            mTableDate.setGravity(Gravity.LEFT);
            mTableDate.setText("Report For: " + mDate);
            mTableDate.setTextSize(8.0f);
            mDateRowTable.addView(mTableDate);
        } else {
            mTableDate.setLayoutParams(mTableDateView);
            mTableDate.setGravity(Gravity.LEFT);
            mTableDate.setText("");
        }
        return mDateRowTable;
    }

    /* Checks whether the view still fits in the remaining page height */
    public boolean isSpaceAvailable(int viewSize) {
        // Strictly less than: with pageHeight 800 and initialHeight 60, 740 is usable, so
        // filledHeight 700 plus a 40-high view (740) does not fit and a new page is started.
        int pdfPageSpace = pageHeight - initialHeight;
        return (filledHeight + viewSize) < pdfPageSpace;
    }

    /**
     * Heading cells text1 to text5 must line up with the same ids in the record layout filled by
     * createPdfContentView, at the fixed headingHeight counted by pdfContentPage.
     */
    private LinearLayout createPdfHeaderView() {
        /* Heading View is Added to tableView Content */
        LinearLayout.LayoutParams mHeadingView = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headingHeight);
        View mHeading = inflater.inflate(R.layout.inflate_pdf_heading, null);
        mHeading.setLayoutParams(mHeadingView);
        LinearLayout mHeadingSubLayout = mHeading.findViewById(R.id.heading);

        TextView mStartTime = mHeadingSubLayout.findViewById(R.id.text1);
        mStartTime.setText("Start Time");
        mStartTime.setGravity(Gravity.CENTER);

        TextView mDuration = mHeadingSubLayout.findViewById(R.id.text2);
        mDuration.setText("Duration");
        mDuration.setGravity(Gravity.CENTER);

        TextView mSendByte = mHeadingSubLayout.findViewById(R.id.text3);
        mSendByte.setText("Send Byte");
        mSendByte.setGravity(Gravity.CENTER);

        TextView mReceiveByte = mHeadingSubLayout.findViewById(R.id.text4);
        mReceiveByte.setText("Receive Byte");
        mReceiveByte.setGravity(Gravity.CENTER);

        TextView mNetworkType = mHeadingSubLayout.findViewById(R.id.text5);
        mNetworkType.setText("Network Type");
        mNetworkType.setGravity(Gravity.CENTER);

        /* baseHeadingLayout is created here */
        LinearLayout mBaseHeadingLayout = new LinearLayout(NetUsageDetailsActivity.this);
        mBaseHeadingLayout.addView(mHeading);
        return mBaseHeadingLayout;
    }

    /**
     * Builds one table row at singleRowHeight: local start time as hh:mm:ss a, duration text from
     * calculateDaysHoursMinutesInMills, sent and received byte counts as plain numbers and the
     * network type. A start time that does not match yyyy-MM-dd HH:mm:ss throws ParseException up
     * through pdfContentPage.
     */
    private LinearLayout createPdfContentView(NetUsageDTO netUsageDTO) throws ParseException {
        SimpleDateFormat mBaseDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat mUITableTimeFormat = new SimpleDateFormat("hh:mm:ss a");

        /* Date and Time is set to the table */
        String mLocalTime = mUITableTimeFormat.format(mBaseDateFormat.parse(netUsageDTO.getExecutionStartTime()));
        String mRecordDuration = calculateDaysHoursMinutesInMills(netUsageDTO.getExecutionTime());

        /* SendByte, ReceiveByte and NetworkType are included */
        int mSendBytes = netUsageDTO.getSendByte();
        int mReceiveBytes = netUsageDTO.getReceiveByte();
        String mNetworkType = netUsageDTO.getNetWorkType();

        /* Row view of the table is inflated here */
        LinearLayout.LayoutParams mTableContentView = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, singleRowHeight);
        View mContentView = inflater.inflate(R.layout.inflate_pdf_record_for_table, null);
        mContentView.setLayoutParams(mTableContentView);
        LinearLayout mSubContentLayout = mContentView.findViewById(R.id.record);

        /* To add net usage startTime */
        TextView mTableStartTime = mSubContentLayout.findViewById(R.id.text1);
        mTableStartTime.setText(mLocalTime);

        /* To add net usage execution time  */
        TextView mTableExecutionTime = mSubContentLayout.findViewById(R.id.text2);
        mTableExecutionTime.setText(mRecordDuration);

        /* To add net usage sendByte */
        TextView mTableSendByte = mSubContentLayout.findViewById(R.id.text3);
        // Sent bytes go in column 3 and received bytes in column 4 to match the heading order; the
        // Excel sheet lists receive before send.
        mTableSendByte.setText(mSendBytes + "");

        /* To add net usage receiveByte */
        TextView mTableReceiveByte = mSubContentLayout.findViewById(R.id.text4);
        mTableReceiveByte.setText(mReceiveBytes + "");

        /* To add net usage network type */
        TextView mTableNetworkType = mSubContentLayout.findViewById(R.id.text5);
        mTableNetworkType.setText(mNetworkType);

        /* Initialized a LinearLayout to store single Net usage details */
        LinearLayout mContentBaseLayout = new LinearLayout(NetUsageDetailsActivity.this);
        mContentBaseLayout.addView(mContentView);
        return mContentBaseLayout;
    }

    /**
     * Wraps the URL line in its own LinearLayout with the fixed urlHeight that pdfContentPage
     * counts for it, prefixed with "URL:  ".
     */
    private View createPdfUrlView(NetUsageDTO netUsageDTO) {
        String mUrlText;
        mUrlText = netUsageDTO.getServiceUrl();

        LinearLayout.LayoutParams mUrlTextView = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, urlHeight);
        View mBasePdfUrlLayout = inflater.inflate(R.layout.inflate_pdf_url_layout, null);
        mBasePdfUrlLayout.setLayoutParams(mUrlTextView);
        LinearLayout mPdfHeaderLayout = mBasePdfUrlLayout.findViewById(R.id.headerLayout);
        TextView mPdfUrlView = mPdfHeaderLayout.findViewById(R.id.urlView);
        mPdfUrlView.setText("URL:  " + mUrlText);

        LinearLayout mPdfUrlLayout = new LinearLayout(NetUsageDetailsActivity.this);
        mPdfUrlLayout.addView(mBasePdfUrlLayout);
        return mPdfUrlLayout;
    }

    /**
     * The flag is set before the thread starts, so a report request arriving in between is already
     * rejected by createPdfFile.
     */
    private void callRunMethodToCreatePdf() {
        pdfWriting = true;
        Thread thread = new Thread(NetUsageDetailsActivity.this);
        thread.start();
    }

    /**
     * Removes itself first so the writer starts once per export and not on every later layout
     * pass.
     */
    ViewTreeObserver.OnGlobalLayoutListener pdfOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                pdfLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callRunMethodToCreatePdf();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Runs on the worker thread started by callRunMethodToCreatePdf: each child of pdfLayout
     * becomes one PDF page of pageWidth by pageHeight, the file is written to external storage and
     * the view or share step is posted back to the UI thread. pdfWriting is cleared when the
     * method reaches its end.
     */
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            /* PdfDocument is only available from KitKat onwards. */
            pdfWriting = false;
            return;
        }
        // These two strings only name the print resolution passed to PrintAttributes.
        String RESOLUTION_ID = "zooey"; // Id of the print resolution.
        String RESOLUTION_LABEL = "print"; // Label of the print resolution.

        int HEIGHT = pageHeight;
        int WIDTH = pageWidth;

        /* Create PdfDocument */
        PrintAttributes.Builder builder = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setResolution(new PrintAttributes.Resolution(RESOLUTION_ID, RESOLUTION_LABEL, WIDTH, HEIGHT))
                .setMinMargins(new PrintAttributes.Margins(10, 10, 10, 10));

        // Each page still takes its size from the PageInfo built in the loop below, with pageWidth
        // and pageHeight.
        final PrintAttributes attributes = builder.build();

        /* PdfDocument is created here. */
        PdfDocument document = new PrintedPdfDocument(NetUsageDetailsActivity.this, attributes);

        int pageNumber;
        // The page count is read once; PDF pages are numbered from 1, so the cover is page 1 in
        // the document while its view shows no number.
        int totalPage = pdfLayout.getChildCount();
        for (int i = 0; i < totalPage; i++) {
            /*prepare the pdf page and view*/
            pageNumber = i + 1;
            // Page structure comes from createPdfEmptyPage: the wrapper LinearLayout, the padded
            // frame at its child 0, and the frame's own first child, which is what gets drawn. A
            // page view built another way would fail the cast or draw the wrong view.
            LinearLayout mBaseLayout = (LinearLayout) pdfLayout.getChildAt(i);
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    pageWidth, pageHeight, pageNumber).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            ViewGroup mFrameBase = (ViewGroup) mBaseLayout.getChildAt(0);
            View mContentView = mFrameBase.getChildAt(0);

            /* The page content is drawn on the pdf page canvas. */
            mContentView.draw(page.getCanvas());
            document.finishPage(page);
        }

        try {
            // The file is overwritten on each export; the stream is kept in a field so the catch
            // block can close it after a failure.
            pdfFilePath = new File(Environment.getExternalStorageDirectory(), pdfFileName);
            outputStream = new FileOutputStream(pdfFilePath);
            document.writeTo(outputStream);
            /* Pdf Document is closed here. */
            document.close();
            outputStream.close();
            // pdfFilePath is already set here because both viewMethodPdf and pdfShareDocument
            // build their content URI from it.
            uri = Uri.fromFile(pdfFilePath);
            // Reading pdfAction and starting activities happen on the UI thread, after the file is
            // complete and closed.
            NetUsageDetailsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pdfAction.equals(getResources().getString(R.string.pdf_view))) {
                        viewMethodPdf();
                    } else if (pdfAction.equals(getResources().getString(R.string.pdf_share))) {
                        pdfShareDocument();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // On a write failure the document and stream are closed, no view or share step runs,
            // and pdfWriting is still cleared below.
            document.close();
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e1) {
                Log.e(TAG, Log.getStackTraceString(e1));
            }
        }
        pdfWriting = false;
    }

    /**
     * Shares through a FileProvider URI with the authority of the package name plus ".provider",
     * so a provider with that authority must cover the external storage root; the read-grant flag
     * lets the receiving app open the file.
     */
    private void pdfShareDocument() {
        try {
            Uri mUri = FileProvider.getUriForFile(NetUsageDetailsActivity.this,
                    UtilityManager.getApplicationPackageName(NetUsageDetailsActivity.this) + ".provider",
                    pdfFilePath);

            String mFileName = getResources().getString(R.string.appM_netusage_report);

            Intent mPdfShareIntent = new Intent();
            mPdfShareIntent.setAction(Intent.ACTION_SEND);
            mPdfShareIntent.setType("application/pdf");
            mPdfShareIntent.putExtra(Intent.EXTRA_SUBJECT, mFileName);
            mPdfShareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            mPdfShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(mPdfShareIntent);
        } catch (ActivityNotFoundException e) {
            // Shown when no app accepts an application/pdf send.
            Toast.makeText(NetUsageDetailsActivity.this, getResources().getString(R.string.no_sharing_application_is_found), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Opens the same FileProvider URI in a chooser of apps that accept application/pdf, with read
     * access granted.
     */
    private void viewMethodPdf() {
        try {
            Uri mUri = FileProvider.getUriForFile(NetUsageDetailsActivity.this,
                    UtilityManager.getApplicationPackageName(NetUsageDetailsActivity.this) + ".provider",
                    pdfFilePath);
            Intent mPdfViewIntent = new Intent(Intent.ACTION_VIEW);
            mPdfViewIntent.setDataAndType(mUri, "application/pdf");
            mPdfViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(mPdfViewIntent, "Open file"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /********************************EXCEL CREATION STARTED HERE**********************************/

    private List<NetUsageDTO> createExcelSheet() {
        // Picks the records of the selected tab, writes the sheet and returns them; null means an
        // empty month or range (after a toast) or no file on disk. The all-records tab returns its
        // list even when it is empty.
        List<NetUsageDTO> mNetUsage = new ArrayList<>();
        try {
            int mTabPosition = tabLayout.getSelectedTabPosition();
            switch (mTabPosition) {
                case 0:
                    mNetUsage = netUsageDAO.getAllNetUsageDetails();
                    break;
                case 1:
                    String[] mFetchStartAndEndDate = MonthNetUsageFragment.monthStartAndEndDate();
                    String mFrom = mFetchStartAndEndDate[0];
                    String mTo = mFetchStartAndEndDate[1];
                    mNetUsage = netUsageDAO.getdateRangeWiseNetUsageDetails(mFrom, mTo);
                    if (mNetUsage.size() == 0) {
                        Toast.makeText(NetUsageDetailsActivity.this, getResources().getString(R.string.no_records_for_selected_month), Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    break;
                case 2:
                    // The range tab here reads the activity's startDate and endDate fields rather
                    // than the fragment date tags that the PDF path uses.
                    String mDateRangeFrom = Utility.getNetUsageDbDateFormatterForFetch(getStartDate());
                    String mDateRangeTo = Utility.getNetUsageDbDateFormatterForFetch(getEndDate());
                    mNetUsage = netUsageDAO.getdateRangeWiseNetUsageDetails(mDateRangeFrom, mDateRangeTo);
                    if (mNetUsage.size() == 0) {
                        Toast.makeText(NetUsageDetailsActivity.this, getResources().getString(R.string.no_records_for_selected_date), Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    break;
            }
            createExcelSheetUsingWorkbook(mNetUsage);
            // createExcelSheetUsingWorkbook reports failure only through excelFilePath: it stays
            // null after an early error and points to a deleted file after a failed write.
            if (excelFilePath == null || !excelFilePath.exists()) {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mNetUsage;
    }

    /**
     * Builds an HSSF (.xls) workbook with one sheet named after the file: row 0 holds the styled
     * headers and row i holds record i-1. excelFilePath is cleared first so a path from an earlier
     * export cannot count as success.
     */
    private void createExcelSheetUsingWorkbook(List<NetUsageDTO> netUsageDTO) {
        excelFilePath = null;
        /* Create a new sheet. */
        Workbook workbook = new HSSFWorkbook();

        /* Create the style object. */
        CellStyle headerStyle = workbook.createCellStyle();

        try {
            headerStyle.setFillForegroundColor((short) 50);
            // A solid fill makes the foreground colour show as the header cell background.
            headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

            Sheet sheet = workbook.createSheet(excelFileName);
            Row headerRow = sheet.createRow(0);

            Cell cell;
            for (int i = 0; i < netUsageFieldNames.length; i++) {
                cell = headerRow.createCell(i);
                cell.setCellValue(netUsageFieldNames[i]);
                cell.setCellStyle(headerStyle);
                // Column width is given in 1/256 of a character, so 5000 makes each column about
                // 19.5 characters wide.
                sheet.setColumnWidth(i, 5000);
            }
            String mLastDate = "";
            // Rows start at 1 because row 0 holds the headers; count maps the row back to the
            // 0-based list index.
            for (int i = 1; i <= netUsageDTO.size(); i++) {
                NetUsageDTO mNetUsageValue;
                Row contentRow = sheet.createRow(i);

                int count = i - 1;
                mNetUsageValue = netUsageDTO.get(count);
                for (int counter = 0; counter < netUsageFieldNames.length; counter++) {

                    /* Create Cell entries for each row. */
                    Cell contentCell;
                    contentCell = contentRow.createCell(counter);
                    headerStyle.setAlignment(HorizontalAlignment.CENTER);

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd-MM-yyyy");
                    // Column 0 shows the dd-MM-yyyy date only on the first row of each run of
                    // equal dates and leaves later rows blank, so the sheet reads as grouped by
                    // day; a parse failure leaves the cell empty and mLastDate unchanged.
                    if (counter == 0) {
                        try {
                            String mDate = mDateFormatter.format(formatter.parse(mNetUsageValue.getExecutionStartTime()));
                            if (!mLastDate.equals(mDate)) {
                                contentCell.setCellValue(mDate);
                            } else {
                                contentCell.setCellValue("");
                            }
                            mLastDate = mDate;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (counter == 1) {
                        // Column 1 holds the start time in 24-hour HH:mm:ss, unlike the 12-hour
                        // format used in the PDF.
                        SimpleDateFormat time24hFormat = new SimpleDateFormat("HH:mm:ss");
                        try {
                            String m24Hrs = time24hFormat.format(formatter.parse(mNetUsageValue.getExecutionStartTime()));
                            contentCell.setCellValue(m24Hrs);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (counter == 2) {
                        // Column 2 keeps the raw execution time in milliseconds as a number, and
                        // column 3 the same value in words.
                        contentCell.setCellValue(netUsageDTO.get(count).getExecutionTime());
                    } else if (counter == 3) {
                        contentCell.setCellValue(calculateDaysHoursMinutesInMills(netUsageDTO.get(count).getExecutionTime()));
                    } else if (counter == 4) {
                        contentCell.setCellValue(netUsageDTO.get(count).getRequestMethod());
                    } else if (counter == 5) {
                        // Receive bytes come before send bytes here, matching netUsageFieldNames.
                        contentCell.setCellValue(netUsageDTO.get(count).getReceiveByte());
                    } else if (counter == 6) {
                        contentCell.setCellValue(netUsageDTO.get(count).getSendByte());
                    } else if (counter == 7) {
                        contentCell.setCellValue(netUsageDTO.get(count).getNetWorkType());
                    } else if (counter == 8) {
                        contentCell.setCellValue(netUsageDTO.get(count).getServiceUrl());
                    }
                }
            }

            // uri is set before writing, so it points at the path even if the write fails and the
            // file is deleted.
            excelFilePath = new File(Environment.getExternalStorageDirectory(), excelFileName);
            uri = Uri.fromFile(excelFilePath);
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(excelFilePath);
                workbook.write(os);
            } catch (Exception e) {
                // A failed write removes the partial file, which makes createExcelSheet return
                // null because the file no longer exists.
                Log.w(TAG, getResources().getString(R.string.failed_to_save), e);
                excelFilePath.delete();
            } finally {
                try {
                    if (null != os) {
                        os.close();
                    }
                } catch (Exception e1) {
                    Log.e(TAG, Log.getStackTraceString(e1));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Splits a millisecond duration into days, hours, minutes, seconds and milliseconds by
     * subtracting each larger unit before dividing by the next; only hours, minutes, seconds and
     * milliseconds are written, and zero parts are skipped. Example: 3,723,045 ms gives 0 days, 1
     * hour (3,600,000), 2 minutes (120,000), 3 seconds (3,000) and 45 ms, so "1 Hours 2 Min 3 Secs
     * 45 Millis". With no hours the text starts with a space, such as " 45 Millis", and 0 gives an
     * empty string.
     */
    private String calculateDaysHoursMinutesInMills(long timeInMilleSecond) {
        String mTimeDifference = "";
        try {
            long MILLIS_HOUR = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);
            long MILLIS_MIN = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
            long MILLIS_SEC = TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS);
            // MILLIS_MILL is 1, so the last division leaves the remaining milliseconds unchanged.
            long MILLIS_MILL = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MILLISECONDS);
            long MILLIS_DAY = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

            long numberOfDays;
            long numberOfHours;
            long numberOfMinutes;
            long numberOfSeconds;
            long numberofMilSeconds;

            numberOfDays = timeInMilleSecond / MILLIS_DAY;
            long hoursInMillis = timeInMilleSecond - (numberOfDays * MILLIS_DAY);
            numberOfHours = hoursInMillis / MILLIS_HOUR;
            long minutesInMillis = timeInMilleSecond - (numberOfDays * MILLIS_DAY) - (numberOfHours * MILLIS_HOUR);
            numberOfMinutes = minutesInMillis / MILLIS_MIN;
            long secondsInMillis = timeInMilleSecond - (numberOfDays * MILLIS_DAY) - (numberOfHours * MILLIS_HOUR) - (numberOfMinutes * MILLIS_MIN);
            numberOfSeconds = secondsInMillis / MILLIS_SEC;

            long millsecondsInMillis = timeInMilleSecond - (numberOfDays * MILLIS_DAY) - (numberOfHours * MILLIS_HOUR) - (numberOfMinutes * MILLIS_MIN) - (numberOfSeconds * MILLIS_SEC);
            numberofMilSeconds = millsecondsInMillis / MILLIS_MILL;

            if (numberOfHours != 0) {
                mTimeDifference = mTimeDifference + numberOfHours + " Hours";
            }
            if (numberOfMinutes != 0) {
                mTimeDifference = mTimeDifference + " " + numberOfMinutes + " Min";
            }
            if (numberOfSeconds != 0) {
                mTimeDifference = mTimeDifference + " " + numberOfSeconds + " Secs";
            }
            if (numberofMilSeconds != 0) {
                mTimeDifference = mTimeDifference + " " + numberofMilSeconds + " Millis";
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mTimeDifference;
    }

    /**
     * Opens the .xls file through the URI from Utility.convertExtStoragePathToUri with the
     * application/vnd.ms-excel type, in an app chooser.
     */
    private void viewMethodExcel() {
        try {
            Intent mCsvViewIntent = new Intent(Intent.ACTION_VIEW);
            mCsvViewIntent.setDataAndType(Utility.convertExtStoragePathToUri(NetUsageDetailsActivity.this, excelFilePath), "application/vnd.ms-excel");
            mCsvViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(mCsvViewIntent, "Open file"));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Rebuilds the path from the fixed file name and checks that it exists, showing a toast when
     * it does not; a null URI from Utility.convertExtStoragePathToUri ends the share without a
     * message.
     */
    private void excelShareDocument() {
        try {
            File mFile = new File(Environment.getExternalStorageDirectory(), excelFileName);

            if (!mFile.exists()) {
                Toast.makeText(NetUsageDetailsActivity.this, getResources().getString(R.string.file_doesnot_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            Uri mUri = Utility.convertExtStoragePathToUri(NetUsageDetailsActivity.this, mFile);
            if (mUri == null) {
                return;
            }
            String mFileName = getResources().getString(R.string.appM_netusage_report);
            Intent intentShareFile = new Intent();
            intentShareFile.setAction(Intent.ACTION_SEND);
            intentShareFile.putExtra(Intent.EXTRA_STREAM, mUri);
            intentShareFile.putExtra(Intent.EXTRA_SUBJECT, mFileName);
            intentShareFile.setType("application/vnd.ms-excel");
            // Sent without a chooser; if no app accepts the type, the exception is only logged.
            startActivity(intentShareFile);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Passes the title of the selected tab to the dialog, which later compares it with the same
     * string resources to pick what to delete, so the three titles must differ from one another.
     */
    private void clearAction() {
        try {
            /* Based on current ViewPager position, Delete Menu click is verified */
            int mSelectedTabPosition = tabLayout.getSelectedTabPosition();
            switch (mSelectedTabPosition) {
                case 0:
                    clearConformationAlert(getResources().getString(R.string.all_net_usage_title));
                    break;
                case 1:
                    clearConformationAlert(getResources().getString(R.string.month_net_usage_title));
                    break;
                case 2:
                    clearConformationAlert(getResources().getString(R.string.date_range_net_usage_title));
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /* If reset Menu is pressed then confirmation dialog is created */
    private void clearConformationAlert(final String netUsageShowType) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NetUsageDetailsActivity.this);
        String mClearMessage = makeClearMessage(netUsageShowType);
        alertBuilder.setMessage(mClearMessage);
        // The delete runs on the UI thread when Yes is tapped; afterwards initialization()
        // installs a new adapter so the fragments reload, and setCurrentItem brings back the month
        // or range tab because the new adapter starts at position 0.
        alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (netUsageShowType.equals(getResources().getString(R.string.all_net_usage_title))) {
                    dialog.dismiss();
                    netUsageDAO.deleteAllNetUsageDetails();
                    initialization();
                } else if (netUsageShowType.equals(getResources().getString(R.string.month_net_usage_title))) {
                    dialog.dismiss();
                    String[] fetchStartAndEndDate = MonthNetUsageFragment.monthStartAndEndDate();
                    String startDate = fetchStartAndEndDate[0];
                    String endDate = fetchStartAndEndDate[1];
                    // The month delete uses the same bounds as the month report, the first two
                    // entries of monthStartAndEndDate.
                    netUsageDAO.deletedateRangeWiseNetUsageDetails(startDate, endDate);
                    initialization();
                    viewPager.setCurrentItem(1);
                } else if (netUsageShowType.equals(getResources().getString(R.string.date_range_net_usage_title))) {
                    dialog.dismiss();
                    // The range delete uses the activity's startDate and endDate fields, while the
                    // message built by makeClearMessage shows the range fragment's date tags.
                    String mStartDate = Utility.getNetUsageDbDateFormatterForFetch(getStartDate());
                    String mEndDate = Utility.getNetUsageDbDateFormatterForFetch(getEndDate());
                    netUsageDAO.deletedateRangeWiseNetUsageDetails(mStartDate, mEndDate);
                    initialization();
                    viewPager.setCurrentItem(2);
                }
            }
        });

        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds the confirmation text, for example "Are you sure,You wanted to clear all records."
     * for the all-records tab; the month tab uses the third entry of monthStartAndEndDate as its
     * label, and the range tab shows both bounds joined by " to ". If building fails, null is
     * returned and passed to setMessage.
     */
    private String makeClearMessage(String netUsageShowType) {
        String mStartToEndDate = null;
        String mClearMessage = null;
        try {
            if (netUsageShowType.equals(getResources().getString(R.string.all_net_usage_title))) {
                mStartToEndDate = "all";
            } else if (netUsageShowType.equals(getResources().getString(R.string.month_net_usage_title))) {
                String[] fetchStartAndEndDate = MonthNetUsageFragment.monthStartAndEndDate();
                mStartToEndDate = fetchStartAndEndDate[2];
            } else if (netUsageShowType.equals(getResources().getString(R.string.date_range_net_usage_title))) {
                long mDateRangeFrom = Long.parseLong(DateRangeNetUsageFragment.startDate.getTag().toString());
                long mDateRangeTo = Long.parseLong(DateRangeNetUsageFragment.toDate.getTag().toString());
                String mStartDate = Utility.getNetUsageDbDateFormatterForFetch(mDateRangeFrom);
                String mEndDate = Utility.getNetUsageDbDateFormatterForFetch(mDateRangeTo);
                mStartToEndDate = mStartDate + " to " + mEndDate;
            }
            mClearMessage = "Are you sure,You wanted to clear " + mStartToEndDate + " records.";
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return mClearMessage;
    }

    /**
     * True only for MEDIA_MOUNTED_READ_ONLY; together with isExternalStorageAvailable it lets the
     * report popup open only on a volume mounted for writing.
     */
    private boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    private boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    /**
     * Public setters and getters for the range bounds that createExcelSheet and the clear dialog
     * read.
     */
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public long getEndDate() {
        return this.endDate;
    }
}
