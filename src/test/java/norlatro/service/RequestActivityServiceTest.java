package norlatro.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import norlatro.pref.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Activity recognition hands its result to RequestActivityService through the PendingIntent that
 * RouteManager registers; the service stores the most probable activity for the route recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestActivityServiceTest {

    @Test
    public void storesTheMostProbableActivity() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PrefManager prefs = new PrefManager(app);
        ActivityRecognitionResult result = new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.STILL, 87),
                System.currentTimeMillis(), SystemClock.elapsedRealtime());
        // Where Play services puts the result in the delivered intent.
        Intent intent = new Intent(app, RequestActivityService.class)
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", result);

        ServiceController<RequestActivityService> service = Robolectric.buildService(RequestActivityService.class, intent)
                .create().startCommand(0, 1);
        // The intent is handled on the service's own worker thread.
        for (int i = 0; i < 100 && !("still".equals(prefs.getActivityType()) && prefs.getActivityConfidence() == 87); i++) {
            Thread.sleep(50);
        }
        service.destroy();

        assertEquals("still", prefs.getActivityType());
        assertEquals(87, prefs.getActivityConfidence());
    }
}
