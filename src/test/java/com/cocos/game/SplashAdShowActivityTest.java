/*
 * Runs the splash screen with the splash-ad classes from c.b and advances time with the main
 * looper's idleFor. The screen shows the loaded ad in a container, counts down on the skip label,
 * and must start AppActivity exactly once and finish, whether it leaves by timeout, skip tap, or
 * an ad error followed by a dismiss.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altalia.awTouchhappy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import c.b.d.b.a_2;
import c.b.d.b.n;

@RunWith(RobolectricTestRunner.class)
public class SplashAdShowActivityTest {

    /**
     * setup() runs create, start and resume; the ad's load is reported on a later main-loop turn,
     * so the ad is in place only once the looper runs.
     */
    private final ActivityController<SplashAdShowActivity> controller = Robolectric.buildActivity(SplashAdShowActivity.class).setup();
    private final SplashAdShowActivity splash = controller.get();

    private static void assertLeftToAppActivityOnce(SplashAdShowActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        // A second null shows no duplicate start, even where several exits fire.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void showsAdAndCountsDownToAppActivity() {
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        DisplayMetrics metrics = splash.getResources().getDisplayMetrics();
        assertEquals(1, container.getChildCount());
        assertEquals(metrics.widthPixels, container.getWidth());
        // The container gets 85% of the screen height, truncated to int: a 2000 px screen gives
        // 1700 px.
        assertEquals((int) (metrics.heightPixels * 0.85), container.getHeight());

        TextView skip = splash.findViewById(R.id.splash_ad_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // At 2.1 s the label reads 2 and nothing has started; 3 s more, 5.1 s in all, the
        // countdown has ended and the screen has left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("2 | 跳过", skip.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertLeftToAppActivityOnce(splash);

        controller.pause().stop().destroy();
        // Destroying the screen destroys the ad, whose c() removes its view from the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void skipTapLeavesAtOnce() {
        splash.findViewById(R.id.splash_ad_skip).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertLeftToAppActivityOnce(splash);
    }

    @Test
    public void skipWorksWhileAdIsStillLoading() {
        // Only create runs, so the ad has not been shown and the container is still empty when
        // skip is tapped.
        SplashAdShowActivity loading = Robolectric.buildActivity(SplashAdShowActivity.class).create().get();
        assertEquals(0, ((ViewGroup) loading.findViewById(R.id.splash_ad_container)).getChildCount());
        loading.findViewById(R.id.splash_ad_skip).performClick();
        assertLeftToAppActivityOnce(loading);
    }

    @Test
    public void noAdErrorThenDismissLeavesOnce() {
        // Both the error and the dismiss try to leave; only one start of AppActivity may result.
        splash.onNoAdError(new n("no fill"));
        splash.onAdDismiss(new a_2("placement"));
        assertLeftToAppActivityOnce(splash);
    }
}
