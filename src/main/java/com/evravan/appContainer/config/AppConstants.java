/*
 * Groups the app's shared string constants into three nested interfaces. ExtrasKey holds keys for
 * intent and bundle extras, ExtrasValue holds values and markers that travel with those keys,
 * along with login mode names and a provider name, and DateFormat holds date pattern strings.
 * Callers refer to them as AppConstants.ExtrasKey.NAME and so on, and no code or state is
 * involved.
 */
package com.evravan.appContainer.config;

public interface AppConstants {

    interface ExtrasKey {

        String EXTRA_KEY_INSTANCE_LOGIN_MODE = "instance_login_mode";

        String EXTRA_KEY_INSTANCE_LOGIN_OBJECT = "com.evravan.appContainer.config.INSTANCE_LOGIN_OBJECT";

        String EXTRA_KEY_IS_MANUAL_CONNECT = "is_manual_connect";

        String EXTRA_KEY_INSTANCE_DETAIL_MODE = "instance_detail_mode";

        String EXTRA_KEY_INVALID_SESSION = "Invalid access";

        String EXTRA_NOTIFICATION_OBJECT = "com.evravan.erp_hrms_m.notification.NotificationBuilder.NOTIFICATION_ID";

        String EXTRA_INSTANCE_DETAIL_ACTION = "com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_DETAIL_ACTION";

        String EXTRA_INSTANCE_OBJECT = "com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_OBJECT";
    }

    interface ExtrasValue {

        String EXTRA_INSTANCE_SAVE = "com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_CREATE";

        String EXTRA_INSTANCE_EDIT = "com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_EDIT";

        String EXTRA_INSTANCE_DISCONNECT = "com.evravan.erp_hrms_m.config.EXTRA_INSTANCE_DISCONNECT";

        String EXTRA_GRACE_PERIOD_DETAIL_FRAGMENT_RECEIVER = "com.evravan.erp_hrms_m.graceperiod.RECEIVER";

        String SUCCESS = "Success";

        String EXTRA_MANUAL_SYNC = "com.evravan.erp_hrms_m.config.EXTRA_MANUAL_SYNC";

        String FORCE_UPDATE_SYNC = "com.evravan.erp_hrms_m.config.FORCE_UPDATE_SYNC";

        String INSTANCE_ENTRY_MODE = "instance_entry_mode";

        String INSTANCE_VIEW_MODE = "instance_view_mode";

        String BOTH_QR_LOGIN = "BOTH";
        String PLATFORM_QR_LOGIN = "PLATFORM";
        String SSO_QR_LOGIN = "SSO";
        String FILE_PROVIDER_NAME = "com.evravan.appContainer.provider";
    }

    interface DateFormat {

        /**
         * With SimpleDateFormat, HH is the 24-hour field followed by an am/pm marker, so a time of
         * 14:05 prints as "14:05 PM".
         */
        String DD_MM_YY_HH_mm_a = "dd-MM-yy HH:mm a";

        /**
         * hh is the 12-hour field, so a time of 14:05:09 prints as "02:05:09 PM".
         */
        String DD_MMM_YY_hh_mm_ss_a = "dd MMM yy, hh:mm:ss a";

    }
}
