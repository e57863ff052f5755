/*
 * Shows a two-column grid of video thumbnails loaded as JSON from the address in
 * AppConfig.shareText, with banner and interstitial ads around it. The activity listens to the
 * "sad" node of the Firebase Realtime Database. A string value there replaces that address and
 * calls loadVideos, which clears and refills the videos list shared with TrendAdapter.
 * progressBar, swipeRefreshLayout and adapter are used by the Volley callbacks, so onCreate sets
 * them before any request is sent. Facebook banner and interstitial load first, with AdMob
 * requested only from their error callbacks. onBackPressed shows an available interstitial and
 * lets its close callback finish the screen.
 */
package com.rallalio.spoos;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class VideolistSad extends AppCompatActivity implements ValueEventListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progressBar;
    /**
     * AdMob banner placed in admobBannerContainer but requested only after the Facebook banner
     * errors. The lifecycle methods call it only when it is non-null.
     */
    private com.google.android.gms.ads.AdView adView;
    /**
     * Set to GONE if the AdMob banner fails to load.
     */
    LinearLayout admobBannerContainer;
    FirebaseDatabase database;
    private DatabaseReference rootReference;
    /**
     * The "sad" child, kept so onDestroy can remove the listener.
     */
    private DatabaseReference videoReference;
    private com.facebook.ads.AdView facebookAdView;
    RecyclerView recyclerView;
    TrendAdapter adapter;
    /**
     * Loaded in onCreate; when dismissed it finishes the activity.
     */
    private InterstitialAd facebookInterstitial;
    /**
     * This list is handed to TrendAdapter in onCreate. Each answer of loadVideos replaces what it
     * holds, so no load doubles the rows.
     */
    List<VideoItem> videos = new ArrayList<>();
    final Context context = this;
    /**
     * AdMob interstitial, loaded only from the Facebook interstitial's onError.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Fetches the feed at AppConfig.shareText and replaces the list with one VideoItem per entry
     * of its "data" array. With no connection it shows the exit dialog instead and sends no
     * request.
     */
    private void loadVideos() {
        // The check runs on every call, so a refresh or database change while offline shows the
        // exit dialog and sends nothing.
        if (!isNetworkAvailable(getApplicationContext())) {
            buildNoInternetDialog(this).show();
        } else {

            // Hidden again by both the success and the error listener, which also stop the swipe
            // spinner.
            progressBar.setVisibility(View.VISIBLE);
            // The address is read now, so a value just written by onDataChange is fetched. Volley
            // calls both listeners on the main thread, which the view and adapter calls need.
            Volley.newRequestQueue(this.getApplicationContext()).add(new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, AppConfig.shareText, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            Log.d("data", "onResponse: " + response);
                            // Loads from onCreate or onDataChange keep the old rows on screen
                            // until this clear. Notifying the whole set first resets the adapter's
                            // count to zero before rows are added back.
                            videos.clear();
                            adapter.notifyDataSetChanged();
                            try {
                                // Without a "data" array this throws JSONException, handled below,
                                // and the grid stays empty.
                                JSONArray val = response.getJSONArray("data");

                                for (int i = 0; i < val.length(); i++) {

                                    // A per-entry try: an entry without "img" or "vid" is dropped
                                    // and the rest still load. For example, three entries with the
                                    // middle one lacking "vid" yield items at positions 0 and 1.
                                    try {
                                        JSONObject vid = val.getJSONObject(i);

                                        VideoItem videoItem = new VideoItem(vid.getString("img"), vid.getString("vid"));
                                        videos.add(videoItem);
                                        // Appended at the end, so the new position is size minus
                                        // one, e.g. 4 after the fifth add.
                                        adapter.notifyItemInserted(videos.size() - 1);
                                    } catch (Exception ex) {
                                        System.out.println(ex.getMessage());
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The list is left as it was: empty after a swipe refresh, otherwise the last
                    // good rows.
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefreshLayout.setRefreshing(false);

                }
            }));
        }
    }

    /**
     * Used only inside the close listener set by onBackPressed.
     */
    private void showInterstitial() {
        if (interstitialAd.a()) {
            interstitialAd.b();
        }
    }


    /**
     * Acts only when the value is a non-null string and the key equals "sad". The value becomes the
     * feed address and the list reloads; any other change is ignored.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        String v = (dataSnapshot.getValue(String.class) );
        // The value is checked before the key is compared. A listener attached to child("sad")
        // receives snapshots keyed "sad".
        if (v != null && dataSnapshot.getKey().equals("sad")) {
            // shareText is a static AppConfig field, so this address persists after the activity
            // and is used by every later load.
            AppConfig.shareText= dataSnapshot.getValue(String.class) ;
            // Because Firebase reports the current value as soon as the listener is added, startup
            // can fetch twice: once with the stored address and once with the database value.
            loadVideos();
        }
    }

    /**
     * A cancelled listener leaves the last address in place; nothing reloads.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

    }


    /**
     * Returns true only if the active network is connected or connecting and the Wi-Fi or mobile
     * network is too. For example, a device with only Ethernet active returns false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetwork != null && mobileNetwork
                    .isConnectedOrConnecting())
                    || (wifiNetwork != null && wifiNetwork
                    .isConnectedOrConnecting())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands back the builder for the caller to show. Its "Ok" button finishes the activity, then
     * System.exit(0) ends the process.
     */
    public AlertDialog.Builder buildNoInternetDialog(Context context) {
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
     * Accepts a View so a layout can bind it as a click handler; it behaves like the back key.
     */
    public void goBackact(View view) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Checked in this order: the AdMob interstitial branch, then a loaded Facebook
        // interstitial, else an immediate finish. In both ad branches the finish comes later from
        // an ad callback.
        if (interstitialAd.a()) {
            interstitialAd.b();
            // This replaces the listener set in onCreate. The screen finishes from its onAdClosed()
            // callback, not here.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    showInterstitial();
                    finish();
                }

            });
        } else if (facebookInterstitial.isAdLoaded()) {
            // onInterstitialDismissed, set in onCreate, finishes after this ad closes.
            facebookInterstitial.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        //facebook banner ads
        facebookAdView = new com.facebook.ads.AdView(this,AppConfig.apiKeyTwo, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(facebookAdView);
        facebookAdView.loadAd();

        admobBannerContainer = (LinearLayout) findViewById(R.id.admobbanner_container);
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(AdSize.a);
        adView.setAdUnitId(AppConfig.adUnitId);

        admobBannerContainer.addView(adView);
        // Created once and captured by the Facebook banner's onError listener below.
        AdRequest adRequest = new AdRequest.Builder()
                .a();

        // If the AdMob fallback also fails, its container disappears.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                admobBannerContainer.setVisibility(View.GONE);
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

        // Empty placeholder callbacks; onBackPressed installs the listener that finishes the
        // screen.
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
                // The only place the AdMob interstitial is requested.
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
                // Ends the activity once the Facebook interstitial closes after a back press.
                finish();
            }
        });

        // While this request is pending, isAdLoaded is false and back finishes at once.
        facebookInterstitial.loadAd();


        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        a.a.a.a.b_2 animator = new a.a.a.a.b_2(new OvershootInterpolator(1f));
        recyclerView.setItemAnimator(animator);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter shares the videos list, so changes made in loadVideos reach the grid through
        // the notify calls.
        adapter = new TrendAdapter(this.getApplicationContext(), videos);
        recyclerView.setAdapter(adapter);
          database = FirebaseDatabase.getInstance();
        rootReference = database.getReference();
        videoReference = rootReference.child("sad");
        // The adapter is set above, so the first database value finds the grid ready. Removed
        // again in onDestroy.
        videoReference.addValueEventListener(this);
        // First load with whatever address AppConfig already holds.
        if (!isNetworkAvailable(getApplicationContext())) {
            buildNoInternetDialog(this).show();
        } else {
            loadVideos();
        }


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing immediately blanks the grid while the new request runs.
                videos.clear();
                adapter.notifyDataSetChanged();
                loadVideos();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (videoReference != null) {
            // Stops database changes from calling loadVideos after the activity is gone.
            videoReference.removeEventListener(this);
        }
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
