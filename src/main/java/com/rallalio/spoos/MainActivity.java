/*
 * Acts as a launch screen that decides when to move on to Main2Activity around an interstitial ad.
 * onCreate creates the interstitial, shows an exit-only dialog when isNetworkAvailable is false,
 * sets an ad-closed listener that opens Main2Activity, and calls loadAdConfig. That method fetches
 * JSON with Volley. Each "mobub" entry with "mobfull" stores the key in AppConfig.apiKeyOne and
 * loads the interstitial on the UI thread, and the first such entry starts a 7000 ms delay thread.
 * The delay thread and the request error listener both end in showInterstitialOnUiThread, which
 * routes to showInterstitialOrNext on the main thread.
 */
package com.rallalio.spoos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    private InterstitialAd interstitialAd;
    /**
     * Only ever set to true, by the response listener, so this activity instance starts at most
     * one delay thread, however many qualifying entries the array holds.
     */
    private boolean timerStarted;


    /**
     * When a() returns false this opens Main2Activity and finishes at once. When it returns true
     * only b() is called, and the shown way off this screen is then the onAdClosed() listener set
     * in onCreate.
     */
    private void showInterstitialOrNext() {
        if (interstitialAd.a()) {
            interstitialAd.b();
        } else {
            Intent start2 = new Intent(getApplicationContext(), Main2Activity.class);
            startActivity(start2);
            finish();
        }
    }

    /**
     * This screen stays put when the response lacks "mobub", or when the array is empty, because
     * no timer is started then. A failed request moves on at once, unless there is no network.
     */
    private void loadAdConfig() {

        // GET with no request body; the listeners below run once the response or error arrives,
        // after onCreate has already returned.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, AppConfig.adIntegrateUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray obj;
                        Log.d("ad==", "onResponse: " + response);
                        try {

                            // A missing or non-array "mobub" throws here and lands in the outer
                            // catch, so the whole response is dropped.
                            obj = response.getJSONArray("mobub");

                            for (int y = 0; y < obj.length(); y++) {
                                JSONObject c = obj.getJSONObject(y);
                                // Per-entry try: an entry lacking "mobfull" is skipped and the
                                // loop goes on. For example, [{}, {"mobfull": k}] skips index 0
                                // and uses index 1 to load the ad and start the timer.
                                try {

                                    AppConfig.apiKeyOne = c.getString("mobfull");

                                    // The runnable reads AppConfig.apiKeyOne when it runs, not
                                    // when posted. runOnUiThread runs it at once when already on
                                    // the main thread, otherwise later, when a later entry may
                                    // already have replaced the key.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            interstitialAd.setAdUnitId(AppConfig.apiKeyOne);
                                            AdRequest adRequest = new AdRequest.Builder().a();
                                            interstitialAd.loadAd(adRequest);
                                        }
                                    });

                                    // Give the interstitial time to load before moving on. Only
                                    // the first entry with "mobfull" starts the timer, so the
                                    // screen moves on once, about 7000 ms later.
                                    if (timerStarted) continue;
                                    timerStarted = true;
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Sleeps on its own thread so the main thread keeps
                                                // drawing during the wait.
                                                sleep(7000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // In finally so the screen still goes through
                                                // showInterstitialOnUiThread if the sleep is
                                                // interrupted.
                                                showInterstitialOnUiThread();
                                            }
                                        }
                                    }.start();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Goes through the same a() check as the timer path, although no ad unit
                        // id was set on this path.
                        if (isNetworkAvailable(MainActivity.this)) {
                            showInterstitialOnUiThread();
                        }
                    }
                });

        // A new request queue is made for each call; loadAdConfig is called once, from onCreate.
        Volley.newRequestQueue(this).add(jsonObjectRequest);

    }

    /**
     * True only when an active network exists, is connected or connecting, and the Wi-Fi or mobile
     * network reports connected or connecting. For example, an active Ethernet link with Wi-Fi and
     * mobile down gives false.
     */
    public boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifiNetwork = connectivity.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetwork = connectivity.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE);
                if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
                        || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the builder unshown; onCreate calls show(). OK dismisses, finishes, and
     * System.exit(0) ends the whole process, not only this activity.
     */
    public AlertDialog.Builder buildNoInternetDialog(Context context) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setTitle("No Internet connection.");
        dialog.setMessage("You have no internet connection");


        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });

        return (dialog);
    }
    /**
     * Lets the sleeping thread and the Volley error listener call in from any thread while
     * showInterstitialOrNext always runs on the main looper.
     */
    public void showInterstitialOnUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showInterstitialOrNext();
                }
            });
        } else {
            showInterstitialOrNext();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before the network check and loadAdConfig because both the listener below and
        // the request callbacks use this field.
        interstitialAd= new InterstitialAd(this);
        boolean isNetworkAvailable = isNetworkAvailable(MainActivity.this);

        // Showing the dialog does not stop onCreate; the config request below is still sent.
        if (!isNetworkAvailable) {
            buildNoInternetDialog(MainActivity.this).show();
        }


        // Closing the ad opens Main2Activity and finishes, the same end state as the false branch
        // of showInterstitialOrNext.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent start2 = new Intent(getApplicationContext(), Main2Activity.class);
                startActivity(start2);
                finish();

            }
        });

        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        loadAdConfig();
    }
}
