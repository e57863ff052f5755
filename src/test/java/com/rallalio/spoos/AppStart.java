package com.rallalio.spoos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, doing only the host's part: serves the content of
 * stubs/content on 127.0.0.1 in place of the maker's servers, points AppConfig's addresses and
 * the database nodes at it, launches MainActivity, follows it to the home screen and prints what
 * that screen shows. Run by the README's start command; the tests reuse its host part.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Serves stubs/content/NAME at /NAME; "${base}" in a JSON file becomes the server's address. */
    public static HttpServer serve() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            File file = new File("stubs/content", ex.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            if (file.getName().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("${base}", base)
                        .getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        AppConfig.adIntegrateUrl = base + "/adintegrate.json";
        AppConfig.dataUrl = base + "/morget.json";
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("redirek").setValue(base + "/lowup.json");
        for (String node : new String[] {"funn", "romantk", "sad"}) {
            root.child(node).setValue(base + "/" + node + ".json");
        }
        return server;
    }

    /** Adds a fixed JSON reply at path to a running server and returns its address. */
    public static String reply(HttpServer server, String path, String json) {
        server.createContext(path, ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Volley, AsyncTask and the image loaders post their results to the paused main looper; its
     * clock moves on too, so that layout passes run.
     */
    public static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    @Test
    public void start() throws Exception {
        HttpServer server = serve();
        try {
            MainActivity launch = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil(() -> shadowOf(launch).peekNextStartedActivity() != null, 15_000);
            Intent next = shadowOf(launch).getNextStartedActivity();
            Main2Activity home = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
            RecyclerView grid = home.findViewById(R.id.recycler_view);
            idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 10_000);
            System.out.println("Home screen (" + home.getClass().getSimpleName() + "), app grid:");
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView title = grid.getChildAt(i).findViewById(R.id.title);
                System.out.println("  " + title.getText());
            }
        } finally {
            server.stop(0);
        }
    }
}
