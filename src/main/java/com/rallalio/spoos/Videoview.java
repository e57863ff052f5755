/*
 * Plays, full screen, the video whose address arrives in the "url" intent extra, with the same ad
 * arrangement as the list screens. Banners and interstitials are set up first, and the video
 * starts at the end of onCreate. The Facebook banner and interstitial are requested at once, and
 * the AdMob banner and interstitial load only from their onError callbacks. Leaving goes through
 * onBackPressed, which shows an available interstitial and lets its close callback finish the
 * screen.
 */
package com.rallalio.spoos;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class Videoview extends AppCompatActivity  {
    VideoView videoView;
    Uri videoUri;
    final Context context = this;
    /**
     * Container of the AdMob banner, hidden if that banner fails.
     */
    LinearLayout adContainer;

    private com.google.android.gms.ads.AdView adView;
    /**
     * AdMob interstitial, loaded only after the Facebook interstitial errors.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InterstitialAd facebookInterstitial;
    private com.facebook.ads.AdView facebookAdView;


    /**
     * Called only from the close listener that onBackPressed sets.
     */
    private void showInterstitial() {
        if (interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    @Override
    public void onBackPressed() {
        // The AdMob interstitial branch is tried first, then a loaded Facebook interstitial, else
        // the screen finishes immediately. In the ad branches an ad callback calls finish.
        if (interstitialAd.a()) {
            interstitialAd.b();
            // This replaces the listener set in onCreate. The screen finishes from its onAdClosed()
            // callback.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    showInterstitial();
                    finish();
                }

            });
        } else if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);



        facebookAdView = new com.facebook.ads.AdView(this,AppConfig.apiKeyTwo, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        bannerContainer.addView(facebookAdView);
        facebookAdView.loadAd();

        adContainer = (LinearLayout) findViewById(R.id.admobbanner_container);
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(AdSize.a);
        adView.setAdUnitId(AppConfig.adUnitId);

        adContainer.addView(adView);
        // Built once and reused by the fallback request in the Facebook banner's onError.
        AdRequest adRequest = new AdRequest.Builder()
                .a();

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adContainer.setVisibility(View.GONE);
            }
        });

        facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                //admob ads load
                adView.loadAd(adRequest);


            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });


        facebookInterstitial = new InterstitialAd(this, AppConfig.apiKeyThree);
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConfig.apiKeyOne);
        AdRequest adRequestIns = new AdRequest.Builder().a();

        // Placeholder listener; onBackPressed replaces it before an ad shows.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

        });

        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                Log.d("FacebookFailed", "onError: ");
                // The only request for the AdMob interstitial.
                interstitialAd.loadAd(adRequestIns);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Finishes the player after the Facebook interstitial closes.
                finish();
            }
        });

        // Until this completes, isAdLoaded is false and back finishes at once.
        facebookInterstitial.loadAd();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The caller must pass a "url" string extra, because Uri.parse needs a non-null string.
        videoUri = Uri.parse(getIntent().getStringExtra("url"));
        videoView = (VideoView) findViewById(R.id.videoplays);
        videoView.setVideoURI(videoUri);
        // Playback begins at once; no controller is attached, so the user cannot pause or seek.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (adView != null) {
            adView.c();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.a();
        }
    }


}
