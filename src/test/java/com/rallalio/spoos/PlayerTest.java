/*
 * Tests the streaming player VideoViewActivity, with its download and share buttons, the
 * saved-videos album CreationActivity, and the local player Videoview. Downloads come from the
 * stub server and land in the FunnySocialVideo folder on Robolectric's external storage, and the
 * album reads the same folder, so a file written in a test shows up there. The media scanner is
 * shadowed to call back at once, so steps that wait for a scan finish within the test.
 */
package com.rallalio.spoos;

import static com.rallalio.spoos.AppStart.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Player with download and share, album, local player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.AnsweringMediaScanner.class)
public class PlayerTest {

    /** Robolectric's media scanner records paths without answering; this one answers at once. */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringMediaScanner {
        /**
         * Calls back only for the first path, with its file URI, before returning. Callers must
         * pass at least one path and a callback.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    /**
     * Started per test; the download tests add paths that fail or cut off.
     */
    private HttpServer server;
    private Application app;
    /**
     * The folder where the player saves downloads and where the album looks for them.
     */
    private File folder;

    @Before
    public void serve() throws Exception {
        server = AppStart.serve();
        app = RuntimeEnvironment.getApplication();
        folder = new File(Environment.getExternalStorageDirectory(), "FunnySocialVideo");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Consumes the oldest started intent, so each click is followed by exactly one call.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks the "Open With" chooser and its ACTION_SEND with the file URI of path as the stream.
     * It returns the inner intent, so callers can check its target package.
     */
    private static Intent assertOpenWith(Intent chooser, String path) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Open With", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    /**
     * The player reads the address to play from the "url" extra.
     */
    private VideoViewActivity player(String url) {
        return Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("url", url)).setup().get();
    }

    @Test
    public void playerPlaysDownloadsAndShares() throws Exception {
        // Served from stubs/content/clip.mp4 by the stub server.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
        VideoViewActivity player = player(url);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vd_show));
        assertEquals(url, video.getVideoURIString());
        // START means playback began during setup().
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Sharing before any download is refused with a toast.
        player.findViewById(R.id.whatsappshare).performClick();
        assertEquals("Please Download First", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.download).performClick();
        // A progress dialog stays up while the file downloads.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The file is named "Video_" plus the last part of the address, for example clip.mp4
        // becomes Video_clip.mp4.
        String path = folder.getPath() + "/Video_clip.mp4";
        idleUntil(() -> ("Downloaded at: " + path).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The saved bytes must equal the served file.
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/clip.mp4").toPath()),
                Files.readAllBytes(new File(path).toPath()));
        // A second tap finds the file and does not download again.
        player.findViewById(R.id.download).performClick();
        assertEquals("File Already Downloaded", ShadowToast.getTextOfLatestToast());

        // The plain share button sets no package; each app-specific button sets its own fixed
        // target package.
        assertEquals(null, assertOpenWith(click(player, R.id.Iv_share), path).getPackage());
        assertEquals("com.instagram.android",
                assertOpenWith(click(player, R.id.instragramshare), path).getPackage());
        assertEquals("com.whatsapp", assertOpenWith(click(player, R.id.whatsappshare), path).getPackage());
        assertEquals("com.facebook.katana",
                assertOpenWith(click(player, R.id.facebookshare), path).getPackage());
        // The album button opens CreationActivity.
        assertEquals(CreationActivity.class.getName(),
                click(player, R.id.showmyalbum).getComponent().getClassName());
    }

    /**
     * Clicks the view and returns the one intent that the click started.
     */
    private Intent click(VideoViewActivity player, int id) {
        player.findViewById(id).performClick();
        return next();
    }

    @Test
    public void failedDownloadToasts() throws Exception {
        // The file does not exist, so the server answers 404.
        VideoViewActivity player = player("http://127.0.0.1:" + server.getAddress().getPort() + "/gone.mp4");
        player.findViewById(R.id.download).performClick();
        idleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        player.findViewById(R.id.facebookshare).performClick();
        assertEquals("Please Download First", ShadowToast.getTextOfLatestToast());

        // Cut off mid-way: nothing to share yet, and the next tap downloads again.
        server.createContext("/cut.mp4", ex -> {
            // A length of 0 means the response is chunked; after 2048 bytes the exception aborts
            // the exchange, so the client sees a stream cut short.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[2048]);
            ex.getResponseBody().flush();
            throw new IOException("cut");
        });
        // Clears the first failure toast, so the second wait needs a new one.
        ShadowToast.reset();
        VideoViewActivity cut = player("http://127.0.0.1:" + server.getAddress().getPort() + "/cut.mp4");
        cut.findViewById(R.id.download).performClick();
        idleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // A partly written file must not count as downloaded.
        cut.findViewById(R.id.whatsappshare).performClick();
        assertEquals("Please Download First", ShadowToast.getTextOfLatestToast());
        // The retry shows the progress dialog again, and it is dismissed once this attempt fails
        // as well.
        cut.findViewById(R.id.download).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000);
    }

    private RecyclerView album(int rows) throws Exception {
        // The album checks that storage is mounted before it lists files; the list waits for
        // exactly rows rows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CreationActivity album = Robolectric.buildActivity(CreationActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.rv_list);
        idleUntil(() -> list.getChildCount() == rows, 5_000);
        return list;
    }

    /**
     * Native graphics measure text for real, so the size and line count checks on the Delete
     * button mean something.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumListsPlaysSharesAndDeletesSavedVideos() throws Exception {
        // One saved video is put in place before the album opens.
        folder.mkdirs();
        File saved = new File(folder, "Video_clip.mp4");
        Files.copy(new File("stubs/content/clip.mp4").toPath(), saved.toPath());
        RecyclerView list = album(1);
        assertEquals("Video_clip.mp4",
                ((TextView) list.getChildAt(0).findViewById(R.id.txttitle)).getText().toString());

        // Play opens the local player with the absolute path and the file name as extras.
        list.getChildAt(0).findViewById(R.id.btnPlay).performClick();
        Intent play = next();
        assertEquals(Videoview.class.getName(), play.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), play.getStringExtra("url"));
        assertEquals("Video_clip.mp4", play.getStringExtra("name"));

        list.getChildAt(0).findViewById(R.id.btnShare).performClick();
        assertOpenWith(next(), saved.getAbsolutePath());

        View delete = list.getChildAt(0).findViewById(R.id.btnDelete);
        Rect shown = new Rect();
        // The Delete button must be shown whole, not clipped by its row.
        assertTrue(delete.getGlobalVisibleRect(shown));
        assertEquals(delete.getWidth(), shown.width());
        assertEquals(delete.getHeight(), shown.height());
        // Collects the views that show "Delete"; the first one's label must fit on one line.
        ArrayList<View> words = new ArrayList<>();
        list.getChildAt(0).findViewsWithText(words, "Delete", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, ((TextView) words.get(0)).getLineCount());
        // Deleting removes the row and the file on disk.
        delete.performClick();
        idleUntil(() -> list.getChildCount() == 0, 5_000);
        assertFalse(saved.exists());

        // The list's context is the album activity, which is used to reach its back button.
        CreationActivity album = (CreationActivity) list.getContext();
        album.findViewById(R.id.backpress).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void albumOfEmptyFolderIsEmpty() throws Exception {
        // With no saved files, here not even the folder, the list has no items.
        assertEquals(0, album(0).getAdapter().getItemCount());
    }

    @Test
    public void albumWithoutStorageToasts() {
        // Removed storage gives the toast and an empty adapter, not a missing one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        CreationActivity album = Robolectric.buildActivity(CreationActivity.class).setup().get();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void localPlayerPlaysUrl() {
        // The local player passes the path it is given straight to its video view.
        Videoview player = Robolectric.buildActivity(Videoview.class,
                new Intent().putExtra("url", "/sdcard/FunnySocialVideo/Video_clip.mp4")).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoplays));
        assertEquals("/sdcard/FunnySocialVideo/Video_clip.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
