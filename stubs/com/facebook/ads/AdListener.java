// Stand-in for Facebook's Audience Network AdListener: a(ad) loaded, onError failed, b(ad) clicked,
// c(ad) impression logged.
package com.facebook.ads;

public interface AdListener {

    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);
}
