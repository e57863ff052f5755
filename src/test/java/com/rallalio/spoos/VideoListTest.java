/*
 * Drives the category screen and the three video-list activities under Robolectric, against a
 * local HTTP server and the Firebase database. Before each test, the server is started,
 * AppConfig's load counter is reset and the three stored feed addresses are cleared; after each
 * test, the server is stopped. The category tests tap a button, then check the activity's
 * preference counters and the next activity started. The list tests wait through idleUntil for
 * rows, thumbnails or the progress bar. They check the player intent, the reload when a database
 * node changes, that incomplete feed entries are skipped, and the no-network dialog.
 */
package com.rallalio.spoos;

import static com.rallalio.spoos.AppStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Categories, the three video lists. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * The tests point database nodes at addresses on this server through AppStart.reply, which
     * serves a given body at a given path.
     */
    private HttpServer server;
    private Application app;

    @Before
    public void serve() throws Exception {
        server = AppStart.serve();
        app = RuntimeEnvironment.getApplication();
        // AppConfig's fields are static, so they outlive a test; clearing the three addresses
        // means the endsWith and equals checks see only what this test's list stored.
        AppConfig.loadAttempts = 0;
        AppConfig.appLink = AppConfig.privacyUrl = AppConfig.shareText = "";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Checks that the button is disabled at once and enabled again within two seconds of
     * main-looper time; idleFor moves Robolectric's looper clock rather than waiting in real time.
     */
    private static void tapAndWait(View button) {
        button.performClick();
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(button.isEnabled());
    }

    /**
     * Takes the next recorded activity start off the shadow application's queue, so successive
     * calls read starts in the order they happened.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void categoryButtonCountsClickAndOpensList() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        tapAndWait(start.findViewById(R.id.btn_fun));
        SharedPreferences prefs = start.getPreferences(0);
        assertEquals(0, prefs.getInt("count_value", -1));
        assertEquals(1, prefs.getInt("count_key", -1));
        assertEquals(Videolist.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void clickCountIsSharedByTheThreeButtons() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        tapAndWait(start.findViewById(R.id.btn_rom));
        assertEquals(VideolistRom.class.getName(), next().getComponent().getClassName());
        tapAndWait(start.findViewById(R.id.btn_sad));
        assertEquals(VideolistSad.class.getName(), next().getComponent().getClassName());
        SharedPreferences prefs = start.getPreferences(0);
        assertEquals(1, prefs.getInt("count_value", -1));
        assertEquals(2, prefs.getInt("count_key", -1));
    }

    @Test
    public void backFromCategoriesOpensHomeAsNewTask() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        Intent home = next();
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly NEW_TASK plus CLEAR_TASK, so home starts a fresh task instead
        // of stacking on the category screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(start.isFinishing());
    }

    /**
     * Waits, with 10_000 passed to idleUntil as its limit, until the adapter reports count items
     * and the RecyclerView has laid out that many children; requiring both makes getChildAt(i)
     * usable right after.
     */
    private static RecyclerView rows(Activity list, int count) throws Exception {
        RecyclerView rows = list.findViewById(R.id.rv_list);
        idleUntil(() -> rows.getAdapter().getItemCount() == count && rows.getChildCount() == count, 10_000);
        return rows;
    }

    /**
     * Title text of row i; valid only after rows(...) has confirmed the children exist.
     */
    private static String title(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tvVideoListItem)).getText().toString();
    }

    /**
     * Shared body of the three list tests: type is the list activity and node is the database
     * child whose value is its feed address.
     */
    private void showsFeedAndOpensPlayer(Class<? extends Activity> type, String node) throws Exception {
        ActivityController<? extends Activity> first = Robolectric.buildActivity(type).setup();
        Activity list = first.get();
        RecyclerView rows = rows(list, 2);
        assertEquals("Video_0", title(rows, 0));
        assertEquals("Video_1", title(rows, 1));
        ImageView thumbnail = rows.getChildAt(0).findViewById(R.id.ivVideoListItem);
        idleUntil(() -> thumbnail.getDrawable() != null, 10_000);
        // Clicking the second row must start the player with that entry's video address.
        rows.getChildAt(1).performClick();
        Intent player = next();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("url").endsWith("/clip.mp4"));

        // The layout's back view, beside the back label.
        ViewGroup bar = (ViewGroup) ((ViewGroup) list.findViewById(R.id.banner_container).getParent()).getChildAt(0);
        // Tapping that view must finish the list activity.
        bar.getChildAt(0).performClick();
        assertTrue(list.isFinishing());

        // Opened again, both the stored address and the database node load the feed: rows once.
        Activity second = Robolectric.buildActivity(type).setup().get();
        RecyclerView again = rows(second, 2);
        // The real-time sleep followed by an idle gives a second, duplicate load the chance to
        // arrive before the count is checked; 2 rather than 4 shows the rows are not appended
        // twice.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, again.getAdapter().getItemCount());

        // A new address in the node reloads the open list; the closed one no longer hears it.
        first.destroy();
        // reply serves the one-entry feed at /<node>-one and returns its address, which becomes
        // the node's value; the change reaches listeners through the main looper, which rows()
        // idles.
        FirebaseDatabase.getInstance().getReference().child(node).setValue(AppStart.reply(server,
                "/" + node + "-one", "{\"data\":[{\"img\":\"a.png\",\"vid\":\"v.mp4\"}]}"));
        rows(second, 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // rows belongs to the destroyed first list, so its adapter still holding the two old
        // entries shows it was not reloaded.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void funnyListShowsFeedFromDatabaseNode() throws Exception {
        showsFeedAndOpensPlayer(Videolist.class, "funn");
        // The funny list keeps the node's latest address in AppConfig.appLink; the romantic and
        // sad tests check privacyUrl and shareText in the same way.
        assertTrue(AppConfig.appLink.endsWith("/funn-one"));
    }

    @Test
    public void romanticListShowsFeedFromDatabaseNode() throws Exception {
        showsFeedAndOpensPlayer(VideolistRom.class, "romantk");
        assertTrue(AppConfig.privacyUrl.endsWith("/romantk-one"));
    }

    @Test
    public void sadListShowsFeedFromDatabaseNode() throws Exception {
        showsFeedAndOpensPlayer(VideolistSad.class, "sad");
        assertTrue(AppConfig.shareText.endsWith("/sad-one"));
    }

    @Test
    public void swipeRefreshReloadsWithoutDoublingRows() throws Exception {
        Videolist list = Robolectric.buildActivity(Videolist.class).setup().get();
        rows(list, 2);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeContainer);
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field, and calling onRefresh on it acts as a pull-to-refresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Thread.sleep(300);
        RecyclerView rows = rows(list, 2);
        // Two rows with Video_1 still second show that the refresh replaced the list instead of
        // appending to it.
        assertEquals("Video_1", title(rows, 1));
    }

    @Test
    public void feedEntriesMissingAKeyAreSkipped() throws Exception {
        // Of the four entries, the second has no vid and the third no img, so only v0.mp4 and
        // v3.mp4 make rows; row 1 must therefore open v3.mp4, passed on exactly as written in the
        // feed.
        FirebaseDatabase.getInstance().getReference().child("funn").setValue(AppStart.reply(server,
                "/feed", "{\"data\":[{\"img\":\"a.png\",\"vid\":\"v0.mp4\"},{\"img\":\"b.png\"},"
                        + "{\"vid\":\"v2.mp4\"},{\"img\":\"c.png\",\"vid\":\"v3.mp4\"}]}"));
        Videolist list = Robolectric.buildActivity(Videolist.class).setup().get();
        RecyclerView rows = rows(list, 2);
        rows.getChildAt(1).performClick();
        assertEquals("v3.mp4", next().getStringExtra("url"));
    }

    @Test
    public void feedWithoutDataOrUnderAnotherKeyShowsNothing() throws Exception {
        // The feed has no data array, so loading it must yield no rows.
        String empty = AppStart.reply(server, "/feed", "{\"other\":[]}");
        FirebaseDatabase.getInstance().getReference().child("romantk").setValue(empty);
        VideolistRom list = Robolectric.buildActivity(VideolistRom.class).setup().get();
        // The hidden progress bar and the stored address together show that the load ran to its
        // end before anything else is checked.
        idleUntil(() -> list.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE
                && AppConfig.privacyUrl.equals(empty), 10_000);
        DatabaseReference elsewhere = FirebaseDatabase.getInstance().getReference().child("elsewhere");
        // The list, itself a ValueEventListener, is also added to another node; that node's change
        // must be ignored, leaving privacyUrl at the romantk address and the adapter empty.
        elsewhere.addValueEventListener(list);
        elsewhere.setValue("http://127.0.0.1/elsewhere.json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(empty, AppConfig.privacyUrl);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void withoutNetworkListsShowNoInternetDialog() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        for (Class<? extends Activity> type : java.util.Arrays.asList(
                Videolist.class, VideolistRom.class, VideolistSad.class)) {
            Robolectric.buildActivity(type).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals("No Internet connection.", ((TextView) dialog.findViewById(
                    android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            // Dismissing the dialog matters: if the next type showed no dialog, getLatestDialog
            // would return this one and isShowing would fail.
            dialog.dismiss();
        }
    }
}
