/*
 * Drives the home screen, Main2Activity, against the stub server that AppStart.serve starts on a
 * fresh port before each test and stops after it. Each test builds the activity, waits for its
 * network results on the paused main looper, and checks what it shows and which intents it starts.
 * A test that needs different data points AppConfig.dataUrl or AppConfig.appTitle at a reply added
 * with AppStart.reply. It must do that before the fetch it wants to change, so dataUrl is set
 * before home() and appTitle after it.
 */
package com.rallalio.spoos;

import static com.rallalio.spoos.AppStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home grid, menu, redirect, privacy page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Started fresh for each test; tests add their own paths to it with AppStart.reply or
     * createContext.
     */
    private HttpServer server;
    /**
     * The shadow of this application records activities started from any activity or dialog, so
     * next() sees them all.
     */
    private Application app;

    /**
     * serve() also rewrites AppConfig's addresses and the database nodes, so earlier tests' values
     * are replaced before each test.
     */
    @Before
    public void serve() throws Exception {
        server = AppStart.serve();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A delay of 0 closes the server at once, without waiting for open exchanges.
     */
    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * setup() runs the whole create-start-resume sequence; the single idle then runs what was
     * posted during it. Replies from the network can still arrive later, so callers that need them
     * wait again.
     */
    private Main2Activity home() throws Exception {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Waits up to 10 s until the adapter is set and exactly rows children are laid out. A count
     * that never matches, such as 2 when the data has 3 entries, ends in "timed out".
     */
    private RecyclerView grid(Main2Activity home, int rows) throws Exception {
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == rows, 10_000);
        return grid;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one started
     * activity, in start order; peekNextStartedActivity leaves it in place.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Dialog buttons hand their clicks to the main looper. */
    private static void click(View button) {
        // Without the idle, assertions right after a click would still see the state from before
        // the handler ran.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the framework's message text view; it is null for a dialog whose layout has no such
     * view.
     */
    private static TextView dialogMessage(Dialog dialog) {
        return dialog.findViewById(android.R.id.message);
    }

    /**
     * The stub app list has three entries; the first title and the second thumbnail drive the two
     * store intents.
     */
    @Test
    public void homeGridShowsAppsAndOpensTheirStorePages() throws Exception {
        Main2Activity home = home();
        RecyclerView grid = grid(home, 3);
        TextView title = grid.getChildAt(0).findViewById(R.id.title);
        assertEquals("Funny Cats", title.getText().toString());
        ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.thumbnail);
        // The check on the drawable's class name means the image loader has bound the thumbnail,
        // not just any drawable.
        idleUntil(() -> thumbnail.getDrawable() != null
                && thumbnail.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"), 10_000);

        // Activity checking is off here, so the market intent is recorded even though nothing
        // would handle it.
        title.performClick();
        Intent market = next();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.cats", market.getDataString());

        // No app takes the market address: the web store page opens instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.dance"));
        // A ResolveInfo whose activityInfo has a package and a class name is enough for the shadow
        // package manager to resolve the web intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        thumbnail.performClick();
        // Only the data is compared, because the started intent need not be the same object as the
        // one registered.
        assertEquals(web.getData(), next().getData());
    }

    @Test
    public void appEntriesWithMissingKeysStillShow() throws Exception {
        // Three entries: one with only app_name, one with no keys, and one with only app_image
        // served by this server.
        AppConfig.dataUrl = AppStart.reply(server, "/apps",
                "{\"appdata\":[{\"app_name\":\"Only Name\"},{},{\"app_image\":\"http://127.0.0.1:"
                        + server.getAddress().getPort() + "/thumb.png\"}]}");
        RecyclerView grid = grid(home(), 3);
        assertEquals("Only Name", ((TextView) grid.getChildAt(0).findViewById(R.id.title))
                .getText().toString());
        // An entry without app_name shows an empty title rather than dropping the row.
        assertEquals("", ((TextView) grid.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // A row recycled for an entry without an image keeps no thumbnail of the earlier entry.
        ImageView thumbnail = grid.getChildAt(2).findViewById(R.id.thumbnail);
        idleUntil(() -> thumbnail.getDrawable() != null, 10_000);
        // Rebinding the third row with entry 0, which has no image, must clear the thumbnail
        // loaded for entry 2.
        grid.getAdapter().bindViewHolder(grid.getChildViewHolder(grid.getChildAt(2)), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thumbnail.getDrawable());
    }

    @Test
    public void failedAppListFetchToasts() throws Exception {
        // No such file exists under stubs/content, so the server answers 404 with an empty body.
        AppConfig.dataUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.json";
        home();
        idleUntil(() -> "Failed to fetch data!".equals(ShadowToast.getTextOfLatestToast()), 10_000);

        // A page that answers with something other than JSON fails the same way.
        ShadowToast.reset();
        // A 200 reply whose body is not JSON must also end in the failure toast.
        AppConfig.dataUrl = AppStart.reply(server, "/apps", "<html>busy</html>");
        home();
        idleUntil(() -> "Failed to fetch data!".equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }

    @Test
    public void menuOpensAlbumPrivacyStoreAndShare() throws Exception {
        // Each menu entry's intent is consumed in turn, so every next() call sees only the intent
        // of the click just before it.
        Main2Activity home = home();
        home.findViewById(R.id.ll_album).performClick();
        assertEquals(CreationActivity.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.ll_privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.ll_rate).performClick();
        // The rate entry opens the store page for the app's own package.
        assertEquals("market://details?id=com.rallalio.spoos", next().getDataString());
        home.findViewById(R.id.ll_moreapp).performClick();
        Intent chooser = next();
        // Sharing goes through a chooser titled "SELECT" that wraps a plain-text send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("SELECT", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Funny Video Social Media"));
    }

    @Test
    public void backShowsRateDialog() throws Exception {
        // The rate dialog has three buttons; each back press shows a new dialog, and the latest
        // one is used.
        Main2Activity home = home();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Glad to see you like this App!", shadowOf(dialog).getTitle().toString());
        // The positive button opens the app's store page.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.rallalio.spoos", next().getDataString());

        home.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button shows a toast and closes the dialog, but leaves the screen open.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("i wanna stay on this page", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing() && !home.isFinishing());

        home.onBackPressed();
        // Only the neutral button finishes the activity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(home.isFinishing());
    }

    @Test
    public void startWithPermissionFollowsRedirectToCategories() throws Exception {
        // With the permission already granted, ll_start asks for nothing and goes on to the
        // redirect.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Main2Activity home = home();
        // serve() wrote the lowup.json address under redirek, and home creation is expected to
        // copy it into AppConfig.appTitle.
        assertTrue(AppConfig.appTitle.endsWith("/lowup.json"));
        home.findViewById(R.id.ll_start).performClick();
        // The next screen opens only after an asynchronous fetch, so the test waits for it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000);
        assertEquals(StartActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void redirectOneShowsInstallDialogAndOthersAreIgnored() throws Exception {
        Main2Activity home = home();
        // Set after home() so that this reply replaces the address taken from the database. Of the
        // two entries, the test expects only the one whose text is "1" to produce a dialog, with
        // its title as the message and its package in the store link.
        AppConfig.appTitle = AppStart.reply(server, "/redirect",
                "{\"lowup\":[{\"text\":\"2\",\"title\":\"x\",\"package\":\"x\"},"
                        + "{\"text\":\"1\",\"title\":\"Get it\",\"package\":\"com.example.other\"}]}");
        // The layout's goFunnVideo entry, right after ll_start; no interstitial is ready.
        View start = home.findViewById(R.id.ll_start);
        ViewGroup menu = (ViewGroup) start.getParent();
        // The entry after ll_start in the same parent is clicked by position.
        menu.getChildAt(menu.indexOfChild(start) + 1).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Get it", dialogMessage(dialog).getText().toString());
        // Nothing may start until the user answers the dialog.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // getButton is called on the support library's AlertDialog class, which is the type this
        // dialog has.
        click(((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.example.other", next().getDataString());
    }

    @Test
    public void redirectWithoutLowupDoesNothing() throws Exception {
        Main2Activity home = home();
        // A reply with no lowup array must produce neither a dialog nor a screen change.
        AppConfig.appTitle = AppStart.reply(server, "/redirect", "{\"other\":[]}");
        home.goFunnVideo(null);
        // There is no event to wait for, so the looper is pumped for a fixed second before the
        // test checks that nothing happened.
        long end = System.currentTimeMillis() + 1_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void deniedPermissionToastsAndFinishes() throws Exception {
        Main2Activity home = home();
        home.findViewById(R.id.ll_start).performClick();
        assertEquals(777, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(777,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Please Allow The Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void redirectValueMustBeStringUnderRedirek() throws Exception {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // A number stored under redirek must not be taken as the redirect address.
        root.child("redirek").setValue(42L);
        shadowOf(Looper.getMainLooper()).idle();
        // Set after the database write and before home(), so any later change to it would show.
        AppConfig.appTitle = "kept";
        Main2Activity home = home();
        // A string arriving on another node must be ignored too, so "kept" survives both cases.
        root.child("other").addValueEventListener(home);
        root.child("other").setValue("http://127.0.0.1/other");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("kept", AppConfig.appTitle);
    }

    @Test
    public void privacyPageLoadsWithJavaScriptAndBackFinishes() {
        // setup() runs onCreate, which is expected to configure the WebView and load the policy
        // page.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView web = privacy.findViewById(R.id.webview);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("https://privacy-policy.example/home", shadowOf(web).getLastLoadedUrl());
        // Back on the privacy page finishes it.
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }
}
