/*
 * Follows the launcher's path to take screenshots. It starts the launch Intent's activity, lets
 * the splash delay pass, then starts whatever the splash launched. show builds each screen from
 * the Intent's component name and renders its decor view into a PNG. NATIVE graphics mode is what
 * makes Robolectric draw real pixels.
 */
package com.seltavan.usedcars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher does, under Robolectric, and saves a PNG of each screen it shows
 * under target/ (the README's start command; not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's part: Robolectric installs no manifest <provider>.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.seltavan.usedcars.firebaseinitprovider");
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = show(intent, "1-splash");
        // Three seconds covers the splash delay, so the next started activity is waiting in the
        // queue.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        show(shadowOf(splash).getNextStartedActivity(), "2-main");
    }

    private static Activity show(Intent intent, String name) throws ClassNotFoundException, IOException {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets work posted during startup run before the screen is drawn.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + screen.getSimpleName() + ", saved as target/screen-" + name + ".png");
        return activity;
    }
}
