/*
 * Covers the launch screen, push-open handling and the ad fallback of the local player, each
 * against the stub server that AppStart.serve starts and stops around each test. The launch tests
 * point AppConfig.adIntegrateUrl at a reply or a missing file, build MainActivity, and then watch
 * AppConfig.apiKeyOne, the next started activity and dialogs while the main looper runs. The
 * network checks change the shadow connectivity service before they call isNetworkAvailable. The
 * push tests call OneSignal's open callback directly and read what the app logged.
 */
package com.rallalio.spoos;

import static com.rallalio.spoos.AppStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.sun.net.httpserver.HttpServer;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Launch, push, ad fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Started per test; several tests add an "/ads" reply to it.
     */
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = AppStart.serve();
        // AppConfig fields are static, so each test starts from this known value, and the wait for
        // "unit-2" can only pass once a reply has replaced it.
        AppConfig.apiKeyOne = "hthtrsd";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Returns the shadow of the application's connectivity service, which tests change before they
     * build the activity.
     */
    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * In the reply, the first entry lacks mobfull, and the third must overwrite the second.
     */
    @Test
    public void launchStoresAdUnitAndMovesOnToHome() throws Exception {
        // The entry without "mobfull" is skipped; the later ones still count, and the last wins.
        AppConfig.adIntegrateUrl = AppStart.reply(server, "/ads",
                "{\"mobub\":[{\"other\":\"x\"},{\"mobfull\":\"unit-1\"},{\"mobfull\":\"unit-2\"}]}");
        MainActivity launch = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after the unit is stored the home screen is not open yet, which shows that moving
        // on is a separate, later step.
        idleUntil(() -> "unit-2".equals(AppConfig.apiKeyOne), 5_000);
        assertNull(shadowOf(launch).peekNextStartedActivity());
        idleUntil(() -> shadowOf(launch).peekNextStartedActivity() != null, 10_000);
        assertEquals(Main2Activity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // The home screen opens once, not once for each entry.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(launch).peekNextStartedActivity());
    }

    @Test
    public void failedAdSettingsRequestMovesOnToHome() throws Exception {
        // The file is missing, so the server answers 404 and the ad request fails.
        AppConfig.adIntegrateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.json";
        MainActivity launch = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> shadowOf(launch).peekNextStartedActivity() != null, 5_000);
        assertEquals(Main2Activity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void adSettingsWithoutMobubKeepLaunchScreen() throws Exception {
        // The reply is valid JSON but has no mobub key.
        AppConfig.adIntegrateUrl = AppStart.reply(server, "/ads", "{\"other\":[]}");
        MainActivity launch = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing is expected to happen, so the looper is pumped for a fixed 8 s instead of
        // waiting on a condition.
        long end = System.currentTimeMillis() + 8_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(shadowOf(launch).peekNextStartedActivity());
        assertFalse(launch.isFinishing());
    }

    @Test
    public void withoutNetworkLaunchShowsNoInternetDialog() throws Exception {
        // Offline, the failed ad settings request leaves the dialog up.
        AppConfig.adIntegrateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.json";
        // A null active network means offline for the shadow service.
        connectivity().setActiveNetworkInfo(null);
        MainActivity launch = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is already up once setup() returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title view's id comes from the appcompat resources, because the dialog is an
        // appcompat one.
        assertEquals("No Internet connection.", ((TextView) dialog.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // After the failed request has run its course, the dialog is still showing and the screen
        // stays.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertFalse(launch.isFinishing());
    }

    @Test
    public void networkIsAvailableOnlyWithWifiOrMobile() {
        // get() without setup() only builds the activity; isNetworkAvailable needs just the
        // context passed to it.
        MainActivity launch = Robolectric.buildActivity(MainActivity.class).get();
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = connectivity();
        connectivity.setActiveNetworkInfo(null);
        assertFalse(launch.isNetworkAvailable(context));

        // A connected ethernet network alone must not count; only connected wifi or mobile does.
        NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.setActiveNetworkInfo(ethernet);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(launch.isNetworkAvailable(context));

        // Wifi is set both by type and as the active network before the check passes.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setActiveNetworkInfo(wifi);
        assertTrue(launch.isNetworkAvailable(context));
    }

    /**
     * Builds just the fields the open handler reads: the payload's additionalData, the action type
     * and a fixed action id of "btn-7".
     */
    private static OSNotificationOpenResult opened(JSONObject data, OSNotificationAction.ActionType type) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = data;
        result.action = new OSNotificationAction();
        result.action.type = type;
        result.action.actionID = "btn-7";
        return result;
    }

    /**
     * Joins the messages logged under the app's tag with newlines; the result is "" when nothing
     * was logged.
     */
    private static String pushLog() {
        return ShadowLog.getLogsForTag("OneSignalExample").stream()
                .map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void openedNotificationReachesAppHandler() throws Exception {
        // With customkey present and a button action, the test expects two lines, in this order.
        OneSignal.notificationOpened(opened(new JSONObject().put("customkey", "v1"),
                OSNotificationAction.ActionType.ActionTaken));
        assertEquals("customkey set with value: v1\nButton pressed with id: btn-7", pushLog());
    }

    @Test
    public void payloadWithoutCustomKeyLogsNothing() throws Exception {
        // Without customkey and with a plain open, neither line is logged.
        OneSignal.notificationOpened(opened(new JSONObject().put("other", "v"),
                OSNotificationAction.ActionType.Opened));
        assertEquals("", pushLog());
    }

    @Test
    public void failedBannersFallBackAndBackClosesWithoutInterstitial() {
        // Builds the local player, whose banners cannot load in the test.
        Videoview screen = Robolectric.buildActivity(Videoview.class,
                new android.content.Intent().putExtra("url", "file:///clip.mp4")).setup().get();
        View admob = screen.findViewById(R.id.admobbanner_container);
        // Runs the banner failure callbacks, which are expected to hide the container.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, admob.getVisibility());
        // With no interstitial loaded, back closes the screen at once.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
