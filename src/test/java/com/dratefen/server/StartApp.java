/*
 * Launches the app under Robolectric and follows each screen it opens until one opens no other,
 * then prints and saves that last screen.
 */
package com.dratefen.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dratefen.server.view.activity.LaunchActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the backend stand-in, then MyApplication and LaunchActivity with the
 * permissions granted; follows the screens the launch opens until none opens another, prints the
 * last one and its texts, and writes its picture to target/start.png. Not a test: surefire's
 * default includes leave it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + backend.url());
        Activity activity = start(LaunchActivity.class);
        while (true) {
            final Activity current = activity;
            try {
                // Each screen gets 5000 to open the next one; the AssertionError from waitFor
                // running out signals that the chain has settled, not a failure.
                waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, 5000);
            } catch (AssertionError settled) {
                break;
            }
            Intent intent = shadowOf(current).getNextStartedActivity();
            // Robolectric records started activities without starting them, so each intent is
            // consumed and launched by hand.
            activity = startIntent(intent);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size, and the NATIVE graphics mode makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Landed on " + activity.getClass().getName());
        System.out.print(texts(root));
        System.out.println("Screen written to target/start.png");
    }
}
