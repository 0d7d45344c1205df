/*
 * Backs a sticky-header list in which each position is one key of a TreeMap, taken in sorted key
 * order, together with its list of ScheduleDTOs. A row stacks one tappable colored label for each
 * non-empty DTO that is not a month or week header; tapping calls ScheduleView.showAlert. A header
 * is built from the row's first DTO: a navigation banner when that DTO is a month or week header,
 * then a day and date pair formatted from the DTO's date. getHeaderId returns the position, so
 * each row has its own header.
 */
package com.evravan.chainsyscalendar.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evravan.chainsyscalendar.R;
import com.evravan.chainsyscalendar.dto.ScheduleDTO;
import com.evravan.chainsyscalendar.main.ScheduleView;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityDateFormatter;
import com.evravan.chainsyscalendar.utility.CSCalendarUtilityManager;

import java.util.ArrayList;
import java.util.TreeMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ScheduleAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private String TAG = ScheduleAdapter.class.getName();
    /**
     * Positions are resolved by copying keySet() into an array and indexing it, so position order
     * is the TreeMap's string sort order of the keys.
     */
    private TreeMap<String, ArrayList<ScheduleDTO>> mEventsTreeMap;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Shared between header methods: fetchDTOFromHashMap sets it and setHeaderTextForEvents reads
     * it, so setSlidingHeaderText must fetch before building the banner.
     */
    private ArrayList<ScheduleDTO> treeMapValueArrayList;


    public ScheduleAdapter(Context mContext, TreeMap<String, ArrayList<ScheduleDTO>> mEventsTreeMap) {
        this.mEventsTreeMap = mEventsTreeMap;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Counts keys, not events, because each key becomes one row however many DTOs it holds.
        return mEventsTreeMap.size();
    }

    @Override
    public Object getItem(int position) {
        return mEventsTreeMap.get(mEventsTreeMap.keySet().toArray()[position]);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_sticky_list_adapter_view, null);
                holder.mainLayout = convertView.findViewById(R.id.sticky_event);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setEventsInList(holder, position);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return convertView;
    }

    private void setEventsInList(ViewHolder holder, int position) {
        try {
            // The key doubles as the row's date: it is passed through changeYYYY_dd_MM and only
            // compared with today's schedule-view date further down.
            ArrayList<ScheduleDTO> eventList = mEventsTreeMap.get(mEventsTreeMap.keySet().toArray()[position]);
            String getDate = getHeaderDate(position);
            String date1 = CSCalendarUtilityDateFormatter.changeYYYY_dd_MM(getDate);
            // Clears labels left from the row's previous binding before adding this key's events.
            holder.mainLayout.removeAllViews();
            for (int i = 0; i < eventList.size(); i++) {
                ScheduleDTO scheduleDTO = eventList.get(i);
                holder.mainLayout.setVisibility(View.VISIBLE);
                // Empty DTOs are skipped, but the row layout is still made visible when the list
                // has at least one entry.
                if (!scheduleDTO.isEmpty()) {
                    createEventViewsInScheduleLayout(scheduleDTO, date1, holder);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void createEventViewsInScheduleLayout(final ScheduleDTO scheduleDTO, final String date1, ViewHolder holder) {
        try {

            // A label is inflated for every DTO passed in, but it is only attached when the DTO is
            // neither a month nor a week header, so header DTOs show only in the sticky header.
            View detailView = inflater.inflate(R.layout.inflate_sticky_event_details, null);
            TextView eventDetailsTV = detailView.findViewById(R.id.event_details);
            eventDetailsTV.setBackgroundResource(R.drawable.event_rounded_corner_bg);

            // The listener captures this DTO, so each label opens the alert for its own event.
            eventDetailsTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScheduleView.showAlert(scheduleDTO);
                }
            });

            if (!scheduleDTO.isMonthHeader() && !scheduleDTO.isWeekHeader()) {
                if (date1.equals(CSCalendarUtilityDateFormatter.getCurrentDateForScheduleView())) {
                    eventDetailsTV.setText(setEventTitle(scheduleDTO));
                    eventDetailsTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    setTextBackgroundColor(eventDetailsTV, scheduleDTO);
                } else {
                    eventDetailsTV.setText(setEventTitle(scheduleDTO));
                    eventDetailsTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    setTextBackgroundColor(eventDetailsTV, scheduleDTO);
                }

                holder.mainLayout.addView(detailView);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * mutate() gives this label's background its own state, so the SRC_IN tint does not spread to
     * other views that share event_rounded_corner_bg. An empty color string leaves the drawable's
     * own color.
     */
    private void setTextBackgroundColor(TextView eventDetails, ScheduleDTO scheduleDTO) {
        try {
            if (!"".equals(scheduleDTO.getColor())) {
                eventDetails.getBackground().mutate().setColorFilter(
                        CSCalendarUtilityManager.stringToIntColorConverter(scheduleDTO.getColor()), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Recurrence 1 gives description, " 's  " and title, so "A" and "B" become "A 's  B";
     * recurrence 0 gives the description alone, and any other value gives "".
     */
    private String setEventTitle(ScheduleDTO scheduleDTO) {
        String title = "";
        try {
            if (scheduleDTO.getRecurrence() == 1) {
                title = scheduleDTO.getEventDescription() + " 's  " + scheduleDTO.getEventTitle();
            } else if (scheduleDTO.getRecurrence() == 0) {
                title = scheduleDTO.getEventDescription();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return title;
    }


    @Override
    public int getItemViewType(int position) {

        // Delegates to BaseAdapter, which reports a single view type for every position.
        return super.getItemViewType(position);
    }




    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        try {
            HeaderViewHolder holder = new HeaderViewHolder();
            if (convertView == null) {
                // Unlike row views, headers are inflated against the parent with attachToRoot
                // false, so the parent's layout params apply.
                convertView = inflater.inflate(R.layout.inflate_stickylist_view_header, parent, false);
                holder.linearView = convertView.findViewById(R.id.linear_navigation);
                holder.headerDay = convertView.findViewById(R.id.header_text);
                holder.headerTwo = convertView.findViewById(R.id.header_two);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            setSlidingHeaderText(position, holder);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return convertView;
    }

    private void setSlidingHeaderText(int position, HeaderViewHolder holder) {
        try {
            ScheduleDTO scheduleDTO = fetchDTOFromHashMap(position);
            // Clears texts and any banner from the recycled header first; otherwise a date row
            // could keep a banner from a month row.
            removePreviousDetailsFromViews(holder);
            if (scheduleDTO.isMonthHeader() || scheduleDTO.isWeekHeader()) {
                setHeaderTextForEvents(holder, scheduleDTO);
            }
            // The date and day are set for header DTOs as well, unless the DTO reports itself
            // empty, in which case both texts are hidden.
            setDateAndDay(holder, scheduleDTO);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns a new default ScheduleDTO when the position has no key or the key's list is empty.
     * If the index fails, treeMapValueArrayList keeps the list from the previous call; if only
     * get(0) fails, it already holds the new, empty list.
     */
    private ScheduleDTO fetchDTOFromHashMap(int position) {
        ScheduleDTO scheduleDTO = new ScheduleDTO();
        try {
            treeMapValueArrayList = mEventsTreeMap.get(mEventsTreeMap.keySet().toArray()[position]);
            scheduleDTO = treeMapValueArrayList.get(0);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return scheduleDTO;
    }

    private void setDateAndDay(HeaderViewHolder holder, ScheduleDTO scheduleDTO) {
        try {
            if (!scheduleDTO.isEmpty()) {
                setHeaderTextForScheduleListView(scheduleDTO.getDate(), holder);
            } else {
                clearViews(holder);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void removePreviousDetailsFromViews(HeaderViewHolder holder) {
        try {
            holder.headerDay.setText("");
            holder.headerTwo.setText("");
            holder.linearView.removeAllViews();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void setHeaderTextForEvents(HeaderViewHolder holder, ScheduleDTO scheduleDTO) {
        try {
            View navigationHeader = inflater.inflate(R.layout.navigation_header, null);

            TextView monthHeader = navigationHeader.findViewById(R.id.month_header);
            TextView weekHeader = navigationHeader.findViewById(R.id.week_header);
            if (scheduleDTO.isMonthHeader()) {
                // A month header row needs at least two DTOs: index 0 gives the month title and
                // index 1 the week title. With only one DTO, get(1) throws, the catch logs it, and
                // no banner is added because addView comes after.
                monthHeader.setText(treeMapValueArrayList.get(0).getEventTitle());
                weekHeader.setText(treeMapValueArrayList.get(1).getEventTitle());
                holder.linearView.addView(navigationHeader);
            }
            if (scheduleDTO.isWeekHeader()) {
                ScheduleDTO scheduleDTO1 = treeMapValueArrayList.get(0);
                // A week-only header hides the month text and shows the first DTO's title as the
                // week line.
                monthHeader.setVisibility(View.GONE);
                weekHeader.setText(scheduleDTO1.getEventTitle());
                holder.linearView.addView(navigationHeader);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void clearViews(HeaderViewHolder holder) {
        try {
            holder.headerDay.setText("");
            holder.headerTwo.setText("");
            holder.headerDay.setVisibility(View.GONE);
            holder.headerTwo.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Expects the formatted string to be "date,day". With no comma, [1] throws before the
     * visibility calls, so both views keep their previous visibility with the empty text set
     * earlier.
     */
    private void setHeaderTextForScheduleListView(String date, HeaderViewHolder holder) {
        try {
            String formatted = CSCalendarUtilityDateFormatter.changeFormatterMMM_d_yyyyTodd_E(date);
            if (!formatted.equals("")) {
                String tempDate = formatted.split(",")[0];
                String tempDay = formatted.split(",")[1];
                holder.headerDay.setVisibility(View.VISIBLE);
                holder.headerTwo.setVisibility(View.VISIBLE);
                holder.headerDay.setText(tempDate);
                holder.headerTwo.setText(tempDay);
            } else {
                holder.headerTwo.setVisibility(View.GONE);
                holder.headerDay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private String getHeaderDate(int position) {
        String headerDate = "";
        try {
            headerDate = mEventsTreeMap.keySet().toArray()[position].toString();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return headerDate;
    }

    @Override
    public long getHeaderId(int position) {
        // Returning the position gives every row a distinct header id, so the list never groups
        // rows under a shared header.
        return position;
    }

    private class ViewHolder {
        private LinearLayout mainLayout;
    }

    private class HeaderViewHolder {
        private LinearLayout linearView;
        private TextView headerDay;
        private TextView headerTwo;
    }
}
