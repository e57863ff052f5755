/*
 * A menu screen with three CircularProgressButtons; each animates, counts the click, and about
 * 2000 ms later opens its own list screen (Videolist, VideolistRom or VideolistSad). The three
 * listener classes share one shape. onClick posts an open runnable to a main-thread Handler and
 * updates a click count kept in the activity's preferences under "count_key" and mirrored in
 * AppConfig.loadAttempts. When that count reaches 1, it starts a thread that posts an empty
 * runnable after 3000 ms. Banners follow a Facebook-first, Admob-on-error scheme, and back returns
 * to Main2Activity in a new task.
 */
package com.rallalio.spoos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class StartActivity extends AppCompatActivity {
    /**
     * Read by the nested listener classes through their activity reference to start and revert the
     * animations.
     */
    CircularProgressButton funButton,romButton,sadButton;
    private AdView admobBanner;
    LinearLayout admobContainer;

    private com.facebook.ads.AdView facebookBanner;

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        Intent intent = new Intent(this, Main2Activity.class);
        // CLEAR_TASK with NEW_TASK clears this task, so Main2Activity starts as the root of a
        // fresh one and back from it does not come here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip);

        // Facebook Starts

        facebookBanner = new com.facebook.ads.AdView(this, AppConfig.apiKeyTwo, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(facebookBanner);
        facebookBanner.loadAd();

        // Admob Starts

        admobContainer = (LinearLayout) findViewById(R.id.admobbanner_container);
        admobBanner = new AdView(this);
        admobBanner.setAdSize(AdSize.c);
        admobBanner.setAdUnitId(AppConfig.adUnitId);
        admobContainer.addView(admobBanner);

        // Captured by the Facebook banner's onError, so the Admob banner only loads after Facebook
        // fails.
        AdRequest adRequest = new AdRequest.Builder().a();

        // Controlling listener here to handle cross providers..

        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

                // Hides the slot once the Admob fallback also fails.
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

        funButton=(CircularProgressButton)findViewById(R.id.btn_fun);
        // Each listener keeps the activity so its runnables can reach the buttons and start
        // screens.
        funButton.setOnClickListener(new FunClickListener(this));

        romButton=(CircularProgressButton)findViewById(R.id.btn_rom);
        romButton.setOnClickListener(new RomClickListener(this));

        sadButton=(CircularProgressButton)findViewById(R.id.btn_sad);
        sadButton.setOnClickListener(new SadClickListener(this));


    }

    @Override
    protected void onDestroy() {


        // Releases both banners if they were created.
        if (facebookBanner != null)
            facebookBanner.destroy();

        if (admobBanner != null)
            admobBanner.c();

        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Called before super.onPause() here and after super.onResume() below.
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



    /**
     * Drives the fun button. RomClickListener and SadClickListener repeat this code with their own
     * button and target screen.
     */
    class FunClickListener implements View.OnClickListener {
        final StartActivity activity;

        FunClickListener(StartActivity activity) {
            this.activity = activity;
        }

        /**
         * Set only on the click where the count reaches 1, before AdThread starts, so
         * FunAdDelayRunnable finds it assigned.
         */
        public Handler handler;

        @Override
        public void onClick(View v) {

            // Paired with revertAnimation() in FunOpenRunnable, which runs 2000 ms later on the main
            // thread.
            activity.funButton.startAnimation();

            // Created on the clicking thread, which is the main thread, so the open runnable runs
            // on its looper.
            Handler handler_ = new Handler();
            handler_.postDelayed(new FunOpenRunnable(this), 2000);

            // Mode 0 is MODE_PRIVATE. getPreferences uses a file private to this activity and
            // shared by all three listeners, so one count covers every button.
            SharedPreferences.Editor editor = activity.getPreferences(0).edit();

            // The in-memory AppConfig.loadAttempts is only the fallback when "count_key" has never
            // been written.
            AppConfig.loadAttempts = activity.getPreferences(0).getInt("count_key",AppConfig.loadAttempts);

            // "count_value" keeps the count before this click; for example, a stored 2 gives
            // "count_value" 2, then "count_key" 3.
            editor.putInt("count_value",  AppConfig.loadAttempts);
            editor.apply();
            AppConfig.loadAttempts++;
            activity.getPreferences(0).edit().putInt("count_key", AppConfig.loadAttempts).apply();

            // apply() updates the in-memory preferences at once, so this re-read returns the value
            // just written (3 in the example above).
            AppConfig.loadAttempts = activity.getPreferences(0).getInt("count_key",AppConfig.loadAttempts);
            System.out.println("jordan-" + AppConfig.loadAttempts);


            // True only when the count after incrementing is 1, for example on the first click
            // with no stored "count_key" and AppConfig.loadAttempts at 0. Each click stores the
            // raised count, so later clicks see larger values.
            if(AppConfig.loadAttempts==1)
            {

                // Created on the main thread so the background AdThread can post to the main
                // looper through it.
                handler = new Handler();
                Thread adThread = new Thread(new FunAdDelayRunnable(this));
                adThread.setName("AdThread");
                adThread.start();
            }
        }


        class FunAdDelayRunnable implements Runnable {

            final FunClickListener parent;

            FunAdDelayRunnable(FunClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                // Runs on AdThread but only schedules; the posted runnable runs on the main thread
                // 3000 ms later and has an empty body.
                this.parent.handler.postDelayed(new FunAdNoopRunnable(this), 3000L);
            }
            class FunAdNoopRunnable implements Runnable {
                final FunAdDelayRunnable parent;

                FunAdNoopRunnable(FunAdDelayRunnable parent) {
                    this.parent = parent;
                }

                @Override
                public void run() {

                }
            }

        }

        class FunOpenRunnable implements Runnable {

            final FunClickListener parent;

            FunOpenRunnable(FunClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                // Reverts before starting Videolist; this activity is not finished, so back from
                // the list returns here.
                this.parent.activity.funButton.revertAnimation();


                Intent intent = new Intent(this.parent.activity, Videolist.class);
                this.parent.activity.startActivity(intent);
            }
        }

    }


    /**
     * Same flow as FunClickListener with romButton and VideolistRom, sharing the same "count_key"
     * counter.
     */
    class RomClickListener implements View.OnClickListener {
        final StartActivity activity;

        RomClickListener(StartActivity activity) {
            this.activity = activity;
        }

        public Handler handler;


        @Override
        public void onClick(View v) {

            activity.romButton.startAnimation();

            Handler handler_ = new Handler();
            handler_.postDelayed(new RomOpenRunnable(this), 2000);

            SharedPreferences.Editor editor = activity.getPreferences(0).edit();

            AppConfig.loadAttempts = activity.getPreferences(0).getInt("count_key",AppConfig.loadAttempts);

            editor.putInt("count_value",  AppConfig.loadAttempts);
            editor.apply();
            AppConfig.loadAttempts++;
            activity.getPreferences(0).edit().putInt("count_key", AppConfig.loadAttempts).apply();

            AppConfig.loadAttempts = activity.getPreferences(0).getInt("count_key",AppConfig.loadAttempts);
            System.out.println("jordan-" + AppConfig.loadAttempts);


            // As in FunClickListener, true only on the click that brings the shared count to 1.
            if(AppConfig.loadAttempts==1)
            {


                handler = new Handler();
                Thread adThread = new Thread(new RomAdDelayRunnable(this));
                adThread.setName("AdThread");
                adThread.start();
            }
        }


        class RomAdDelayRunnable implements Runnable {

            final RomClickListener parent;

            RomAdDelayRunnable(RomClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                // Posts an empty runnable to the main looper after 3000 ms.
                this.parent.handler.postDelayed(new RomAdNoopRunnable(this), 3000L);
            }
            class RomAdNoopRunnable implements Runnable {
                final RomAdDelayRunnable parent;

                RomAdNoopRunnable(RomAdDelayRunnable parent) {
                    this.parent = parent;
                }

                @Override
                public void run() {

                }
            }

        }

        class RomOpenRunnable implements Runnable {

            final RomClickListener parent;

            RomOpenRunnable(RomClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                this.parent.activity.romButton.revertAnimation();


                // This activity stays on the back stack under VideolistRom.
                Intent intent = new Intent(this.parent.activity, VideolistRom.class);
                this.parent.activity.startActivity(intent);
            }
        }

    }



    /**
     * Same flow as FunClickListener with sadButton and VideolistSad; all three buttons advance the
     * one counter.
     */
    class SadClickListener implements View.OnClickListener {
        final StartActivity activity;

        SadClickListener(StartActivity activity) {
            this.activity = activity;
        }

        public Handler handler;


        @Override
        public void onClick(View v) {

            activity.sadButton.startAnimation();

            Handler handler_ = new Handler();
            handler_.postDelayed(new SadOpenRunnable(this), 2000);

            SharedPreferences.Editor editor = activity.getPreferences(0).edit();

            AppConfig.loadAttempts = activity.getPreferences(0).getInt("count_key",AppConfig.loadAttempts);

            editor.putInt("count_value",  AppConfig.loadAttempts);
            editor.apply();
            AppConfig.loadAttempts++;
            activity.getPreferences(0).edit().putInt("count_key", AppConfig.loadAttempts).apply();

            AppConfig.loadAttempts = activity.getPreferences(0).getInt("count_key",AppConfig.loadAttempts);
            System.out.println("jordan-" + AppConfig.loadAttempts);


            // True only on the click that brings the shared count to 1, whichever button made the
            // earlier clicks.
            if(AppConfig.loadAttempts==1)
            {


                handler = new Handler();
                Thread adThread = new Thread(new SadAdDelayRunnable(this));
                adThread.setName("AdThread");
                adThread.start();
            }
        }


        class SadAdDelayRunnable implements Runnable {

            final SadClickListener parent;

            SadAdDelayRunnable(SadClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                // Posts an empty runnable to the main looper after 3000 ms, as in the other two
                // listeners.
                this.parent.handler.postDelayed(new SadAdNoopRunnable(this), 3000L);
            }
            class SadAdNoopRunnable implements Runnable {
                final SadAdDelayRunnable parent;

                SadAdNoopRunnable(SadAdDelayRunnable parent) {
                    this.parent = parent;
                }

                @Override
                public void run() {

                }
            }

        }

        class SadOpenRunnable implements Runnable {

            final SadClickListener parent;

            SadOpenRunnable(SadClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                this.parent.activity.sadButton.revertAnimation();


                // Started after the animation is reverted; this activity remains beneath
                // VideolistSad.
                Intent intent = new Intent(this.parent.activity, VideolistSad.class);
                this.parent.activity.startActivity(intent);
            }
        }

    }

}
