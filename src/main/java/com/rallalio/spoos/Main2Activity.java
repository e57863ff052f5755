/*
 * Home screen. It shows promoted apps in a four-column staggered grid, filled from JSON fetched
 * from AppConfig.dataUrl by a background task, plus five menu tiles and the same
 * Facebook-banner-then-AdMob fallback as the creation screen. A Firebase Realtime Database
 * listener on "redirek" writes its value into AppConfig.appTitle. fetchRedirectUrl then uses that
 * value as the URL of a Volley GET. Each "lowup" entry in the reply either opens StartActivity or
 * shows a non-cancelable install dialog. fetchRedirectUrl is reached in three ways: after an
 * interstitial is dismissed while clickCount is 0, from goFunnVideo when neither interstitial
 * passes its check, and from the start tile once storage write permission is granted. The two
 * interstitials reload each other after every close or failure.
 */
package com.rallalio.spoos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class Main2Activity extends android.support.v7.app.AppCompatActivity implements ValueEventListener {
    LinearLayout albumLayout,rateLayout,privacyLayout,moreAppLayout,startLayout;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InterstitialAd fb_interstitial;

    private com.google.android.gms.ads.AdView adView;
    private com.facebook.ads.AdView fb_banner;
    LinearLayout admobContainer;
    /**
     * In this file it starts at 0 and is only ever set to 0, by goFunnVideo. It gates
     * fetchRedirectUrl in both interstitial dismiss callbacks.
     */
    public int clickCount=0;

    private RecyclerView recyclerView;
    private GridAdapter adapter;
    /**
     * Written by parseApps on the background thread and read by onPostExecute on the UI thread.
     */
    private List<GridItem> apps;

    com.google.firebase.database.FirebaseDatabase database;
    private com.google.firebase.database.DatabaseReference databaseRef,redirectRef;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

   @Override
    public void onBackPressed() {
       // context is the field declared further down. It is set to this when the activity is
       // constructed, so it is ready before any Back press.
       AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Glad to see you like this App!");
        builder.setMessage("Your feedback is always welcome, we would really appreciate you reviewing us.");

        builder.setPositiveButton("RATE NOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Tries the market scheme first. If no app handles it, startActivity
                        // throws ActivityNotFoundException and the web store page is opened
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
            }
        });

        builder.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(context,"i wanna stay on this page",Toast.LENGTH_LONG).show();
                // Only dismisses the dialog; the activity stays open.
                dialog.cancel();
            }
        });

        builder.setNeutralButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(context,"Yes i wanna exit",Toast.LENGTH_LONG).show();
                // EXIT shows the toast and then finishes this activity.
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_second);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

         this.fb_banner = new com.facebook.ads.AdView(this, AppConfig.apiKeyTwo, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
         LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(this.fb_banner);
        this.fb_banner.loadAd();

        admobContainer = findViewById(R.id.admobbanner_container);
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(AdSize.c);
        adView.setAdUnitId(AppConfig.adUnitId);
        admobContainer.addView(adView);


        final AdRequest adRequest_admob = new AdRequest.Builder().a();
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                admobContainer.setVisibility(View.GONE);

            }
        });

        this.fb_banner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                // This is the AdMob banner's only request; it is made only when the Facebook
                // banner errors.
                adView.loadAd(adRequest_admob);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });


        database = com.google.firebase.database.FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        redirectRef = databaseRef.child("redirek");
        // This activity is the listener, so the callbacks onDataChange and onCancelled below
        // receive the "redirek" updates.
        redirectRef.addValueEventListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Four columns, laid out vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setHasFixedSize(true);
        // The task runs off the UI thread. The recycler view has no adapter until onPostExecute
        // succeeds.
        new Main2Activity.FetchTask().execute(AppConfig.dataUrl);

        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = prefs.edit();
        connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        albumLayout = findViewById(R.id.ll_album);
        rateLayout = findViewById(R.id.ll_rate);
        privacyLayout = findViewById(R.id.ll_privacy);
        moreAppLayout = findViewById(R.id.ll_moreapp);
        startLayout = findViewById(R.id.ll_start);

        albumLayout.setOnClickListener(new CreationClickListener());
        rateLayout.setOnClickListener(new RateClickListener());
        privacyLayout.setOnClickListener(new PrivacyClickListener());
        // This tile opens the share chooser from ShareClickListener.
        moreAppLayout.setOnClickListener(new ShareClickListener());
        // This tile goes through the storage permission check, which leads to fetchRedirectUrl.
        startLayout.setOnClickListener(new PermissionClickListener());

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this); //admob
        interstitialAd.setAdUnitId(AppConfig.apiKeyOne);
        // Declared final so the Facebook listener below can reuse it to reload interstitialAd.
        final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().a();
        // interstitialAd gets its first request here. From then on, each interstitial's listener
        // calls the other one, so the two take turns. fb_interstitial.loadAd() is called only from
        // these callbacks.
        interstitialAd.loadAd(adRequest);

        fb_interstitial = new InterstitialAd(this, AppConfig.apiKeyThree);
                       interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() { //admob
                           @Override
                           public void onAdFailedToLoad(int i) {
                               // When the AdMob load fails, the turn passes straight to the
                               // Facebook interstitial.
                               fb_interstitial.loadAd();
                           }
                           @Override
                           public void a() {

                           }
                           @Override
                           public void onAdClosed() {
                               super.onAdClosed();
                               if (clickCount==0) {
                                   fetchRedirectUrl();
                               }
                               // After the AdMob ad closes, the Facebook one is requested, so the
                               // next goFunnVideo call can show it.
                               fb_interstitial.loadAd();



                           }

                       });
                fb_interstitial.setAdListener(new InterstitialAdListener() { //facebook
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                // Only logs. Unlike interstitialAd's failure callback, this one requests nothing,
                // so the alternation stops here until something else loads an ad.
                Log.d("FacebookFailed", "onError: ");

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
                // As in interstitialAd's onAdClosed() callback: fetch the redirect only while
                // clickCount is 0, then hand back to interstitialAd.
                if (clickCount==0) {
                    fetchRedirectUrl();
                }
                interstitialAd.loadAd(adRequest);
            }
        });

    }

    /**
     * Called from doInBackground, so it runs off the UI thread and sets apps before onPostExecute
     * reads it. Each call starts a new list; content that is not JSON leaves apps null.
     */
    private void parseApps(String content) {
        try {
            // Malformed text throws JSONException and sets apps to null. If "appdata" is missing,
            // optJSONArray returns null and array.length() throws a NullPointerException instead.
            // That exception reaches doInBackground's catch, which returns 0.
            JSONObject obj = new JSONObject(content);
            JSONArray array = obj.optJSONArray("appdata");
            apps = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                GridItem item = new GridItem();
                // optString returns an empty string for a missing key, so entries with missing
                // fields are still added.
                item.setDescription(o.optString("app_name"));
                item.setImageUrl(o.optString("app_image"));
                item.setLink(o.optString("app_link"));
                apps.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            apps = null;
        }
    }

    /**
     * Calls interstitialAd.b() only when interstitialAd.a() returns true. goFunnVideo has already
     * made the same check before calling this.
     */
    private void showAdmobInterstitial() {
        if (interstitialAd.a()) {
            interstitialAd.b();
        }
    }
    /**
     * Creates a new request queue on every call and GETs whatever URL AppConfig.appTitle holds at
     * that moment. Network errors are dropped by the empty error listener.
     */
    private void fetchRedirectUrl() {
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, AppConfig.appTitle,
                null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If "lowup" is missing, or an entry lacks "text", "title" or "package", the
                    // JSONException is caught and the rest of the reply is ignored.
                    JSONArray jsonArray = response.getJSONArray("lowup");
                    // The loop does not stop after a match. Every "0" or "1" entry is acted on in
                    // order, so several entries can start several activities or dialogs.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String isCheck = object.getString("text");
                        Log.d("isCheck", "onResponse: " + isCheck);
                        // Any text other than "0" or "1" is only logged.
                        if (isCheck.equals("0")) {
                            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                            startActivity(intent);
                            // Finishing after the start removes this screen from the back stack.
                            finish();
                        } else if (isCheck.equals("1")) {
                            Log.d("1Log", "onResponse: " + isCheck);
                            String title = object.getString("title");
                            final String appPackage = object.getString("package");
                            showInstallDialog(appPackage, title);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }
    /**
     * A new value affects only later fetchRedirectUrl calls; a request already queued keeps its
     * URL.
     */
    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // AppConfig.appTitle is changed only for a non-null String value whose key equals
        // "redirek".
        if (dataSnapshot.getValue(String.class) != null && dataSnapshot.getKey().equals("redirek")) {
            AppConfig.appTitle = dataSnapshot.getValue(String.class);
        }
    }

    /**
     * On cancellation AppConfig.appTitle keeps the last value written by onDataChange.
     */
    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

    }

    /**
     * Not cancelable and has a single button, so Back cannot dismiss it. The only way out is
     * INSTALL NOW, which opens the store page for appPackage and finishes this activity.
     */
    public void showInstallDialog(final String appPackage, String title) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Funny Video Tik Tok");
        builder.setMessage(title);
        builder.setCancelable(false);

       builder.setPositiveButton("INSTALL NOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                    finish();
                } catch (android.content.ActivityNotFoundException  anfe) {
                    // Runs only when no app handles the market link. If this intent also has no
                    // handler, its exception is not caught here.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
                    finish();
                }
            } });
        builder.show();
    }

    /**
     * Returns 1 after an HTTP 200 response has been read and parsed by parseApps, and 0 on any
     * other status, content that is not JSON, or exception.
     */
    public class FetchTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Stays 0 unless the response is HTTP 200 and parseApps leaves apps non-null.
            int result = 0;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                // Connect and read each time out after 10000 ms (10 s); a timeout lands in the
                // catch below and returns 0.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                // Any other status returns 0 without reading the body.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so lines are joined with no separator. This
                        // is harmless for JSON, where newlines are only whitespace.
                        builder.append(line);
                    }
                    reader.close();
                    parseApps(builder.toString());
                    result = apps != null ? 1 : 0;
                }

            } catch (Exception e) {
                // Malformed URLs, I/O failures and the parse's NullPointerException all end here,
                // and the method returns 0.
                Log.d("Main2Activity", "" + e.getLocalizedMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer i) {
            if (i == 1) {
                // Each successful fetch builds a new adapter over the current apps list.
                adapter = new GridAdapter(Main2Activity.this, apps);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                adapter.setListener(new GridClickListener() {
                    @Override
                    public void onItemClick(GridItem item) {
                        try {

                            Log.i(" ==== === URL === ===", item.getLink() + "");

                            // Each item's link is used as a store package id, with the same
                            // market-then-web fallback as the rate buttons.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.getLink())));
                        } catch (android.content.ActivityNotFoundException  anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + item.getLink())));
                        }
                    }
                });
            } else {
                Toast.makeText(Main2Activity.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resets clickCount to 0 so a later dismissal calls fetchRedirectUrl. It then tries
     * interstitialAd, then fb_interstitial, and finally calls fetchRedirectUrl directly, so every
     * path ends in a fetch, either at once or after the ad closes.
     */
    public void goFunnVideo(View view) {
           clickCount=0;


           if (interstitialAd.a())
           {
               showAdmobInterstitial();
           }
           else if (fb_interstitial.isAdLoaded()) {
               fb_interstitial.show();

            }else {
                    fetchRedirectUrl();
            }

    }


    @Override
    protected void onDestroy() {
        // Removing the listener stops "redirek" updates from reaching a destroyed activity.
        if (redirectRef != null)
            redirectRef.removeEventListener(this);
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


    Context context=this;


    /**
     * Request code 777 links this call to onRequestPermissionsResult. If the permission is already
     * granted, it goes straight to fetchRedirectUrl.
     */
    public void checkStoragePermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    777);
        } else {
            Log.d("permit", "onCreate: permit");
            fetchRedirectUrl();

        }

    }

    /**
     * The else branch also handles results with other request codes. Each one calls
     * checkStoragePermission again, which on a grant goes straight to fetchRedirectUrl.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Close the screen if the storage permission was denied
        if (requestCode == 777 && permissions.length == 1 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this,"Please Allow The Permission",Toast.LENGTH_LONG).show();
            finish();

        }

        else {
            Log.d("permit", "onRequestPermissionsResult: success");
            checkStoragePermission();

        }
    }
        class RateClickListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder("market://details?id=").append(getPackageName()).toString()));
            // These flags open the store in a separate document task that is not kept in history.
            // The web fallback below gets none of them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder("http://play.google.com/store/apps/details?id=").append(getPackageName()).toString())));
            }
        }
    }

    class PrivacyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(Main2Activity.this, PrivacyActivity.class));
        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Any exception while building or starting the chooser is swallowed, so a failed share
            // shows nothing.
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareMessage = "Funny Video Social Mediak\nVIEW SAVE PRINT AND SHARE YOUR Funny Video Tik Tok.\n";
                shareMessage = shareMessage + "Funny Video Social Media. "+"\n"+"https://play.google.com/store/apps/details?id=com.rallalio.spoos \n";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Funny Video Social Media");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(sharingIntent, "SELECT"));
            } catch (Exception e) {
            }

        }
    }

    class CreationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens CreationActivity, the grid of files in FunnySocialVideo.
            startActivity(new Intent(Main2Activity.this, CreationActivity.class));

        }
    }
    class PermissionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The start tile only runs the permission check; further navigation depends on the
            // reply in fetchRedirectUrl.
            checkStoragePermission();
        }
    }


}
