// Stand-in for the splash-ad SDK: the callbacks of a splash ad.
package c.b.h.b;

import c.b.d.b.a_2;
import c.b.d.b.n;

public interface b_2 {
    void onAdClick(a_2 adInfo);

    void onAdDismiss(a_2 adInfo);

    void onAdLoaded();

    void onAdShow(a_2 adInfo);

    void onNoAdError(n adError);
}
