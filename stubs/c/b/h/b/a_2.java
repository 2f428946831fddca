// Stand-in for the splash-ad SDK's splash ad: b() loads a placeholder ad and reports it on the next
// main-loop turn, as a network load would; d() shows it as a plain solid view in the container, a
// tap on it reports a click, c() destroys it and drops a pending load.
package c.b.h.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class a_2 {
    private final Context context;
    private final b_2 listener;
    private final c.b.d.b.a_2 info;
    private View adView;

    public a_2(Context context, String placementId, Object settings, b_2 listener, int timeoutMs) {
        this.context = context;
        this.listener = listener;
        this.info = new c.b.d.b.a_2(placementId);
    }

    /** Ready to show. */
    public boolean a() {
        return adView != null;
    }

    /** Loads the ad. */
    public void b() {
        adView = new View(context);
        adView.setBackgroundColor(Color.rgb(255, 140, 0));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClick(info);
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Shows the loaded ad in the container. */
    public void d(Activity activity, ViewGroup container) {
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onAdShow(info);
    }

    /** Destroys the ad. */
    public void c() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
