/*
 * Shows the privacy page in a JavaScript-enabled WebView, with two banner slots and two
 * interstitials. The Facebook banner and Facebook interstitial load first. Their onError callbacks
 * load the Admob banner or Admob interstitial as a fallback, and a failed Admob banner hides its
 * container. onBackPressed shows whichever interstitial is ready and lets that ad's close callback
 * finish the activity. Pause, resume and destroy are forwarded to the ad views.
 */
package com.rallalio.spoos;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PrivacyActivity extends AppCompatActivity {


        LinearLayout admobContainer;
        private AdView admobBanner;
        private com.facebook.ads.AdView facebookBanner;
        private InterstitialAd admobInterstitial;
        private com.facebook.ads.InterstitialAd facebookInterstitial;
        WebView webView;


    final Context activityContext = this;


    /**
     * Calls b() only when a() returns true; used from the onAdClosed() listener that onBackPressed
     * installs.
     */
    private void showAdmobInterstitial() {
        if (admobInterstitial.a()) {
            admobInterstitial.b();
        }
    }

    @Override
    public void onBackPressed() {
        // Admob is checked first, then Facebook; with neither, back just finishes. The listener
        // set here replaces the one from onCreate, so its onAdClosed() finishes the activity.
        if (admobInterstitial.a()) {
            admobInterstitial.b();
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    showAdmobInterstitial();
                    finish();
                }
            });
        } else if (facebookInterstitial.isAdLoaded()) {
            // No finish here; the Facebook listener's onInterstitialDismissed() callback finishes the
            // activity.
            facebookInterstitial.show();
        } else {
            // Neither branch applied, so back finishes without an ad.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_privacy);


            // Facebook Starts

            facebookBanner= new com.facebook.ads.AdView(this, AppConfig.apiKeyTwo, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // Facebook and Admob banners sit in separate containers, so hiding the Admob one on
            // failure leaves the Facebook view in place.
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            adContainer.addView(facebookBanner);
            facebookBanner.loadAd();

            // Admob Starts

            admobContainer = (LinearLayout) findViewById(R.id.admobbanner_container);
            admobBanner = new AdView(this);
            admobBanner.setAdSize(AdSize.a);
            admobBanner.setAdUnitId(AppConfig.adUnitId);
            admobContainer.addView(admobBanner);

            // Captured by the Facebook banner's onError below, so the Admob banner is only
            // requested after the Facebook banner fails.
            AdRequest adRequest = new AdRequest.Builder().a();

            // Controlling listener here to handle cross providers..

            admobBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // Reached only after the fallback also fails, leaving no visible Admob slot.
                    admobContainer.setVisibility(View.GONE);
                }
            });

            facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    admobBanner.loadAd(adRequest);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // Uses AppConfig.apiKeyThree; the Admob interstitial below uses AppConfig.apiKeyOne,
            // which MainActivity fills from its config response.
            facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AppConfig.apiKeyThree);

            // Set up before facebookInterstitial.loadAd() below, because the Facebook error callback
            // loads it and needs the field set.
            admobInterstitial = new InterstitialAd(this);
            admobInterstitial.setAdUnitId(AppConfig.apiKeyOne);
            AdRequest interstitialRequest = new AdRequest.Builder().a();

            // This listener has no close handling; onBackPressed replaces it with one that
            // finishes.
            admobInterstitial.setAdListener(new AdListener() {

                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void a() {

                }

            });

            facebookInterstitial.setAdListener(new InterstitialAdListener() {


                public void onError(Ad ad, AdError error) {
                   Log.d("FacebookFailed", "onError: " );
                   // The Admob interstitial is only requested here, so it loads only after the
                   // Facebook interstitial reports an error.
                   admobInterstitial.loadAd(interstitialRequest);
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                       finish();

                }
            });

       // Called after both interstitial listeners are set, so an early error still reaches the
       // fallback.
       facebookInterstitial.loadAd();

            webView = (WebView) findViewById(R.id.webview);
            // JavaScript is enabled for the fixed privacy URL loaded next.
            webView.getSettings().setJavaScriptEnabled(true);
             webView.loadUrl("https://privacy-policy.example/home");

    }


        @Override
        protected void onDestroy() {
            // Each ad view is released only if it was created.
            if (facebookInterstitial != null)
                facebookInterstitial.destroy();

            if (facebookBanner != null)
                facebookBanner.destroy();

            if (admobBanner != null)
                admobBanner.c();

            super.onDestroy();

        }



        @Override
        public void onPause() {
            // The Admob banner is called before super.onPause() here and after super.onResume()
            // below.
            if (admobBanner != null)
                admobBanner.b();
            super.onPause();

        }

        @Override
        public void onResume() {
            super.onResume();
            if (admobBanner != null)
                admobBanner.a();
        }
}
