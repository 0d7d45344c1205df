/*
 * Holds fixed configuration values: a scan result key, a menu version string, grace period and
 * live day counts, and a container name.
 */
package com.evravan.appContainer.config;

public interface IConfiguration {

    String SCAN_RESULT = "SCAN_RESULT";

    String MENU_VERSION = "1";

    int GRACE_PERIOD_FIRST_ALERT_DAYS = 10;
    int GRACE_PERIOD_INTERVAL_DAY = 2;
    int APP_LIVE_DAYS = 14;
    int GRACE_PERIOD_COUNT = 2;
    public static final String APP_CONTAINER = "appContainer";
}
