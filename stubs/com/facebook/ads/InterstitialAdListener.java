// Stand-in for Facebook's Audience Network InterstitialAdListener: d(ad) displayed, e(ad) dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void d(Ad ad);

    void e(Ad ad);
}
