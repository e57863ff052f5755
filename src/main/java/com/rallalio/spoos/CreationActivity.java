/*
 * Lists the entries of the FunnySocialVideo folder on external storage in a two-column grid. It
 * also runs a Facebook banner that falls back to an AdMob banner when it errors. Only the Facebook
 * interstitial is requested up front; its onError callback requests the AdMob interstitial
 * instead. Back, from the system key or the backpress image, checks interstitialAd.a() first and
 * then fb_interstitial.isAdLoaded(). When one of these checks passes, the screen closes after that
 * ad is dismissed; when neither does, it closes at once. The lifecycle methods pass pause, resume
 * and destroy on to the ad objects.
 */
package com.rallalio.spoos;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreationActivity extends android.support.v7.app.AppCompatActivity {
    private RecyclerView rv;
    /**
     * Stays null when external storage is not mounted, which is why the listing step in onCreate
     * checks it before reading it.
     */
    File folder;
    List<VideoInfo> items;
    VideoAdapter adapter;
    LinearLayout admobContainer;
    private File[] files;
    private String[] names, paths;
    private ImageView backPressImageView;
    private com.google.android.gms.ads.AdView adView;
    private com.facebook.ads.AdView fb_banner;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InterstitialAd fb_interstitial;

    final Context context=this;

    /**
     * Calls interstitialAd.b() only when interstitialAd.a() returns true. Its one caller is the
     * onAdClosed() callback set in onBackPressed, just before finish().
     */
    private void showInterstitialAd() {
        if (interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    /**
     * Only the last branch closes the screen directly. The first closes it from the listener's
     * onAdClosed() callback, and the second from fb_interstitial's onInterstitialDismissed().
     */
    @Override
    public void onBackPressed() {
        // interstitialAd is checked before fb_interstitial, so when both checks would pass, only
        // interstitialAd is used.
        if (interstitialAd.a())
        {
            interstitialAd.b();
            // This listener replaces any earlier one on interstitialAd, so on this path finish()
            // runs only when onAdClosed() fires.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Because this runs before finish(), interstitialAd.b() runs again whenever
                    // interstitialAd.a() still returns true at that moment.
                    showInterstitialAd();
                    finish();
                }
            });
        } else if (fb_interstitial.isAdLoaded()) {
               // There is no finish() here; onInterstitialDismissed() in the listener set in onCreate
               // closes the screen.
               fb_interstitial.show();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        // The Facebook banner is added and loaded at once. The AdMob banner below is only built
        // and attached here; it is loaded from the Facebook banner's onError callback.
        this.fb_banner = new com.facebook.ads.AdView(this, AppConfig.apiKeyTwo, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(this.fb_banner);
        this.fb_banner.loadAd();

        admobContainer = findViewById(R.id.admobbanner_container);
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(AdSize.a);
        adView.setAdUnitId(AppConfig.adUnitId);
        admobContainer.addView(adView);


        // Declared final so the anonymous Facebook banner listener can capture it.
        final AdRequest adRequest_admob = new AdRequest.Builder().a();
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Hides only admobbanner_container when the fallback banner fails;
                // banner_container is left as it is.
                admobContainer.setVisibility(View.GONE);

            }
        });

        this.fb_banner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                // This is the only place the AdMob banner gets a request.
                adView.loadAd(adRequest_admob);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });

        // interstitialAd gets no request in onCreate itself; it is requested only from
        // fb_interstitial's onError below.
        fb_interstitial = new InterstitialAd(this, AppConfig.apiKeyThree);
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);//admob
        interstitialAd.setAdUnitId(AppConfig.apiKeyOne);
        final AdRequest adRequest = new AdRequest.Builder().a();
        // This listener is replaced by the one set in onBackPressed as soon as that branch runs.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() { //admob
            @Override
            public void onAdFailedToLoad(int i) {
            }
            @Override
            public void a() {

            }
        });
        fb_interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                Log.d("FacebookFailed", "onError: ");
                interstitialAd.loadAd(adRequest);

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
                // This dismissal callback is what closes the screen on the fb_interstitial branch
                // of onBackPressed.
                finish();
            }
        });



        // A single load request is made. Nothing here reloads it after dismissal; an error only
        // hands over to interstitialAd.
        fb_interstitial.loadAd();


        rv = findViewById(R.id.rv_list);
        backPressImageView = (ImageView) findViewById(R.id.backpress);
        backPressImageView.setOnClickListener(new BackPressClickListener(this));
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // this is used to check for external storage if not available diplay error message
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "FunnySocialVideo");  // If the sdcard is available, create the FunnySocialVideo directory
            // The result of mkdirs is not checked. If the folder cannot be created, isDirectory()
            // below returns false and the list stays empty.
            folder.mkdirs();
        }
        items = new ArrayList<>();
        // When storage is not mounted, folder is null, so items stays empty and the grid shows
        // nothing.
        if (folder != null && folder.isDirectory()) {
            files = folder.listFiles();
            // listFiles returns null when the directory cannot be read. An empty array makes the
            // loop below run zero times.
            if (files == null) {
                files = new File[0];
            }
            names = new String[files.length];
            paths = new String[files.length];
            // Every entry is added in the order listFiles returns it, subdirectories included,
            // with no filtering by type.
            for (int i = 0; i < files.length; i++) {  //It will add each file present in the FunnySocialVideo folder to items which is a ArrayList
                VideoInfo item = new VideoInfo(files[i].getAbsolutePath(), files[i].getName()); // VideoInfo stores the file path and name
                items.add(item);
            }
        }
        a.a.a.a.b_2 itemAnimatorAlpha = new a.a.a.a.b_2(new OvershootInterpolator(1f));
        rv.setItemAnimator(itemAnimatorAlpha);
        // The 2 sets the grid to two columns.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        // items is filled before the adapter is created, so the adapter sees the full list without
        // a later change notification.
        adapter = new VideoAdapter(getApplicationContext(), items);
        rv.setAdapter(adapter);
    }

    /**
     * Releases both Facebook ad objects, then calls adView.c(), all before super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        if (fb_interstitial != null)
            fb_interstitial.destroy();
        if (fb_banner != null)
            fb_banner.destroy();
        if (adView!=null)
            adView.c();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // adView.b() runs before super.onPause(), and adView.a() runs after super.onResume(), so
        // the ad view is paused and resumed inside the activity's own lifecycle.
        if (adView!=null)
            adView.b();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView!=null)
            adView.a();
    }

    /**
     * Sends taps on the backpress image to onBackPressed, so a tap gets the same
     * interstitial-then-close handling as the system Back key.
     */
    class BackPressClickListener implements View.OnClickListener {
        final CreationActivity activity;

        BackPressClickListener(CreationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }

    }

}
