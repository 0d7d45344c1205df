package com.evravan.chainsyscalendar.config;

/**
 * Display constants shared by the calendar views.
 */
public interface CSCalendarIConfiguration {
    /**
     * One label per hour of the day, index 0 is midnight.
     */
    String[] TIMES = {"12 AM", "1 AM", "2 AM", "3 AM", "4 AM", "5 AM", "6 AM", "7 AM", "8 AM", "9 AM", "10 AM", "11 AM",
            "12 PM", "1 PM", "2 PM", "3 PM", "4 PM", "5 PM", "6 PM", "7 PM", "8 PM", "9 PM", "10 PM", "11 PM"};
    /**
     * Week day labels, Sunday first as the week and month grids start on Sunday.
     */
    String[] WEEK_DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
}
