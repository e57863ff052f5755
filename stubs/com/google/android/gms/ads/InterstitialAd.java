// Stand-in for the AdMob SDK's interstitial: no ad ever fills, so each load ends in
// onAdFailedToLoad on the main looper, a() (is loaded) is always false and b() (show) does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final NoFill noFill = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd(AdRequest request) {
        noFill.load();
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
