// Stand-in for the AdMob SDK's AdListener (Google Mobile Ads is not served by a public registry).
package com.google.android.gms.ads;

/**
 * Ad events: a() loaded, onAdClosed() closed, onAdFailedToLoad(int) failed. The stand-in only ever fails.
 */
public abstract class AdListener {

    public void a() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
