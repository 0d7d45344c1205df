/*
 * Builds the pages of a swipeable calendar. The view type given at construction (0 day, 1 week, 2
 * month) decides both the page count, taken from CSCalendarUtilityManager, and what each page
 * holds. For a position, instantiateItem asks the utility manager for that page's calendar and
 * moves it to a start date: the week's Sunday, or the Sunday that starts the month grid. It then
 * builds a DayView, WeekView or MonthView and wraps its root view in a freshly inflated
 * LinearLayout, which is added to the pager and also used as the page key. Week and month views
 * also receive the display size in pixels and the theme colour.
 */
package com.evravan.chainsyscalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;
import com.evravan.chainsyscalendar.main.DayView;
import com.evravan.chainsyscalendar.main.MonthView;
import com.evravan.chainsyscalendar.main.WeekView;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Views Adapter for calendar pager view
 */
public class ViewsPagerAdapter extends PagerAdapter {
    private final String TAG = ViewsPagerAdapter.class.getSimpleName();
    private Activity mActivity;
    private LayoutInflater layoutInflater;
    /**
     * Selects the page kind: 0 builds day pages, 1 week pages and 2 month pages; any other value
     * gives zero pages and empty layouts.
     */
    private int mCalendarViewType;
    private int appThemColor;
    /**
     * Handed only to MonthView, which receives the fragment as well as the activity.
     */
    private CSCalendarFragment csCalendarFragment;

    public ViewsPagerAdapter(Activity activity, CSCalendarFragment csCalendarFragment, int mCalendarViewType,
                             int appThemColor) {
        this.mActivity = activity;
        this.mCalendarViewType = mCalendarViewType;
        this.appThemColor = appThemColor;
        this.csCalendarFragment = csCalendarFragment;
        // Inflater taken from the activity, so each page layout is inflated in the activity's
        // context.
        this.layoutInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * get page count based on calendar view type
     */
    @Override
    public int getCount() {
        return calendarTypeBaseGetCount(mCalendarViewType);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent because it is attached to the pager below; the returned
        // LinearLayout is the key that isViewFromObject compares by identity.
        LinearLayout container_child_view = (LinearLayout) layoutInflater.inflate(R.layout.inflate_views_calendar, null);
        if (mCalendarViewType == 0) {
            GregorianCalendar gregorianCal = CSCalendarUtilityManager.getSelectedDayGregorianCalendar(position);
            container_child_view.addView(getDayView(gregorianCal.getTimeInMillis(), 0, true));
        } else if (mCalendarViewType == 1) {
            GregorianCalendar gregorianCal = CSCalendarUtilityManager.getSelectedWeekGregorianCalendar(position);
            // Week pages start on Sunday: a calendar on a Thursday (DAY_OF_WEEK 5) is moved back 4
            // days before the week view is built.
            container_child_view.addView(getWeekView(getCalendarSundayDateLongValue(gregorianCal), 0, true));
        } else if (mCalendarViewType == 2) {
            GregorianCalendar gregorianCal = CSCalendarUtilityManager.getSelectedMonthGregorianCalendar(position);
            // Month pages receive the Sunday on or before the 1st of the month, not the 1st
            // itself, as their start time.
            container_child_view.addView(getMonthView(getCalendarFirstDateLongValue(gregorianCal), true));
        }
        container.addView(container_child_view);
        return container_child_view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Matches because instantiateItem returns the page view itself as the key object.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every existing page on
        // notifyDataSetChanged, so changed data is not left on a cached page.
        return POSITION_NONE;
    }


    /**
     * Initialize Day view and get its root view
     */
    private View getDayView(long timeInMillis, int direction, boolean isResetViews) {
        View rootView = null;
        try {
            DayView dayView = new DayView();
            // Calls run in this order: create, reset for timeInMillis, then scroll by direction;
            // instantiateItem always passes direction 0 and isResetViews true.
            dayView.onCreateView(mActivity, timeInMillis, direction);
            dayView.resetViews(timeInMillis, isResetViews);
            dayView.scrollView(direction);
            rootView = dayView.getRootView();
        } catch (Exception e) {
            // Any failure while building is logged, and null is returned in place of the view.
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return rootView;
    }

    /**
     * Initialize Week view and get its root view
     */
    private View getWeekView(long timeInMillis, int direction, boolean isResetViews) {
        View rootView = null;
        try {
            WeekView weekView = new WeekView();
            weekView.onCreateView(mActivity, timeInMillis, getDisplayHeight(), getDisplayWidth(), direction, appThemColor);
            weekView.resetViews(timeInMillis, isResetViews);
            weekView.scrollView(direction);
            rootView = weekView.getView();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return rootView;
    }

    /**
     * Initialize Month view and get its root view
     */
    private View getMonthView(long timeInMillis, boolean isResetViews) {
        View rootView = null;
        try {
            MonthView monthView = new MonthView();
            // Unlike the day and week views, MonthView takes the time as its first argument and
            // also gets the fragment.
            monthView.onCreateView(timeInMillis, mActivity, csCalendarFragment, getDisplayHeight(), getDisplayWidth(), appThemColor);
            monthView.resetViews(timeInMillis, isResetViews);
            rootView = monthView.getMainView();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return rootView;
    }

    /**
     * Get display height
     */
    private int getDisplayHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the default display of the activity's window on each call, so the size is current
        // whenever a page is built.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Get display width
     */
    private int getDisplayWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Get view page count based on calendar view type
     */
    private int calendarTypeBaseGetCount(int mCalendarViewType) {
        // The parameter shadows the field of the same name, and callers pass the field. An unknown
        // type and an exception both give 0 pages; the exception is logged at debug level.
        int pageCount = 0;
        try {
            if (mCalendarViewType == 0) {
                pageCount = CSCalendarUtilityManager.getDayViewPageCount();
            } else if (mCalendarViewType == 1) {
                pageCount = CSCalendarUtilityManager.getWeekViewPageCount();
            } else if (mCalendarViewType == 2) {
                pageCount = CSCalendarUtilityManager.getMonthViewPageCount();
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return pageCount;
    }

    /**
     * Calculate the Sunday on or before the first date of the selected month
     */
    private long getCalendarFirstDateLongValue(GregorianCalendar selectedGregCalendar) {
        GregorianCalendar gregorianCal = null;
        try {
            gregorianCal = changeWeekFirstDayToSunday();
            gregorianCal.setTime(selectedGregCalendar.getTime());
            // Keeps the time of day from the selected calendar and moves to day 1 of its month.
            gregorianCal.set(Calendar.DATE, 1);
            int currentDay = gregorianCal.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so iValue counts the days past Sunday.
            // For example, a 1st on Wednesday (4) goes back 3 days, while a 1st on Sunday (1)
            // stays put.
            int iValue = currentDay - 1;
            if (iValue > 0) {
                gregorianCal.add(Calendar.DATE, iValue * -1);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return gregorianCal.getTimeInMillis();
    }

    /**
     * get calendar first date(sunday date long value)
     */
    private long getCalendarSundayDateLongValue(GregorianCalendar selectedGregCalendar) {
        GregorianCalendar gregorianCal = null;
        try {
            gregorianCal = changeWeekFirstDayToSunday();
            gregorianCal.setTime(selectedGregCalendar.getTime());
            // Same Sunday step as above, but taken from the selected date itself rather than from
            // the 1st of its month.
            int currentDay = gregorianCal.get(Calendar.DAY_OF_WEEK);
            int iValue = currentDay - 1;
            if (iValue > 0) {
                gregorianCal.add(Calendar.DATE, iValue * -1);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Returns 0 when the helper calendar could not be created.
        return gregorianCal != null ? gregorianCal.getTimeInMillis() : 0;
    }

    /**
     * set first day of the week to sunday
     */
    private GregorianCalendar changeWeekFirstDayToSunday() {
        GregorianCalendar gregorianCal = null;
        try {
            // Gives a US-locale calendar with DAY_OF_WEEK set to Sunday. Both callers then replace
            // its instant with setTime, and their Sunday arithmetic uses DAY_OF_WEEK values, which
            // do not depend on the locale.
            gregorianCal = (GregorianCalendar) GregorianCalendar.getInstance(Locale.US);
            gregorianCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return gregorianCal;
    }

}
