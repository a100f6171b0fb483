package com.dratefen.server;

import android.os.Looper;

import org.junit.After;

import static org.robolectric.Shadows.shadowOf;

/** AppTestCase whose tests end only when no answer is still on its way to the main looper. */
public abstract class JobTestCase extends AppTestCase {

    /**
     * An HTTP answer (or image) landing after the test would run on the next test's looper,
     * during its setup: let it land here, until the looper has stayed idle for a while.
     */
    @After
    public void settle() throws InterruptedException {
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
}
