/*
 * Shows a two-column grid of video entries fetched as JSON from the feed URL held in
 * AppConfig.appLink. That URL comes from the "funn" child in Firebase Realtime Database. This
 * activity listens to that node, and each value it receives overwrites AppConfig.appLink and
 * reloads the feed. onCreate also starts one load with whatever the field already holds.
 * loadVideos checks connectivity, sends a Volley GET and refills the videos list one entry at a
 * time; pull-to-refresh clears the list and calls it again.
 */
package com.rallalio.spoos;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Videolist extends AppCompatActivity implements ValueEventListener {


    RecyclerView recyclerView;
    TrendAdapter adapter;
    /**
     * Created in the constructor, so it exists before onCreate passes this same object to
     * TrendAdapter. Every change made here is followed by a notify call on adapter.
     */
    List<VideoItem> videos;
    ProgressBar progressBar;

    private com.facebook.ads.AdView facebookBanner;
    private com.google.android.gms.ads.AdView adMobBanner;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private InterstitialAd facebookInterstitial;
    /**
     * Holds the AdMob banner and is set to GONE if that banner fails to load.
     */
    LinearLayout adContainer;

    private SwipeRefreshLayout swipeRefresh;
    FirebaseDatabase database;
    private DatabaseReference rootRef;
    /**
     * Kept as a field so onDestroy can remove the listener from the same reference it was added
     * to.
     */
    private DatabaseReference funnyRef;
    final Context context = this;

    public Videolist() {
        videos = new ArrayList<>();
    }

    /**
     * Expects {"data":[{"img":...,"vid":...}, ...]}. An entry missing either key is skipped and
     * the loop goes on. Each answer replaces what videos held, so no load doubles the rows.
     */
    private void loadVideos() {

        // When offline, nothing is requested and the no-internet dialog appears instead; its Ok
        // button ends the app.
        if (isNetworkAvailable(getApplicationContext())) {

            progressBar.setVisibility(View.VISIBLE);
            String url = AppConfig.appLink;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Both callbacks stop the centre spinner and the swipe indicator, so either
                    // outcome ends a pull-to-refresh.
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);

                    Log.d("data", "onResponse: " + response);
                    videos.clear();
                    adapter.notifyDataSetChanged();
                    try {
                        // A response without a "data" array throws here, which leaves the list
                        // empty.
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject o = array.getJSONObject(i);
                                VideoItem item = new VideoItem(
                                        o.getString("img"),
                                        o.getString("vid")
                                );
                                videos.add(item);
                                // Each row is announced at its new last position, so the item
                                // animator set in onCreate animates the rows one by one. For
                                // example, a bad second entry out of three leaves rows at
                                // positions 0 and 1.
                                adapter.notifyItemInserted(videos.size() - 1);
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the list is left as it is, which after onRefresh
                    // means empty.
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);

                }
            });
            // A new request queue is built for each load.
            Volley.newRequestQueue(this).add(request);
        } else {
            buildNoInternetDialog(this).show();
        }
    }

    /**
     * Calls b() only when a() returns true; it runs from the onAdClosed listener in onBackPressed,
     * just before finish().
     */
    private void closeAdMobInterstitial() {
        if (adMobInterstitial.a()) {
            adMobInterstitial.b();
        }
    }

    // The "funn" node holds the URL of the video feed
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A null value, as when the node is absent, is ignored. The key check then accepts only
        // the "funn" node this listener is registered on.
        if (dataSnapshot.getValue(String.class) != null) {
            String string = dataSnapshot.getKey();
            if (string.equals("funn")) {
                // AppConfig.appLink is a static field, so every later load, including
                // pull-to-refresh, uses the newest URL.
                AppConfig.appLink = dataSnapshot.getValue(String.class);
                loadVideos();
            }
        }
    }

    /**
     * A cancelled listener is ignored; the feed keeps the last URL it had.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * Returns true only when an active network is connected or connecting and the Wi-Fi or mobile
     * network is as well. For example, an active Ethernet-only link returns false because neither
     * typed lookup passes the check.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            android.net.NetworkInfo wifi = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return mobile != null && mobile.isConnectedOrConnecting() || wifi != null && wifi.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Returns a builder rather than a dialog, so each caller calls show(). Ok dismisses the
     * dialog, finishes this activity and then ends the whole process with System.exit(0).
     */
    public AlertDialog.Builder buildNoInternetDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });
        return builder;
    }

    /**
     * Sends a tap on this view through onBackPressed, so it gets the same interstitial check as
     * the system back key.
     */
    public void goBackact(View view) {
        onBackPressed();
    }

    /**
     * The AdMob interstitial is checked first, then the Facebook one, and the activity finishes at
     * once only when neither applies. After b(), the listener is replaced so that closing the ad
     * finishes the activity. The Facebook branch relies on the onInterstitialDismissed callback
     * set in onCreate.
     */
    @Override
    public void onBackPressed() {
        if (adMobInterstitial.a()) {
            adMobInterstitial.b();
            adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    closeAdMobInterstitial();
                    finish();
                }
            });
        } else if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else {
            finish();
        }
    }


    /**
     * Sets up the views and ads, registers for the feed URL, builds the grid, then starts the
     * first load or shows the offline dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        getSupportActionBar().hide();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        adContainer = (LinearLayout) findViewById(R.id.admobbanner_container);
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdSize(AdSize.a);
        adMobBanner.setAdUnitId(AppConfig.adUnitId);
        adContainer.addView(adMobBanner);

        final AdRequest adRequest = new AdRequest.Builder()
                .a();
        // Only the Facebook banner is requested here; the AdMob banner is loaded from the Facebook
        // onError callback below.
        facebookBanner = new com.facebook.ads.AdView(Videolist.this, AppConfig.apiKeyTwo, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(facebookBanner);
        facebookBanner.loadAd();

        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adContainer.setVisibility(View.GONE);
            }
        });


        // When the Facebook banner fails, fall back to the AdMob banner
        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adMobBanner.loadAd(adRequest);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });




        // The Facebook interstitial loads at the end of this block, and the AdMob one loads only
        // from the Facebook onError callback, using ad3Request.
        facebookInterstitial = new InterstitialAd(Videolist.this, AppConfig.apiKeyThree);

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AppConfig.apiKeyOne);

        final AdRequest ad3Request = new AdRequest.Builder()
                .a();
        // This listener does nothing; onBackPressed replaces it with one that finishes the
        // activity.
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void a() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }
        });



        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FacebookFailed", "onError: ");
                adMobInterstitial.loadAd(ad3Request);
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

        facebookInterstitial.loadAd();

        database = FirebaseDatabase.getInstance();
        rootRef = database.getReference();
        funnyRef = rootRef.child("funn");

        // This activity is the ValueEventListener for "funn", so onDataChange can replace the feed
        // URL after the load started below. onDestroy removes it, so a closed or recreated list
        // no longer reloads.
        funnyRef.addValueEventListener(this);

        recyclerView = findViewById(R.id.rv_list);

        a.a.a.a.b_2 slugItemAnimator = new a.a.a.a.b_2(new OvershootInterpolator(1));
        recyclerView.setItemAnimator(slugItemAnimator);

        // Two columns; the adapter gets the application context and the same videos list object.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new TrendAdapter(getApplicationContext(), videos);
        recyclerView.setAdapter(adapter);

        // Being offline at start only shows the dialog. The Firebase listener is already attached
        // and may still call loadVideos, which checks connectivity again.
        if (!isNetworkAvailable(getApplicationContext())) {
            buildNoInternetDialog(this).show();
        } else {
            loadVideos();
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the load empties the grid during a refresh, and the response
                // clears it again before refilling.
                videos.clear();
                adapter.notifyDataSetChanged();
                loadVideos();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (funnyRef != null) {
            funnyRef.removeEventListener(this);
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        if (adMobBanner != null) {
            adMobBanner.c();
        }

        super.onDestroy();
    }

    /**
     * b() is called on the AdMob banner before the superclass pause, and onResume calls a() after
     * the superclass resume, so the two calls mirror each other.
     */
    @Override
    public void onPause() {
        if (adMobBanner != null) {
            adMobBanner.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adMobBanner != null) {
            adMobBanner.a();
        }
    }


}
