/*
 * Turns the app activation time stored in PreferenceTemporary into a 14-day grace window counted
 * in calendar days from activation. The window starts with a first 10 days that carry no grace
 * period. Grace periods 1 and 2 follow, two days each, and after them the app counts as expired.
 * Each method recomputes its answer from the stored time and the current clock, so nothing is
 * cached between calls.
 */
package com.evravan.appContainer.graceperiod;

import android.content.Context;

import com.evravan.appContainer.config.IConfiguration;
import com.evravan.appContainer.pref.PreferenceTemporary;

import java.util.Calendar;

public class GracePeriodCalculation implements IConfiguration {

    private PreferenceTemporary mPreferenceTemporary;

    public GracePeriodCalculation(Context context) {
        mPreferenceTemporary = new PreferenceTemporary(context);
    }

    /**
     * Adds calendar days in the device's default time zone, so a day that crosses a
     * daylight-saving change lasts 23 or 25 hours rather than exactly 86,400,000 ms.
     */
    private long addDaysInCalendar(long timeInMillis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    public boolean isAppExpired() {
        long appActivationTime = mPreferenceTemporary.getAppActivationTime();
        // Expiry falls exactly 14 days after activation, at the same point where
        // getGracePeriodCount starts returning 3.
        long gracePeriodExpiredTime = addDaysInCalendar(appActivationTime, 14);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        return currentTime >= gracePeriodExpiredTime;
    }

    /**
     * Maps the current time to 0 before day 10, to 1 from day 10 to day 12, to 2 from day 12 to
     * day 14, and to 3 from day 14 on. For example, 11 days after activation the loop checks day
     * 12 first and returns 1, and 13 days after activation it returns 2.
     */
    public int getGracePeriodCount() {
        long appActivationTime = mPreferenceTemporary.getAppActivationTime();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long remainingDaysGracePeriodStartTime = addDaysInCalendar(appActivationTime, 10);
        if (currentTime < remainingDaysGracePeriodStartTime) {
            return 0;
        } else {
            for (int i = 1; i <= 2; i++) {
                int gracePeriodDays = 10 + 2 * i;
                long nextRemainingGraceTime = addDaysInCalendar(appActivationTime, gracePeriodDays);
                if (currentTime < nextRemainingGraceTime)
                    return i;
            }
        }
        return 3;
    }

    public long getRemainingActivationTime() {
        long appActivationTime = mPreferenceTemporary.getAppActivationTime();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long appExpiredTime = addDaysInCalendar(appActivationTime, 14);
        // The result turns negative once the 14 days have passed, so a caller must check for a
        // positive value before using it as a timer length.
        return appExpiredTime - currentTime;
    }

    public long getGracePeriodAlarmTriggerTime() {
        long appStartTime = mPreferenceTemporary.getAppActivationTime();
        return addDaysInCalendar(appStartTime, 10);
    }

    /**
     * Returns the absolute time of the next grace boundary: count 0 gives day 10, 1 gives day 12
     * and 2 gives day 14. Count 3 returns 0, meaning no boundary is left to schedule.
     */
    public long getGracePeriodAlarmTriggerTimeOnBootCompleted() {
        long appStartTime = mPreferenceTemporary.getAppActivationTime();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int gracePeriodCount = getGracePeriodCount();
        if (2 < gracePeriodCount)
            return 0;
        int gracePeriodDays = 10 + 2 * (gracePeriodCount);
        // Subtracting the current time and adding it back cancels out, leaving the absolute
        // timestamp.
        long alarmTiggerTime = addDaysInCalendar(appStartTime, gracePeriodDays) - currentTime + currentTime;
        return alarmTiggerTime;
    }

}
