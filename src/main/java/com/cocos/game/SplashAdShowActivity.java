/*
 * Shows a splash ad before opening AppActivity, with a five-second countdown and a skip button as
 * a fallback. onCreate sizes the ad container, starts the countdown, builds the ad object with
 * this activity as its listener, and then takes one of two paths on splashAd.a(). The timer
 * finishing, a skip tap, the ad being dismissed and a no-ad error all lead to jumpToMainActivity,
 * and a flag there makes sure AppActivity starts once.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import c.b.d.b.n;
import c.b.h.b.a_2;
import c.b.h.b.b_2;

import com.altalia.awTouchhappy.R;

public class SplashAdShowActivity extends FragmentActivity implements b_2 {


    FrameLayout container = null;

    private void skipViewSetting(){
        final TextView skipView = findViewById(R.id.splash_ad_skip);

        // Ticks about once a second for five seconds; l is the remaining milliseconds, so integer
        // division shows whole seconds, e.g. l = 4200 gives "4 | 跳过".
        CountDownTimer timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                skipView.setText(l / 1000 + " | 跳过");
            }

            @Override
            public void onFinish() {
                jumpToMainActivity();
            }
        };
        timer.start();

        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToMainActivity();
            }
        });
    }

    /**
     * The timer, the skip button and the ad callbacks can each request the jump; this flag lets
     * only the first one start AppActivity and finish the activity.
     */
    boolean hasHandleJump = false;
    public void jumpToMainActivity(){
        if (!hasHandleJump) {
            Intent intent = new Intent(this, AppActivity.class);
            this.startActivity(intent);
            hasHandleJump = true;
            finish();
        }
    }

    @Override
    public void onAdClick(c.b.d.b.a_2 adInfo) {
        Log.i("SplashAdShowActivity", "onAdClick:\n" + adInfo.toString());
    }

    @Override
    public void onAdDismiss(c.b.d.b.a_2 adInfo) {
        Log.i("SplashAdShowActivity", "onAdDismiss:\n" + adInfo.toString());
        jumpToMainActivity();
    }

    @Override
    public void onAdLoaded() {
        // container is assigned in onCreate; this check guards against the callback arriving while
        // it is still null.
        if (container != null) {
            splashAd.d(this, container);
        }

        Log.i("SplashAdShowActivity", "onAdLoaded---------");
    }

    @Override
    public void onAdShow(c.b.d.b.a_2 adInfo) {
        Log.i("SplashAdShowActivity", "onAdShow:\n" + adInfo.toString());
    }

    @Override
    public void onNoAdError(n adError) {
        Log.i("SplashAdShowActivity", "onNoAdError---------:" + adError.e());
        jumpToMainActivity();
    }

    a_2 splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_show);

        container = this.findViewById(R.id.splash_ad_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        // Uses full screen width and 85% of the height, e.g. 2000 pixels tall gives a 1700-pixel
        // container.
        layoutParams.height = (int)(this.getResources().getDisplayMetrics().heightPixels * 0.85);

        // The countdown and skip run from the start, so a slow or silent ad SDK can't hold the user.
        skipViewSetting();

        // Passing this as an argument routes the b_2 callbacks above to this activity.
        splashAd = new a_2(this, "YOUR_SPLASH_PLACEMENT_ID", null, this, 3000);

        // 判断广告是否已经准备好，如果准备好，可以展示广告
        if (splashAd.a()) {
            Log.i("SplashAdShowActivity", "SplashAd is ready to show.");
            splashAd.d(this, container);
        } else {
            Log.i("SplashAdShowActivity", "SplashAd isn't ready to show, start to request.");
            splashAd.b();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // splashAd is assigned only in onCreate, so the check covers the case where the activity
        // is destroyed before that point.
        if (splashAd != null) {
            splashAd.c();
        }
    }
}
