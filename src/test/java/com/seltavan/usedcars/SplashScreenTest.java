/*
 * Checks Splash_Screen's delay. The launcher intent resolves to it, it starts MainActivity exactly
 * when 3000 ms of main-looper time have passed and then finishes, and if destroyed earlier it
 * starts nothing.
 */
package com.seltavan.usedcars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherSplashStartsMainActivityAfterThreeSecondsAndFinishes() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash_Screen.class.getName(), launch.getComponent().getClassName());
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class, launch).create().get();

        // At 2999 ms nothing has started and one more ms starts MainActivity, so the delay is
        // exactly 3000 ms.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashBeforeTheDelayEndsOpensNothing() {
        // Destroyed right after create, before the delayed start runs.
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).create().destroy().get();

        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
