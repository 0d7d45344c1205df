package com.evravan.appContainer.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evravan.appContainer.R;
import com.evravan.appContainer.db.InstanceLoginDAO;
import com.evravan.appContainer.dto.InstanceLoginDTO;
import com.evravan.appContainer.sync.AppBuilderSession;
import com.evravan.appContainer.sync.SyncActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.appbuilder.AppBuilderServer;

/**
 * Add an instance by QR scan: the camera's decoded code goes to the scanner fragment, the instance
 * it names opens its login, and the login against the app builder's server goes on to sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ZXingScannerActivityTest {
    private AppBuilderServer server;
    private ZXingScannerActivity scanner;
    private ZxingScannerFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = AppBuilderSession.startStandIn();
        scanner = Robolectric.buildActivity(ZXingScannerActivity.class).setup().get();
        // The fragment is looked up in the scanner's container, where the activity places it
        // during setup.
        fragment = (ZxingScannerFragment) scanner.getFragmentManager().findFragmentById(R.id.scanner_container);
    }

    @After
    public void tearDown() throws Exception {
        AppBuilderSession.stopStandIn(server);
    }

    @Test
    public void scannedInstanceLogsInAndOpensSync() {
        String qr = "{\"instanceName\":\"Field\",\"hostname\":\"127.0.0.1\",\"port\":" + server.port()
                + ",\"userName\":\"anna\",\"sslStatus\":0,\"loginMode\":\"PLATFORM\"}";
        // handleResult is what the scanner calls with a decoded code, so calling it directly takes
        // the place of a scan.
        fragment.handleResult(new Result(qr, null, null, BarcodeFormat.QR_CODE));
        Intent login = shadowOf(scanner).getNextStartedActivity();
        assertEquals(InstanceLoginActivity.class.getName(), login.getComponent().getClassName());

        InstanceLoginActivity activity = Robolectric.buildActivity(InstanceLoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.edit_password)).setText("anna123");
        activity.findViewById(R.id.instance_connect_button).performClick();
        // The login's answer is handled on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SyncActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The scanned instance is saved, and marked connected.
        InstanceLoginDTO saved = new InstanceLoginDAO(activity).getConnectedInstanceLogin();
        assertEquals("Field", saved.getInstanceName());
        assertEquals("127.0.0.1", saved.getHostname());
        assertEquals(server.port(), saved.getPort());
    }

    @Test
    public void unreadableCodeIsRefusedAndScanningGoesOn() {
        // A QR code whose text is not an instance's JSON.
        fragment.handleResult(new Result("https://example.com/not-an-instance", null, null, BarcodeFormat.QR_CODE));
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertEquals("Not an instance QR code", ShadowToast.getTextOfLatestToast());
        // A refused code leaves nothing saved as well as starting nothing.
        assertEquals(0, new InstanceLoginDAO(scanner).getInstanceLoginRecord().size());
    }
}
