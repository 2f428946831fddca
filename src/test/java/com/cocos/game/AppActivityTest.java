/*
 * Starting AppActivity must store it as the context getContext returns and initialize AliSecurity,
 * which checkInit then reports as done.
 */
package com.cocos.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startKeepsContextAndInitsDeviceSecurity() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(app, AppActivity.getContext());
        assertTrue(AliSecurity.checkInit());
    }
}
