/*
 * Follows the start from the package's launcher intent. The splash must be finishing after two
 * seconds of main-looper time and must have started MainActivity. Built from that intent,
 * MainActivity must show the progress_bar overlay and place the runtime's root FrameLayout in the
 * content view. The GL ES version is set first because the game does not start without ES 2.0.
 */
package melnonix.quick.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the launcher's intent opens the splash, which hands over to the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensSplashThenGameWithLoadingOverlay() {
        // 0x20000 is the reqGlEsVersion encoding of 2.0, with the major version in the upper 16
        // bits.
        MainActivityTest.setGlEsVersion(0x20000);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("melnonix.quick.com");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // idleFor advances the paused looper's clock and runs every task that falls due, delayed
        // hand-overs included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View overlay = main.findViewById(R.id.progress_bar);
        assertNotNull(overlay);
        ViewGroup content = main.findViewById(android.R.id.content);
        // The root layout must be the content view's first child, beneath any view added after it.
        assertSame(MainActivityTest.runtime(main).getRootFrameLayout(), content.getChildAt(0));
    }
}
