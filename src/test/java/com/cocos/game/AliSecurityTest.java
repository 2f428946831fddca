/*
 * Checks that AliSecurity reports the device-security result to the game script as
 * aliDeviceListener(code, session), and that the session saved in the default shared preferences
 * under CAR_SESSION is reused on a later start.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliSecurityTest {

    /** Waits for the count-th script the game would get, as the SDK is asked on its own thread. */
    private static String script(int count) throws InterruptedException {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CocosJavascriptJavaBridge");
        // Polls at most 250 times at 20 ms, about 5 seconds; if fewer than count entries arrive,
        // logs.get throws.
        for (int i = 0; i < 250 && logs.size() < count; i++) {
            Thread.sleep(20);
            logs = ShadowLog.getLogsForTag("CocosJavascriptJavaBridge");
        }
        return logs.get(count - 1).msg;
    }

    @Test
    public void startReportsNewSessionThenStoredOne() throws Exception {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        AliSecurity.start();
        String first = script(1);
        // getSession returns a new random token on each call, so the expected session is read from
        // storage instead of predicted.
        String session = PreferenceManager.getDefaultSharedPreferences(app).getString("CAR_SESSION", null);
        assertEquals("window.aliSecurity.aliDeviceListener(\"10000\",\"" + session + "\")", first);

        AliSecurity.start();
        // An equal script proves the stored session was sent again rather than a fresh token.
        assertEquals(first, script(2));
    }

    @Test
    public void initFailureReportsCodeAndEmptySession() throws Exception {
        // A null context makes init report 10001, and the script then carries an empty session.
        AliSecurity.init(null);
        assertFalse(AliSecurity.checkInit());
        assertEquals("window.aliSecurity.aliDeviceListener(\"10001\",\"\")", script(1));
    }
}
