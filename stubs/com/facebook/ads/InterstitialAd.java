// Stand-in for Facebook's Audience Network interstitial: no ad ever fills, so a() (load) ends in
// onError on the main looper, c() (is loaded) is always false; b() (destroy) and d() (show) do
// nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void b() {
    }

    public boolean c() {
        return false;
    }

    public void d() {
    }
}
