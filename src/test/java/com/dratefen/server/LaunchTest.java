/*
 * Starts LaunchActivity from three starting states and reads where it navigates from the shadow's
 * queue of started activities. With no stored login it goes to SMS login, even after the camera
 * permission is denied once while a rationale may still be shown. With a stored login and an
 * outdated cached user it goes to MainActivity. It then reports the last known GPS fix to the
 * backend, reloads the user and refills the cached job categories.
 */
package com.dratefen.server;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.dratefen.server.entity.savedb.SmallJobs;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.utils.common.DBFlowManagerUtil;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.XUtils;
import com.dratefen.server.view.activity.LaunchActivity;
import com.dratefen.server.view.activity.MainActivity;
import com.dratefen.server.view.activity.ShangJiaMessageLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch. */
public class LaunchTest extends AppTestCase {

    @Test
    public void firstRunGoesToSmsLogin() {
        Activity launch = start(LaunchActivity.class);
        // peekNextStartedActivity waits without consuming the intent, and getNextStartedActivity
        // then takes it.
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(ShangJiaMessageLoginActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    /** A permission denied once, not for good, still lets the launch go on. */
    @Test
    public void permissionDeniedOnceStillGoesToSmsLogin() {
        // With the camera permission denied, the launch first opens a separate activity that asks
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity launch = start(LaunchActivity.class);
        Activity ask = next(launch);
        // Showing a rationale marks the denial as not permanent, which is the case where the
        // launch should continue.
        shadowOf(launch.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The prompt's intent is taken off the queue, and the denied result is then delivered
        // directly.
        shadowOf(ask).getNextStartedActivity(); // the system's prompt, answered here:
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(ShangJiaMessageLoginActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    /** An earlier run left a login and a user not yet approved; the backend has approved it since. */
    @Test
    public void loggedInGoesToTheHallAndRefreshesUserLocationAndJobStyles() {
        Context app = RuntimeEnvironment.getApplication();
        // The stored flag, login and user stand in for an earlier run.
        SharedPreferencesUtils.setParam(app, "isFirst", false);
        DBFlowManagerUtil.saveLoginInfo(APPROVED, PASSWORD);
        UserInfo stale = new UserInfo();
        // The cached user starts with verify 0, so seeing 1 later proves it was reloaded from the
        // backend.
        stale.setJoberVerify(0);
        MyApplication.saveUser(stale);
        // Both job caches are emptied, so a non-empty small-job list later proves they were
        // refilled.
        XUtils.getInstance().deleteBigJobs();
        XUtils.getInstance().deleteSmallJobs();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.6197);
        fix.setLongitude(112.4540);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Activity launch = start(LaunchActivity.class);
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        // The location, the user and the jobs arrive separately, so all three are awaited together
        // before anything is read.
        waitFor(() -> backend.location(APPROVED) != null && MyApplication.getUserInfo().getJoberVerify() == 1
                && XUtils.getInstance().getSmallJobsList() != null && !XUtils.getInstance().getSmallJobsList().isEmpty());
        JSONObject loc = backend.location(APPROVED);
        assertEquals(34.6197, loc.getDoubleValue("lat"), 1e-4);
        assertEquals(112.4540, loc.getDoubleValue("lng"), 1e-4);
        // The backend records an address resolved for the fix, which lies in 洛阳.
        assertTrue(loc.getString("Addr").contains("洛阳"));
        assertEquals("王建国", MyApplication.getUserInfo().getRealName());
        // The refill gives 4 big and 12 small categories. The first small category belongs to big
        // id 20 and costs 1500.
        assertEquals(4, XUtils.getInstance().getBigJobsList().size());
        assertEquals(12, XUtils.getInstance().getSmallJobsList().size());
        SmallJobs first = XUtils.getInstance().getSmallJobsList().get(0);
        assertEquals("帮我送", first.name);
        assertEquals(20, first.bigId);
        assertEquals(1500, first.money);
    }
}
