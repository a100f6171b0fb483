/*
 * Exercises the background location services under Robolectric: which service each one starts when
 * created, how DaemonService reacts to the running-service list set through OrderHallTest.running,
 * and how a started GpsService uploads fixes to the test backend and to MyApplication's current
 * location. Started services are read one at a time from the application's shadow queue, so every
 * queued start must be consumed in order before the next assertion. Simulated time on the main
 * looper is advanced with idleFor to reach the upload interval stored in preferences. GpsService
 * is destroyed in a finally block so its polling stops even when an assertion fails.
 */
package com.dratefen.server;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dratefen.server.services.DaemonService;
import com.dratefen.server.services.GpsService;
import com.dratefen.server.services.PushService;
import com.dratefen.server.utils.common.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Background location. */
public class LocationTest extends AppTestCase {

    /**
     * GpsService's polling thread restarts DaemonService whenever the system does not list it as
     * running, until the service is destroyed.
     */
    @Test
    public void servicesRestartEachOtherAndGpsServiceUploadsEachFix() throws InterruptedException {
        // Creating PushService must queue exactly one start, of DaemonService, which nextService
        // pops.
        Robolectric.buildService(PushService.class).create();
        assertEquals(DaemonService.class.getName(), nextService());
        // With no service reported as running, this create-and-destroy cycle queues two starts of
        // GpsService, and both are read below.
        Robolectric.buildService(DaemonService.class).create().destroy();
        assertEquals(GpsService.class.getName(), nextService());
        assertEquals(GpsService.class.getName(), nextService());
        // The daemon watches GpsService, whatever PushService does.
        OrderHallTest.running(PushService.class);
        // Only PushService is listed as running, so the daemon still finds GpsService missing and
        // starts it.
        Robolectric.buildService(DaemonService.class).create();
        assertEquals(GpsService.class.getName(), nextService());
        // Once GpsService is listed, a fresh DaemonService starts nothing and the queue stays
        // empty.
        OrderHallTest.running(GpsService.class);
        Robolectric.buildService(DaemonService.class).create();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Called with no classes it clears the list, so later checks see nothing running.
        OrderHallTest.running();

        loginAs(APPROVED);
        // The interval is in milliseconds: 5 * 60 * 1000 = 300000, five minutes, which the
        // 4-minute and 1-minute idle steps below straddle.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "interval", 5 * 60 * 1000);
        deviceAt(34.6205, 112.4523);
        // Flags 0 and start id 1; the later startCommand with id 2 stands in for a restart by
        // DaemonService.
        ServiceController<GpsService> gps = Robolectric.buildService(GpsService.class).create().startCommand(0, 1);
        try {
            // A started GpsService queues DaemonService, the other half of the mutual restart.
            assertEquals(DaemonService.class.getName(), nextService());
            // The upload happens off the test thread, so the backend is polled until a location
            // exists.
            waitFor(() -> backend.location(APPROVED) != null);
            JSONObject loc = backend.location(APPROVED);
            // Coordinates are compared as strings, so the uploaded text must keep the decimal form
            // "34.6205".
            assertEquals("34.6205", loc.getString("lat"));
            assertEquals("112.4523", loc.getString("lng"));
            assertEquals(34.6205, MyApplication.getCurrentLocation().getLat(), 1e-9);
            assertEquals("洛阳市", MyApplication.getCurrentLocation().getCityName());

            // A second start (DaemonService restarts it) leaves one client: the next fix comes
            // after the interval, and none once the service is destroyed.
            gps.startCommand(0, 2);
            // Its first fix lands before the device moves: the next upload could overtake it.
            waitFor(() -> backend.location(APPROVED).getLongValue("time") != loc.getLongValue("time"));
            // Moving only after the second start's fix has landed means the new point can arrive
            // only with the next interval's upload.
            deviceAt(34.6311, 112.4608);
            // Four simulated minutes are short of the five-minute interval, so the current
            // location must still be the first point.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
            assertEquals(34.6205, MyApplication.getCurrentLocation().getLat(), 1e-9);
            // The fifth minute completes the interval, so the next fix carries the moved
            // coordinates.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            waitFor(() -> "34.6311".equals(backend.location(APPROVED).getString("lat")));
        } finally {
            gps.destroy();
        }
        // After destruction the device moves again; ten simulated minutes later the current
        // location must still be the second point, showing no client is left.
        deviceAt(34.6098, 112.4437);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(34.6311, MyApplication.getCurrentLocation().getLat(), 1e-9);
        // Its polling thread has ended: DaemonService is started no more.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        // The loop above drains DaemonService starts queued before polling ended; the half-second
        // pause lets any still-running poll queue one more, which the last assertion would catch.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Pops the next started-service intent and returns its class name; with an empty queue the
     * call chain throws NullPointerException and fails the test.
     */
    private static String nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }

}
