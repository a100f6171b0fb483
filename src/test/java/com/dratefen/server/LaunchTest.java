package com.dratefen.server;

import android.app.Activity;

import com.dratefen.server.view.activity.LaunchActivity;
import com.dratefen.server.view.activity.ShangJiaMessageLoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J1 Launch. */
public class LaunchTest extends AppTestCase {

    @Test
    public void firstRunGoesToSmsLogin() {
        Activity launch = start(LaunchActivity.class);
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(ShangJiaMessageLoginActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }
}
