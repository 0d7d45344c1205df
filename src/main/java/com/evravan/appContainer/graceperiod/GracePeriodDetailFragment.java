/*
 * Shows the user how much of the 14-day grace window remains and which grace period they are in,
 * taking every figure from GracePeriodCalculation. When the view is created it starts a one-second
 * countdown to expiry. It also registers a receiver for the action GracePeriodService broadcasts,
 * so each run of the service refreshes the grace period message. onDestroyView cancels the timer
 * and unregisters the receiver, undoing the setup done in onCreateView. When the countdown runs
 * out, the connected instance is disconnected and a lock alert is shown.
 */
package com.evravan.appContainer.graceperiod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evravan.appContainer.R;
import com.evravan.appContainer.main.AppSingleton;
import com.evravan.appContainer.util.Alert;
import com.evravan.appContainer.util.Utility;

public class GracePeriodDetailFragment extends Fragment {

    private TextView mTextViewRemainingDays;
    private TextView mTextViewGracePeriod;
    private GracePeriodServiceReceiver mGracePeriodServiceReceiver;
    private GracePeriodCalculation mGracePeriodCalculation;
    private GracePeriodCountDownTimer mGracePeriodCountDownTimer;
    /**
     * Log tag used when the countdown's finish handler catches an exception.
     */
    private String TAG = "GracePeriodDetailFragment";

    public GracePeriodDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grace_period_detail, container, false);
        initialization(view);
        registerGracePeriodServiceReceiver();
        return view;
    }

    private void initialization(View view) {
        mGracePeriodCalculation = new GracePeriodCalculation(getActivity());
        mTextViewGracePeriod = view.findViewById(R.id.txt_grace_period);
        mTextViewRemainingDays = view.findViewById(R.id.txt_remaining_days);
        long remainingActivationTime = mGracePeriodCalculation.getRemainingActivationTime();
        // The timer is always created so onDestroyView can cancel it, but it is started only while
        // time remains. Once the window has expired no ticks run, and the remaining-days text
        // keeps its layout state.
        mGracePeriodCountDownTimer = new GracePeriodCountDownTimer(remainingActivationTime, 1000);
        if (remainingActivationTime > 0)
            mGracePeriodCountDownTimer.start();
        visibleGracePeriodView();
    }

    /**
     * Count 0, the first 10 days, leaves both text views untouched. Counts 1 and 2 show the
     * ordinal message, for example 2 becomes "You are in a 2nd grace period...". Count 3 shows the
     * final message and hides the countdown text.
     */
    public void visibleGracePeriodView() {
        int gracePeriodCount = mGracePeriodCalculation.getGracePeriodCount();
        if (mTextViewGracePeriod != null && gracePeriodCount != 0 && gracePeriodCount != 3) {
            String append = " grace period. please verify once";
            String gracePeriodNumberText = gracePeriodCount + getGracePeriodCount(gracePeriodCount);
            String text = "You are in a " + gracePeriodNumberText + append;
            mTextViewGracePeriod.setText(text);
            mTextViewGracePeriod.setVisibility(View.VISIBLE);
        } else if (gracePeriodCount == 3) {
            String text = "You have crossed all the grace periods for reactivation, please login once again";
            mTextViewGracePeriod.setText(text);
            mTextViewGracePeriod.setVisibility(View.VISIBLE);
            mTextViewRemainingDays.setVisibility(View.GONE);
        }
    }

    /**
     * Returns only the English ordinal suffix, chosen from the last decimal digit: 1 gives "st", 3
     * gives "rd" and 24 gives "th". Callers prepend the number themselves. The method is static so
     * GracePeriodService can reuse it without a fragment instance.
     */
    public static String getGracePeriodCount(int count) {
        String val = String.valueOf(count);
        String str = String.valueOf(val.charAt(val.length() - 1));
        String lastCountText;
        if (str.equals("1")) {
            lastCountText = "st";
        } else if (str.equals("2")) {
            lastCountText = "nd";
        } else if (str.equals("3")) {
            lastCountText = "rd";
        } else {
            lastCountText = "th";
        }
        return lastCountText;
    }

    private void registerGracePeriodServiceReceiver() {
        // This action string must match the one GracePeriodService broadcasts, or the message
        // would update only when the view is recreated.
        IntentFilter intentFilter = new IntentFilter("com.evravan.erp_hrms_m.graceperiod.RECEIVER");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mGracePeriodServiceReceiver = new GracePeriodServiceReceiver();
        // The receiver is registered on the host activity, so it has to be unregistered from that
        // same activity in onDestroyView.
        getActivity().registerReceiver(mGracePeriodServiceReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops any further onTick or onFinish calls once the views are gone.
        if (mGracePeriodCountDownTimer != null)
            mGracePeriodCountDownTimer.cancel();
        if (mGracePeriodServiceReceiver != null) {
            getActivity().unregisterReceiver(mGracePeriodServiceReceiver);
        }
    }

    /**
     * This is a non-static inner class so its callbacks can reach the fragment's text views and
     * activity.
     */
    private class GracePeriodCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and
         *                          {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public GracePeriodCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            mTextViewRemainingDays.setVisibility(View.VISIBLE);
            // Utility turns the milliseconds left into the days, hours and minutes text, and with
            // the one-second interval this text refreshes every second.
            String days = Utility.calculateDaysHoursMinutesInMills(l);
            String text = "Remaining days for reactivation  \n" + days;
            mTextViewRemainingDays.setText(text);
        }

        @Override
        public void onFinish() {
            // Both the disconnect and the alert use getActivity(). Any exception is logged here
            // instead of propagating out of the timer callback.
            try {
                AppSingleton.appSingleton
                        .disconnectConnectedInstance(getActivity(), false, "");
                Alert.showAlertDialog(getActivity(), "App is locked");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Receives the broadcast sent at the end of each GracePeriodService run and only recomputes
     * the grace period message; it does not restart the countdown.
     */
    public class GracePeriodServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            visibleGracePeriodView();
        }
    }
}
