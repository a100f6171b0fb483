/*
 * Base for the app's Robolectric tests. Subclasses drive real activities through these helpers and
 * then read the backend's records to check what arrived. Network answers land on the main looper,
 * so every wait here (waitFor, settle, click) turns that looper while real time passes for the
 * HTTP threads. Setup runs in a fixed order: the backend restarts on the port fixed at class load,
 * the stored login and user are dropped, the XUtils messages are cleared, and the app's runtime
 * permissions are granted.
 */
package com.dratefen.server;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratefen.server.utils.common.DBFlowManagerUtil;
import com.dratefen.server.utils.common.XUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in: one server address per JVM
 * (StaticParams reads "server.host" once), fresh seeded backend state and an empty app database
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Logins seeded in different review states, as the tests show. APPROVED's form reports the
     * review as passed, UNDER_REVIEW's is locked under review, REFUSED's shows a refusal reason,
     * and NOT_APPLIED's record stays at joberVerify 0 until a submit.
     */
    public static final String APPROVED = "13803790000";
    public static final String NOT_APPLIED = "13803790001";
    public static final String UNDER_REVIEW = "13803790002";
    public static final String REFUSED = "13803790003";
    /**
     * loginAs sends it for every phone, and saveSex sends it as the key.
     */
    public static final String PASSWORD = "123456";

    /**
     * Started when the class loads, before the static block reads its url. freshState restarts it
     * on the same port so that url stays right.
     */
    protected static BackendServer backend = BackendServer.start(0);

    static {
        System.setProperty("server.host", backend.url());
        // Each test restarts the backend on the same port: a pooled connection to the old one
        // would fail the next POST (xUtils streams its bodies, so the JDK cannot retry it).
        System.setProperty("http.keepAlive", "false");
    }

    @Before
    public void freshState() {
        // The port is read before stop, so the new server listens where the app already points.
        int port = backend.port();
        backend.stop();
        backend = BackendServer.start(port);
        // The test starts logged out; loginAs stores both again.
        MyApplication.deleteLoginInfo();
        MyApplication.deleteUser();
        // The XUtils singleton outlives each test, so its messages are cleared too.
        XUtils.getInstance().clearMsg();
        // Granted on the application, so the permission checks of any activity pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
    }

    /**
     * An HTTP answer (or image) landing after the test would run on the next test's looper,
     * during its setup: let it land here, until the looper has stayed idle for a while.
     */
    @After
    public void settle() throws InterruptedException {
        // Stops after three idle checks in a row, or after 100 rounds of 30 ms (about 3 s)
        // whatever the state. A busy check resets the count and runs the queued tasks.
        for (int quiet = 0, i = 0; quiet < 3 && i < 100; i++) {
            Thread.sleep(30);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Logs in as the app does after a successful login: stored login, then the reviewed user. */
    protected void loginAs(final String phone) {
        // Starts the fetch of the user record, whose answer lands on the main looper. The login is
        // saved right after, and the wait ends once MyApplication holds the user.
        DBFlowManagerUtil.getUserInfo(phone, PASSWORD);
        DBFlowManagerUtil.saveLoginInfo(phone, PASSWORD);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.getUserInfo() != null;
            }
        });
    }

    /**
     * Runs the main looper (where xUtils answers arrive) until the condition holds, letting the
     * app's clock move on as a user waiting would.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        // Default of 30 s.
        waitFor(condition, 30000);
    }

    protected static void waitFor(Callable<Boolean> condition, long millis) {
        // A wall-clock deadline: the looper clock moves 20 ms per round while real time passes for
        // the HTTP threads.
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // Checked after each idle, so a condition met by a delivered answer is seen at
                // once.
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupt, fails the test as an
            // AssertionError.
            throw new AssertionError(e);
        }
        // Reached only when the deadline passes without the condition holding.
        fail("condition not reached in " + millis + " ms");
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The activity that the given one started last, created and shown. */
    protected static Activity next(Activity from) {
        // getNextStartedActivity also takes the intent off the queue, so each call gets the
        // following one.
        return startIntent(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    protected static Activity startIntent(android.content.Intent intent) {
        try {
            // The class is resolved from the intent's component, so the intent has to be explicit;
            // its extras reach the new activity as sent.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts the device (Android's LocationManager, which the AMap stand-in reads) at a place. */
    protected static void deviceAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider's last known location is set.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The view once it is in the window (a list stays out of it while its loading view shows). */
    protected static <T extends View> T shown(final Activity activity, final int id) {
        // Looks the id up again each round, because the view joins the window later.
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** Presses the positive button of the confirm dialog just shown. */
    protected static void confirm() {
        // Idles first so the dialog posted by the tap exists, and idles again so the click's work
        // runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        // Moves the looper clock 1 s and waits 300 ms of real time before tapping, so the app's
        // guard against quick repeated taps lets the click through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(id).performClick();
    }

    /**
     * Calls setText directly with no key events, so only text watchers see the change.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Collects the text of visible TextViews depth first, one per line, skipping empty ones;
     * buttons count as TextViews.
     */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
