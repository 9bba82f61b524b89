/*
 * Sends master-key HTTP requests to a Parse server on the local machine and returns each reply
 * body as text. It also drives Robolectric's main looper until a condition holds, and clears the
 * static state that Parse and Picasso keep between tests. The waiting helpers need only the
 * current Activity. resetLibraries is meant to run before each test builds its own Application.
 */
package ar.com.telvobex.geekandpoke;

import com.parse.ParseTestReset;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Talks to the Parse Server stand-in with its master key, and resets the libraries' static state
 * that Robolectric keeps between tests.
 */
final class TestServer {
    private static final String URL = "http://127.0.0.1:1337/parse/";
    /**
     * Read once when the class loads; the fallback key is used only when the environment variable
     * is unset.
     */
    private static final String MASTER_KEY = System.getenv().getOrDefault("PARSE_MASTER_KEY", "stand-in-master-key");

    private TestServer() {
    }

    static String request(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
        connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        connection.setRequestProperty("Content-Type", "application/json");
        // With a null body no output stream is opened, so a GET or DELETE goes out with no
        // content.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For statuses of 400 and above, getInputStream would throw, so the error stream is read
        // instead and the server's error JSON comes back like any other reply.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            // The status code is not returned, so callers tell success from failure only by the
            // body.
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition fails, so the condition always runs at
        // least once, even past the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            // The sleep lets background threads progress, and idleFor advances the paused main
            // looper's clock so that callbacks they posted actually run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    static void waitForSnackbar(android.app.Activity activity, String text) throws Exception {
        waitFor(() -> {
            android.widget.TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
            // The view is null until a snackbar is shown, and the text must match exactly.
            return snackbar != null && snackbar.getText().toString().equals(text);
        });
    }

    static void resetLibraries() throws Exception {
        ParseTestReset.reset();
        // Clearing Picasso's static singleton makes the next use build a fresh instance instead of
        // one tied to the previous test's Application.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
