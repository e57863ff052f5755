// Stand-in for Facebook's Audience Network interstitial: no ad ever fills, so a() (load) ends in
// onError on the main looper, c() (is loaded) is always false; b() (destroy) and d() (show) do
// nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final NoFill noFill = new NoFill(this);

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        noFill.listener = listener;
    }

    public void a() {
        noFill.load();
    }

    public void b() {
    }

    public boolean c() {
        return false;
    }

    public void d() {
    }
}
