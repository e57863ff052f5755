// Part of the Audience Network stand-in: answers each load of an ad with "no fill", later, on the
// main looper, to the listener set by then.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private final Ad ad;

    AdListener listener;

    NoFill(Ad ad) {
        this.ad = ad;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
