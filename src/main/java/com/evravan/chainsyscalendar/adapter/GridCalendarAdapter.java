/*
 * Fills one month's grid of day cells from a list of date strings, where empty strings are blank
 * lead-in cells before the first weekday. getView reuses a ViewHolder per cell and resets the day
 * view to its saved default look. It then draws up to three colored event dots and applies the
 * current-date highlight last, so that highlight wins over the first-of-month style. Dots come
 * from a map of color string to a set of "second-third" date-field strings, checked in the order
 * of the color list. First-of-month cells are also recorded in
 * CSCalendarFragment.mGridFirstDateVisibility.
 */
package com.evravan.chainsyscalendar.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.config.CSCalendarIConfiguration;
import com.evravan.chainsyscalendar.main.CSCalendarFragment;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GridCalendarAdapter extends BaseAdapter implements CSCalendarIConfiguration {
    private String TAG = "GridCalendarAdapter";

    private Context context;
    /**
     * One entry per grid cell: either "" for a padding cell or a full date string with at least
     * three dash-separated fields, the third being the day number.
     */
    private List<String> dayList = new ArrayList<>();
    /**
     * Color string to the set of joined second and third date fields that have events in that
     * color; every key in mEventColorList is expected to be present here.
     */
    private Map<String, Set<String>> hashMap = new HashMap<>();
    private List<String> mEventColorList;
    private int currentDateColor;
    /**
     * Computed once in the constructor, so a grid kept open past midnight still highlights the
     * earlier day.
     */
    private String currentDate;

    public GridCalendarAdapter(Context context, List<String> dayList, Map<String, Set<String>> mCalendarColorHashMap, List<String> mEventColorList, int currentDateColor) {
        this.context = context;
        this.dayList = dayList;
        this.hashMap = mCalendarColorHashMap;
        this.mEventColorList = mEventColorList;
        this.currentDateColor = currentDateColor;
        currentDate = getCurrentDate();
    }

    /**
     * Uses the same DB formatter that GridPagerAdapter uses to build dayList, so the equals check
     * in setCurrentDateColor compares strings of the same shape.
     */
    private String getCurrentDate() {
        return CSCalendarUtilityDateFormatter.getDBDateFormatter().format(Calendar.getInstance().getTime());
    }

    @Override
    public int getCount() {
        return dayList.size();
    }

    @Override
    public Object getItem(int position) {
        return dayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.inflate_calendar_item, null);
                holder.dayView = view.findViewById(R.id.day);
                holder.eventLay = view.findViewById(R.id.event_child_lay);
                // The inflated defaults are captured once per cell, so later bindings can undo a
                // previous round_bg or current-date oval on a recycled view.
                holder.defaultBackground = holder.dayView.getBackground();
                holder.defaultTextColors = holder.dayView.getTextColors();
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Padding cells are made invisible rather than dropped, so later cells stay under the
            // right weekday column; they still go through the dot and highlight steps, which find
            // no match for "".
            if ("".equals(dayList.get(position))) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                holder.dayView.setBackground(holder.defaultBackground);
                holder.dayView.setTextColor(holder.defaultTextColors);
                holder.dayView.setTag(dayList.get(position));
                // Takes the third dash field and strips leading zeros for display, so "07" shows
                // as "7" while "10" stays "10".
                String day = dayList.get(position).split("-")[2].replaceFirst("^0*", "");
                holder.dayView.setText(day);
                if ("01".equals(CSCalendarUtilityDateFormatter.changeYYYY_dd_MM_to_dd(dayList.get(position)))) {
                    holder.dayView.setBackgroundResource(R.drawable.round_bg);
                    holder.dayView.setTextColor(Color.BLACK);
                    // Keyed by the date string, the list holds the cell position (an Integer), the
                    // cell view and the parent, in that order; each rebind of that cell replaces
                    // the entry.
                    List<Object> mDataList = new ArrayList<>();
                    mDataList.add(position);
                    mDataList.add(view);
                    mDataList.add(viewGroup);
                    CSCalendarFragment.mGridFirstDateVisibility.put(dayList.get(position), mDataList);
                }
            }
            // Recycled views keep dots from their previous binding, so they are removed before new
            // ones are added; otherwise dots would pile up when scrolling.
            holder.eventLay.removeAllViews();
            setEventDot(position, holder);
            setCurrentDateColor(position, holder);
        } catch (Exception e) {
            Log.e(TAG,Log.getStackTraceString(e));
        }
        return view;
    }

    /**
     * Joins the second and third date fields into monthDay, then walks mEventColorList in order
     * and adds one dot per color whose set contains monthDay. A color missing from the map throws
     * inside the loop, the catch logs it, and the remaining colors for that cell are skipped.
     */
    private void setEventDot(int position, ViewHolder holder) {
        try {
            int dotCount = 0;
            String day = dayList.get(position);
            String monthDay = "";
            if (!"".equals(day)) {
                String monthName = day.split("-")[1];
                String dateInString = day.split("-")[2];
                monthDay = monthName + '-' + dateInString;
            }
            if(mEventColorList!= null && mEventColorList.size() > 0 && !"".equals(monthDay)) {
                for (String key : mEventColorList) {
                    boolean b1 ;
                    b1 = hashMap.get(key).contains(monthDay);
                    // Caps dots at three: if five colors match, only the first three in list order
                    // get dots, and the loop keeps running without adding more.
                    if (b1 && dotCount<3) {
                        createDotUnderDateForEventPresence(key, holder);
                        dotCount++;
                    }
                }
            }
        } catch (Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }

    /**
     * Runs after the first-of-month styling, so when today is the first, the filled oval in
     * currentDateColor with white text replaces round_bg and black text.
     */
    private void setCurrentDateColor(int position, ViewHolder holder) {
        try {
            if (dayList.get(position).equals(currentDate)) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(currentDateColor);
                drawable.setShape(GradientDrawable.OVAL);
                holder.dayView.setBackground(drawable);
                holder.dayView.setTextColor(Color.WHITE);
            }
        } catch (Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }

    /**
     * Each dot is a new TextView whose background comes from textview_event_background, cast to
     * GradientDrawable and filled with the color parsed from the key. The cast needs that resource
     * to be a shape drawable; otherwise the exception is logged and no dot is added.
     */
    private void createDotUnderDateForEventPresence(String key, ViewHolder holder) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(1, 1, 1, 0);
            TextView textView = getTextView();
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.textview_event_background));
            GradientDrawable drawable = (GradientDrawable) textView.getBackground();
            drawable.setColor(CSCalendarUtilityManager.stringToIntColorConverter(key));
            holder.eventLay.addView(textView, layoutParams);
        } catch (Exception e) {
            Log.e(TAG,Log.getStackTraceString(e));
        }
    }

    /**
     * setHeight and setWidth take pixels, so each dot is 8 by 8 pixels whatever the screen
     * density. The magenta background is replaced by the caller's setBackground before the dot is
     * shown.
     */
    private TextView getTextView() {
        TextView textView = new TextView(context);
        try {
            textView.setHeight(8);
            textView.setWidth(8);
            textView.setBackgroundColor(Color.MAGENTA);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(1, 0, 1, 0);
        }catch (Exception e){
            Log.e(TAG,Log.getStackTraceString(e));
        }
        return textView;
    }

    /**
     * Stored as the cell view's tag so getView can reach the child views without calling
     * findViewById again.
     */
    private class ViewHolder {
        private TextView dayView;
        private LinearLayout eventLay;
        private Drawable defaultBackground;
        private ColorStateList defaultTextColors;
    }
}
