/*
 * Streams a video from a remote URL, lets the user save it to a folder on external storage, and
 * then share the saved file with the Instagram, WhatsApp or Facebook app, or with any app.
 * onCreate sets up the player, the ad views and the click listeners. clickDownload starts
 * DownloadTask, whose background step writes the file and, only at the very end, sets fileName.
 * The share buttons read fileName before calling one of the shareTo methods, and each of those has
 * the media scanner index the file and builds the SEND intent in the scan callback. Back presses
 * go through one of two interstitial ads before the activity finishes.
 */
package com.rallalio.spoos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Plays the video whose URL arrives in the "url" intent extra, saves it under saveDirectory and
 * shares the saved copy. fileName stays "" until DownloadTask has saved the whole file; the
 * download button and every share button branch on that.
 */
public class VideoViewActivity extends AppCompatActivity {

    private MediaController mediaController;
    private ProgressBar progressBar;
    public TextView messageView;
    private VideoView videoView;
    /**
     * Read once in onCreate; both the VideoView and DownloadTask use this same string, so the
     * saved file is the one being played.
     */
    public String videoUrl;
    /**
     * shareButton and shareAllButton are looked up from the same view id in onCreate, as are
     * albumView and albumButton. Only shareAllButton, albumButton and the three per-app buttons
     * get click listeners here.
     */
    private ImageView shareAllButton, downloadButton, albumButton, instagramButton, albumButtonWhatsapp, facebookButton, shareButton, backButton, albumView;
    private TextView songName;
    /**
     * Ends with a separator, so saveDirectory + fileName is a full path. It is set in onCreate
     * before any button listener exists.
     */
    private String saveDirectory;
    /**
     * Written on DownloadTask's background thread and read by the click handlers on the main
     * thread.
     */
    private String fileName = "";
    final Context context = this;
    private com.facebook.ads.AdView facebookBanner;
    private com.google.android.gms.ads.AdView adMobBanner;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private InterstitialAd facebookInterstitial;
    /**
     * Holds a tag for the share button tapped last, set just before each shareTo call.
     */
    public String shareSource = "";
    /**
     * Holds the AdMob banner; set to GONE when that banner fails to load, so it takes no space.
     */
    LinearLayout adContainer;


    /**
     * Calls b() only when a() returns true; the onAdClosed listener installed in onBackPressed
     * runs it just before finish().
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitial.a()) {
            adMobInterstitial.b();
        }
    }

    public void shareToAllApps(final String fileTitle, String filePathname) {

        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePathname}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String str, Uri uri) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.SUBJECT", fileTitle);
                intent.putExtra("android.intent.extra.TITLE", fileTitle);
                // The text extra ends with a store link built from this app's own package name, so
                // it stays right under any package id.
                intent.putExtra("android.intent.extra.TEXT", "Funny Video Social Media In PlayStore: \nhttps://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName());
                intent.putExtra("android.intent.extra.STREAM", uri);
                Intent createChooser = Intent.createChooser(intent, "Open With");
                createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(createChooser);
            }
        });

    }

    /**
     * Same scan-then-share flow as shareToAllApps, but setPackage limits the SEND to
     * com.instagram.android, so the chooser offers only that app's targets.
     */
    public void shareToInstagram(final String fileTitle, String filePathname) {

        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePathname}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String str, Uri uri) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.instagram.android");
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.SUBJECT", fileTitle);
                intent.putExtra("android.intent.extra.TITLE", fileTitle);
                intent.putExtra("android.intent.extra.TEXT", "Funny Video Social Media In PlayStore: \nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                intent.putExtra("android.intent.extra.STREAM", uri);
                Intent createChooser = Intent.createChooser(intent, "Open With");
                createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(createChooser);
            }
        });

    }

    /**
     * Same flow with the SEND limited to com.facebook.katana; only the wording of the store-link
     * text differs from the all-apps version.
     */
    public void shareToFacebook(final String fileTitle, String filePathname) {

        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePathname}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String str, Uri uri) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.facebook.katana");
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.SUBJECT", fileTitle);
                intent.putExtra("android.intent.extra.TITLE", fileTitle);
                intent.putExtra("android.intent.extra.TEXT", "Funny Video Social Media App In PlayStore: \nhttps://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName());
                intent.putExtra("android.intent.extra.STREAM", uri);
                Intent createChooser = Intent.createChooser(intent, "Open With");
                createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(createChooser);
            }
        });

    }

    /**
     * A download succeeds at most once per activity. Once DownloadTask has set fileName, further
     * taps only show a toast.
     */
    public void clickDownload(View v) {
        if (!fileName.equals("")) {
            Toast.makeText(this, "File Already Downloaded", Toast.LENGTH_SHORT).show();
        } else {
            // A new DownloadTask is built for each tap because an AsyncTask instance can be
            // executed only once.
            new DownloadTask().execute(videoUrl);
        }
    }

    /**
     * Same scan-then-share flow with the SEND limited to com.whatsapp.
     */
    public void shareToWhatsapp(final String fileTitle, String filePathname) {

        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePathname}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String str, Uri uri) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.whatsapp");
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.SUBJECT", fileTitle);
                intent.putExtra("android.intent.extra.TITLE", fileTitle);
                intent.putExtra("android.intent.extra.TEXT", "Funny Video Social Media App In PlayStore: \nhttps://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName());
                intent.putExtra("android.intent.extra.STREAM", uri);
                Intent createChooser = Intent.createChooser(intent, "Open With");
                createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(createChooser);
            }
        });

    }

    /**
     * Sends a tap on this view through onBackPressed, so it gets the same interstitial check as
     * the system back key.
     */
    public void goBackact(View view) {
        onBackPressed();
    }


    /**
     * The AdMob interstitial is checked first, then the Facebook one; only when neither branch
     * applies does the activity finish here. In the first branch, finishing happens in the
     * listener's onAdClosed() callback. In the second, it happens in the
     * onInterstitialDismissed(Ad) callback set in onCreate.
     */
    @Override
    public void onBackPressed() {
        if (adMobInterstitial.a()) {
            adMobInterstitial.b();
            // This listener replaces the one set in onCreate, and it is installed after b() has
            // been called.
            adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    showAdMobInterstitial();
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
     * Works in a fixed order: ad views and their fallback listeners, then the player, then the
     * save folder, then the button listeners. The share listeners build paths from saveDirectory,
     * which is assigned just before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        getSupportActionBar().hide();

        // The Facebook banner is requested right away. The AdMob banner below is only added to its
        // container; it loads only when the Facebook banner reports an error.
        facebookBanner = new com.facebook.ads.AdView(VideoViewActivity.this, AppConfig.apiKeyTwo, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(facebookBanner);
        facebookBanner.loadAd();

        adContainer = (LinearLayout) findViewById(R.id.admobbanner_container);
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdSize(AdSize.c);
        adMobBanner.setAdUnitId(AppConfig.adUnitId);
        adContainer.addView(adMobBanner);

        final AdRequest adRequest = new AdRequest.Builder()
                .a();
        // If the fallback AdMob banner also fails, its container is removed from the layout.
        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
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


        // The interstitials follow the banner pattern. The Facebook one loads at the end of this
        // block, and the AdMob one loads only from the Facebook onError callback, using its own
        // request ad3Request.
        facebookInterstitial = new InterstitialAd(VideoViewActivity.this, AppConfig.apiKeyThree);

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AppConfig.apiKeyOne);

        final AdRequest ad3Request = new AdRequest.Builder()
                .a();
        // This listener does nothing. onBackPressed replaces it with one that finishes the
        // activity when the ad closes.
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


        // videoUrl must be set before setVideoURI below and before any tap on the download button.
        videoUrl = getIntent().getStringExtra("url");
        videoView = (VideoView) findViewById(R.id.vd_show);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        songName = (TextView) findViewById(R.id.tv_song_name);
        albumView = (ImageView) findViewById(R.id.showmyalbum);
        shareButton = (ImageView) findViewById(R.id.Iv_share);
        backButton = (ImageView) findViewById(R.id.Iv_back);
        shareAllButton = (ImageView) findViewById(R.id.Iv_share);
        messageView = (TextView) findViewById(R.id.showmsg);
        downloadButton = (ImageView) findViewById(R.id.download);
        albumButton = (ImageView) findViewById(R.id.showmyalbum);
        instagramButton = (ImageView) findViewById(R.id.instragramshare);
        albumButtonWhatsapp = (ImageView) findViewById(R.id.whatsappshare);
        facebookButton = (ImageView) findViewById(R.id.facebookshare);

        // Playback streams straight from the remote URL. The spinner and message stay visible
        // until PreparedListener hides them.
        videoView.setVideoURI(Uri.parse(videoUrl));
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();
        videoView.setOnPreparedListener(new PreparedListener(this));

        // The folder sits at the root of external storage, and mkdirs also creates missing
        // parents. If the folder cannot be made, the FileOutputStream in DownloadTask throws and
        // the user sees the failure toast.
        saveDirectory = Environment.getExternalStorageDirectory() + File.separator + "FunnySocialVideo/";
        File f = new File(saveDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }

        // Opening CreationActivity needs no download first, unlike the share buttons.
        albumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CreationActivity.class);
                startActivity(intent);
            }
        });

        // Each share listener keeps the same rule. While fileName is still "" it only shows a
        // toast. Otherwise it shares the exact path DownloadTask wrote: for fileName
        // "Video_cat.mp4" that is saveDirectory + "Video_cat.mp4".
        instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fileName.equals("")) {
                    Toast.makeText(VideoViewActivity.this, "Please Download First", Toast.LENGTH_SHORT).show();
                } else {
                    shareSource = "instragramshare";
                    shareToInstagram("Share Video", saveDirectory + fileName);
                }
            }
        });



        albumButtonWhatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fileName.equals("")) {
                    Toast.makeText(VideoViewActivity.this, "Please Download First", Toast.LENGTH_SHORT).show();
                } else {
                    shareSource = "whatsappshare";
                    shareToWhatsapp("Share Video", saveDirectory + fileName);
                }
            }
        });


        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fileName.equals("")) {
                    Toast.makeText(VideoViewActivity.this, "Please Download First", Toast.LENGTH_SHORT).show();
                } else {
                    shareSource = "facebookshare";
                    shareToFacebook("Share Video", saveDirectory + fileName);
                }
            }
        });


        // shareAllButton resolves to the Iv_share view, so this is the listener that view runs.
        shareAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fileName.equals("")) {
                    Toast.makeText(VideoViewActivity.this, "Please Download First", Toast.LENGTH_SHORT).show();
                } else {
                    shareSource = "AllShare";
                    shareToAllApps("Share Video", saveDirectory + fileName);
                }
            }
        });

    }

    /**
     * Releases the Facebook interstitial and banner and calls c() on the AdMob banner, all before
     * super.onDestroy().
     */
    @Override
    protected void onDestroy() {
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

    /**
     * Holds the activity in a field. Once the VideoView's player is prepared, it hides the loading
     * spinner and the message text so only the video shows.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        final VideoViewActivity activity;

        PreparedListener(VideoViewActivity a) {
            activity = a;
        }

        public void onPrepared(MediaPlayer mediaplayer) {
            Log.e("onPrepared", "onPrepared");
            activity.progressBar.setVisibility(View.GONE);
            activity.messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Background Async Task to download file
     */
    private class DownloadTask extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute on the main thread and used by the progress and result
         * callbacks. It is not cancelable, so the screen stays blocked until the task ends.
         */
        private ProgressDialog progressDialog;

        /**
         * Runs on the background thread. The first connection is opened only to read the content
         * length; url.openStream() then opens a second connection for the bytes. On success it
         * returns "Downloaded at: " plus the full path. Any exception, from a bad URL to a write
         * error, is logged and gives "Something went wrong" with fileName still "".
         */
        protected String downloadFile(String... uri) {
            try {
                URL url = new URL(uri[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                dateFormat.format(new Date());
                // Output stream

                // fileName is set only once the whole file is written, so a failed download can
                // be tried again and nothing is shared before it is complete.
                String name = uri[0].substring(uri[0].lastIndexOf('/') + 1, uri[0].length());
                // The name is the text after the last '/' with a "Video_" prefix: for
                // .../clips/cat.mp4 the file is "Video_cat.mp4". A query string stays part of the
                // name.
                name = "Video_" + name;
                // The same URL always maps to the same file, and FileOutputStream overwrites any
                // earlier copy.
                OutputStream output = new FileOutputStream(saveDirectory + name);

                // Reads go in 1024-byte chunks, and every chunk publishes a percentage, so a large
                // file sends many progress updates.
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 cannot overflow an int. For example,
                    // 1,024,000 of 2,000,000 bytes gives 102,400,000 / 2,000,000 = 51.
                    total += count;
                    // publishing progress update on UI thread
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    Log.d("==", "Progress: " + (int) ((total * 100) / fileLength));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // After this assignment clickDownload only toasts, and the share buttons use
                // saveDirectory + fileName.
                fileName = name;

                return "Downloaded at: " + saveDirectory + fileName;

            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
            }

            return "Something went wrong";
        }

        /**
         * This is the main-thread end of the task for both outcomes. It closes the dialog from
         * onPreExecute and shows whichever message downloadFile returned.
         */
        protected void showDownloadResult(String message) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

        /**
         * Progress travels as strings from publishProgress; parseInt turns "51" back into 51 for
         * the horizontal bar.
         */
        protected void updateDownloadProgress(String... progress) {
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }


        /**
         * Passes the URL array straight through; the returned string becomes onPostExecute's
         * message.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            return downloadFile(sUrl);
        }

        @Override
        protected void onPostExecute(String message) {
            showDownloadResult(message);
        }

        // Before starting background thread Show Progress Bar Dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog uses the activity as its context, since a dialog needs an activity window
            // to attach to.
            progressDialog = new ProgressDialog(VideoViewActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Downloading File..");
            progressDialog.show();
        }

        // While downloading the video file
        protected void onProgressUpdate(String... progress) {
            updateDownloadProgress(progress);
        }
    }

}
