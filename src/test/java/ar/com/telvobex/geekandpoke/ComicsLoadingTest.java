/*
 * Checks how the comic list loads: from the test server, from the list cached in the activity's
 * preferences, and again after a failed or interrupted load. The expected result is the server's
 * own answer, ordered newest first, so the tests work with whatever comics the server holds.
 * Comics the tests add and permissions they change are restored in finally blocks. The static
 * helpers start an activity, read the shown titles and build comics for the other test classes.
 */
package ar.com.telvobex.geekandpoke;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.parse.ParseObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ar.com.telvobex.geekandpoke.data.Comic;
import ar.com.telvobex.geekandpoke.ui.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ComicsLoadingTest {

    @After
    public void tearDown() throws Exception {
        TestServer.resetLibraries();
    }

    static JsonArray serverComics() throws Exception {
        // Ordered by publishOn descending, the order the cards are expected in.
        return JsonParser.parseString(TestServer.request("GET", "classes/Comic?order=-publishOn", null))
                .getAsJsonObject().getAsJsonArray("results");
    }

    static List<String> serverTitles() throws Exception {
        List<String> titles = new ArrayList<>();
        for (JsonElement comic : serverComics()) {
            titles.add(comic.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    static List<String> shownTitles(MainActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.comic_cards_recycler_view);
        List<String> titles = new ArrayList<>();
        // A missing or hidden list reads as empty, so waitFor keeps polling while the list loads
        // or shows retry.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) return titles;
        // Nothing is drawn under Robolectric, so the list is measured and laid out by hand. It is
        // made tall enough for every card to get a holder.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View card = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) card.findViewById(R.id.comic_card_title)).getText().toString());
        }
        return titles;
    }

    static MainActivity startWithComicsShown() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> expected = serverTitles();
        TestServer.waitFor(() -> shownTitles(activity).equals(expected));
        return activity;
    }

    @Test
    public void allScreenShowsServerComicsInServerOrder() throws Exception {
        startWithComicsShown();
    }

    static Comic comic(String externalId, String title) {
        // The image URL is built from the external id under the test server's images path, so
        // comic-3 maps to comic-3.png.
        return comic(externalId, title, "http://localhost:1337/images/" + externalId + ".png");
    }

    static Comic comic(String externalId, String title, String imageUrl) {
        ParseObject entry = ParseObject.create("Comic");
        entry.put("externalId", externalId);
        entry.put("title", title);
        entry.put("imageUrl", imageUrl);
        entry.put("publishOn", 0L);
        return new Comic(entry);
    }

    /**
     * Replaces the cached list with this one comic, stored as JSON under the key the activity
     * reads.
     */
    private static void storeOnDisk(Comic comic) {
        List<Comic> stored = new ArrayList<>();
        stored.add(comic);
        // Activity.getPreferences names the file after the activity's class, relative to the package.
        RuntimeEnvironment.getApplication().getSharedPreferences("ui.MainActivity", Context.MODE_PRIVATE).edit()
                .putString("KEY_PREFERENCES_COMICS", new Gson().toJson(stored)).commit();
    }

    @Test
    public void diskCacheShowsAtOnceAndIsReplacedOnlyWhenNewestComicChanged() throws Exception {
        // A cache whose comic has this id counts as up to date.
        String newestId = serverComics().get(0).getAsJsonObject().get("externalId").getAsString();

        storeOnDisk(comic(newestId, "Stored newest"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Checked right after setup, before any waiting, so the cached list is shown without
        // waiting for the server.
        assertEquals(List.of("Stored newest"), shownTitles(controller.get()));
        TestServer.waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag(MainActivity.class.getSimpleName()).stream()
                .anyMatch(log -> log.msg.startsWith("Parse response had no new comics")));
        assertEquals(List.of("Stored newest"), shownTitles(controller.get()));
        controller.pause().stop().destroy();

        // A cached comic with another id is out of date, so the server's list replaces it.
        storeOnDisk(comic("older", "Stored older"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> expected = serverTitles();
        TestServer.waitFor(() -> shownTitles(activity).equals(expected));

        // A comic published after the stored newest one is added last on the server.
        storeOnDisk(comic(newestId, "Stored newest"));
        String added = JsonParser.parseString(TestServer.request("POST", "classes/Comic", "{\"externalId\":\"comic-4\","
                + "\"title\":\"Fourth strip\",\"publishOn\":1796169600000}")).getAsJsonObject().get("objectId").getAsString();
        try {
            MainActivity updated = Robolectric.buildActivity(MainActivity.class).setup().get();
            List<String> withAdded = serverTitles();
            TestServer.waitFor(() -> shownTitles(updated).equals(withAdded));
        } finally {
            // Deleting in finally keeps the server at its usual comics for later tests, even if
            // the wait fails.
            TestServer.request("DELETE", "classes/Comic/" + added, null);
        }
    }

    /**
     * Class-level permissions that let anyone find, count and get Comic objects, with every write
     * permission empty.
     */
    private static final String READABLE = "{\"classLevelPermissions\":{\"find\":{\"*\":true},\"count\":{\"*\":true},"
            + "\"get\":{\"*\":true},\"create\":{},\"update\":{},\"delete\":{},\"addField\":{},\"protectedFields\":{}}}";

    private static void setComicsReadable(boolean readable) throws Exception {
        // Turning each public grant into an empty object takes away read access, so comic queries
        // fail.
        TestServer.request("PUT", "schemas/Comic", readable ? READABLE : READABLE.replace("{\"*\":true}", "{}"));
    }

    @Test
    public void rotationDuringFirstLoadLoadsAgain() throws Exception {
        setComicsReadable(false);
        try {
            // Recreated straight after setup, while the first query is still running; the new
            // activity must still reach the retry state.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().recreate();
            TestServer.waitFor(() -> controller.get().findViewById(R.id.comic_cards_retry).getVisibility() == View.VISIBLE);
        } finally {
            setComicsReadable(true);
        }
    }

    @Test
    public void failedLoadShowsRetryThatLoadsAgain() throws Exception {
        setComicsReadable(false);
        MainActivity activity;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View retry = activity.findViewById(R.id.comic_cards_retry);
            TestServer.waitFor(() -> retry.getVisibility() == View.VISIBLE);
            // The failure is also reported in a snackbar.
            TestServer.waitForSnackbar(activity, "Error downloading comics :(");
        } finally {
            setComicsReadable(true);
        }
        // Runs after reads are allowed again, so the retry succeeds.
        activity.findViewById(R.id.comic_cards_retry).performClick();
        List<String> expected = serverTitles();
        TestServer.waitFor(() -> shownTitles(activity).equals(expected));
    }
}
