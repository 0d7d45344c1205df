/*
 * Checks the network-usage log. A connected Wi-Fi network is made active, then a login and one
 * app's start sync through SyncEngine run against a local server. The rows read back from
 * NetUsageDAO are compared, in call order, with the expected service paths. Each row must record a
 * POST, the Wifi type, some received bytes, a formatted start time and an end time no earlier than
 * the start. The last row's sent bytes must equal the length of the zip request that
 * DynaZipRequestBuilder builds for the same sync id.
 */
package com.evravan.appContainer.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evravan.appContainer.db.NetUsageDAO;
import com.evravan.appContainer.dto.NetUsageDTO;
import com.evravan.appContainer.dto.SyncStatusDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/**
 * Net usage: every call through WebServiceHelper (login, additional info, and an app's zip, asked
 * for as text and then downloaded) leaves one net_usage_tbl row.
 */
@RunWith(RobolectricTestRunner.class)
public class NetUsageTest {
    /**
     * Assigned inside the test and stopped in tearDown.
     */
    private AppBuilderSession session;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void everyServiceCallLeavesItsRow() throws Throwable {
        session = new AppBuilderSession();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The rows are expected to report "Wifi", so a connected Wi-Fi network is made active
        // before the first call.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        session.login("anna", "anna123");
        SyncStatusDTO app = new SyncStatusDTO();
        app.setSyncProcessName("FieldPlanner");
        app.setSyncid("2001");
        new SyncEngine(context).startSync(app);

        List<NetUsageDTO> rows = new NetUsageDAO(context).getAllNetUsageDetails();
        String base = "http://127.0.0.1:" + session.server.port() + "/appbuilder/appcontainer/";
        // Expected row order by index: login, additional info, then the two sendzip calls made for
        // the one app.
        String[] services = {"loginService", "additionalInfoService", "sendzip", "sendzip"};
        assertEquals(services.length, rows.size());
        for (int i = 0; i < services.length; i++) {
            NetUsageDTO row = rows.get(i);
            assertEquals(base + services[i], row.getServiceUrl());
            assertEquals("POST", row.getRequestMethod());
            assertEquals("Wifi", row.getNetWorkType());
            assertTrue(row.getReceiveByte() > 0);
            // The fixed-width yyyy-MM-dd HH:mm:ss form is what lets the plain string comparison on
            // the next line order start and end times correctly.
            assertTrue(row.getExecutionStartTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertTrue(row.getExecutionEndTime().compareTo(row.getExecutionStartTime()) >= 0);
        }
        // Rebuilds the zip request for sync id 2001 so its byte length can be compared with the
        // sent bytes of the second sendzip row.
        int zipRequest = new DynaZipRequestBuilder(context).getDynaZipRequest("2001").getBytes().length;
        assertEquals(zipRequest, rows.get(3).getSendByte());
    }
}
