package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.altalia.awTouchhappy.R;
import com.cocos.game.wechat.WXMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: launches the app as Android would, lets the splash count down to AppActivity, then
 * does the game script's part. The app's log is printed; WeChat is absent.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        SplashAdShowActivity splash = Robolectric.buildActivity(SplashAdShowActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.splash_ad_skip);
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            System.out.println("splash skip label: " + skip.getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("splash left to " + next.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, next).setup();

        // The game script's part.
        AliSecurity.start();
        while (ShadowLog.getLogsForTag("CocosJavascriptJavaBridge").isEmpty()) {
            Thread.sleep(20);
        }
        WXMain.init("wx_app_id", "partner_id");
        WXMain.sendText(0, "hello", "title", "desc");
    }
}
