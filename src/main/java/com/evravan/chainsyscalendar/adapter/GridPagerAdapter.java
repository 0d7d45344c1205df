/*
 * Supplies one view-pager page per month, each with a Sunday-first weekday header grid and a day
 * grid backed by a GridCalendarAdapter. CSCalendarUtilityManager maps a page index to a month and
 * fixes the page count. Event colors for one year are cached in mCalendarColorHashMap and
 * mEventColorList and are reloaded from the DAOs only when a page of a different year is built;
 * each page's adapter gets its own copies. Because getItemPosition always returns POSITION_NONE,
 * notifyDataSetChanged makes the pager rebuild every live page.
 */
package com.evravan.chainsyscalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.component.CSCalendarGridViewPager;
import com.evravan.chainsyscalendar.component.ExpandableHeightGridView;
import com.evravan.chainsyscalendar.database.CalendarAssignmentDAO;
import com.evravan.chainsyscalendar.database.CalendarDAO;
import com.evravan.chainsyscalendar.database.EventDAO;
import com.evravan.chainsyscalendar.dto.CalendarDTO;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GridPagerAdapter extends PagerAdapter {

    private final String TAG = "GridPagerAdapter";
    private Activity mActivity;
    /**
     * Cache of event date strings per color for the year in mFetchYear; it is cleared and refilled
     * in place by fetchEventDetailsOnYearChange.
     */
    private Map<String, Set<String>> mCalendarColorHashMap = null;
    private List<String> mEventColorList = null;
    private LayoutInflater mLayoutInflater;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int appThemeColor;
    /**
     * Year the cache was last filled for; 0 means nothing has been loaded yet.
     */
    private int mFetchYear = 0;
    private CSCalendarGridViewPager mCsCalendarGridViewPager;

    public GridPagerAdapter(Activity context, int appThemeColor, CSCalendarGridViewPager mGridCalendarViewPager, AdapterView.OnItemClickListener onItemClickListener) {
        mActivity = context;
        this.appThemeColor = appThemeColor;
        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCalendarColorHashMap = new HashMap<>();
        mEventColorList = new ArrayList<>();
        mCsCalendarGridViewPager = mGridCalendarViewPager;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return CSCalendarUtilityManager.getMonthViewPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container by hand, as PagerAdapter
        // requires instantiateItem to attach its own view.
        View view = mLayoutInflater.inflate(R.layout.inflate_grid_calendar, null);
        initializationGridCalendar(view, position);
        container.addView(view);
        // Only the page that is the pager's current item is passed to measureCurrentView;
        // off-screen pages built ahead of time are not.
        if (mCsCalendarGridViewPager.getCurrentItem() == position) {
            mCsCalendarGridViewPager.measureCurrentView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Casts to LinearLayout, so the root of inflate_grid_calendar has to be a LinearLayout, or
        // this throws when the pager drops a page.
        container.removeView((LinearLayout) view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // live pages instead of keeping stale grids.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void initializationGridCalendar(View view, int position) {
        try {
            GridView weekdayGrid = view.findViewById(R.id.weekdays);
            // Sunday comes first, which matches the DAY_OF_WEEK minus 1 offset in
            // gridCalendarDataSetChange, where SUNDAY (1) gives zero leading blanks.
            String[] daysName = {mActivity.getResources().getString(R.string.sun)
                    , mActivity.getResources().getString(R.string.mon)
                    , mActivity.getResources().getString(R.string.tue)
                    , mActivity.getResources().getString(R.string.wed)
                    , mActivity.getResources().getString(R.string.thu)
                    , mActivity.getResources().getString(R.string.fri)
                    , mActivity.getResources().getString(R.string.sat)};
            ArrayAdapter<String> weekDaysAdapter = new ArrayAdapter<>(mActivity, R.layout.inflate_calendar_weekday,
                    R.id.text1, daysName);
            weekdayGrid.setAdapter(weekDaysAdapter);
            ExpandableHeightGridView gridView = view.findViewById(R.id.calendar_grid);
            gridView.setExpanded(true);
            gridView.setOnItemClickListener(onItemClickListener);
            gridView.setTag(2);
            gridCalendarDataSetChange(CSCalendarUtilityManager.getSelectedMonthGregorianCalendar(position), gridView);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void gridCalendarDataSetChange(GregorianCalendar monthGregorianCalendar, GridView gridView) {
        try {
            List<String> data = new ArrayList<>();
            List<String> dayList = new ArrayList<>();
            // Builds the cell list: blanks up to the first weekday, then one DB-formatted string
            // per day. For a 30-day month starting on a Wednesday, DAY_OF_WEEK is 4, so there are
            // 3 blanks and then 30 dates, 33 cells in all.
            int dayNumberToShow = monthGregorianCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
            // This sets the day to 1 on the calendar object passed in, not on a copy, so the
            // caller's object is changed as well.
            monthGregorianCalendar.set(GregorianCalendar.DATE, 1);
            int firstDayOfTheWeek = monthGregorianCalendar.get(GregorianCalendar.DAY_OF_WEEK) - 1;
            for (int i = 0; i < firstDayOfTheWeek; i++) {
                dayList.add("");
            }
            // Stepping a clone leaves monthGregorianCalendar on day 1 for the year lookup below;
            // each string uses the same formatter as GridCalendarAdapter's current date.
            GregorianCalendar monthGregorianCalendarClone = (GregorianCalendar) monthGregorianCalendar.clone();
            monthGregorianCalendarClone.set(GregorianCalendar.DAY_OF_MONTH, 1);
            for (int i = 1; i <= dayNumberToShow; i++) {
                String dateForDB = CSCalendarUtilityDateFormatter.getDBDateFormatter().format
                        (monthGregorianCalendarClone.getTime());
                dayList.add(dateForDB);
                monthGregorianCalendarClone.add(GregorianCalendar.DAY_OF_MONTH, 1);
            }
            data.clear();
            data.addAll(dayList);
            GregorianCalendar monthGregorianCalendarOne = (GregorianCalendar) monthGregorianCalendar.clone();
            monthGregorianCalendarOne.set(GregorianCalendar.DATE, 1);
            // The year is read from the first day of the month, and every day of the month shares
            // it, so one cached year covers the whole page.
            int fromCurrentYear = monthGregorianCalendarOne.get(GregorianCalendar.YEAR);
            monthGregorianCalendarOne.add(GregorianCalendar.DAY_OF_MONTH, dayNumberToShow - 1);
            // This must run before the adapter is built. The adapter gets copies, because the map
            // and list are cleared and refilled in place when a page of another year is built.
            fetchEventDetailsOnYearChange(fromCurrentYear);
            GridCalendarAdapter adapter = new GridCalendarAdapter(mActivity, data, new HashMap<>(mCalendarColorHashMap), new ArrayList<>(mEventColorList), appThemeColor);
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Reloads only when the requested year differs from mFetchYear, so paging within one year
     * reuses the cache. For each calendar returned by getVisibilityBaseCalendarList, it checks
     * visibility by name and fetches that calendar's event date strings for the year. It then
     * merges them under the calendar's color, so calendars sharing a color give one set and one
     * list entry. If a DAO call throws, mFetchYear keeps its old value, and the next page build
     * clears and reloads.
     */
    private void fetchEventDetailsOnYearChange(int fromCurrentYear) {
        CalendarDAO calendarDAO = new CalendarDAO(mActivity);
        EventDAO eventDAO = new EventDAO(mActivity);
        try {
            if (mFetchYear == 0 || mFetchYear != fromCurrentYear) {
                mCalendarColorHashMap.clear();
                mEventColorList.clear();
                List<CalendarDTO> calendarDTOList = calendarDAO.getVisibilityBaseCalendarList();
                for (CalendarDTO dto : calendarDTOList) {
                    String calendarColor = dto.getCalendarColor();
                    boolean calendarVisibility = new CalendarAssignmentDAO(mActivity).
                            getCalendarVisibilityBaseOnCalendarName(dto.getCalendarName());
                    int calendarRowId = dto.getCalendarRowId();
                    if (calendarVisibility) {
                        Set<String> eventEntries = eventDAO.getAllEventDateForGridCalendar(String.valueOf
                                (fromCurrentYear), calendarRowId);
                        // Colors with no events are left out of both the map and the list, so
                        // every color in mEventColorList has a map entry for GridCalendarAdapter
                        // to look up.
                        if (eventEntries.size() != 0) {
                            Set<String> existingEntries = mCalendarColorHashMap.get(calendarColor);
                            if (existingEntries != null) {
                                existingEntries.addAll(eventEntries);
                            } else {
                                // Stores a new HashSet, so a later calendar with the same color
                                // adds into this copy rather than into the set the DAO returned.
                                mCalendarColorHashMap.put(calendarColor, new HashSet<>(eventEntries));
                                mEventColorList.add(calendarColor);
                            }
                        }
                    }
                }
                mFetchYear = fromCurrentYear;
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }
}
