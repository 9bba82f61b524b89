/*
 * Checks what happens at launch. The app registers its installation on the test server under the
 * newcomics channel. MainActivity opens on the all-comics list, with its title and a six-item
 * drawer.
 */
package ar.com.telvobex.geekandpoke;

import android.support.design.widget.NavigationView;

import com.parse.ParseInstallation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ar.com.telvobex.geekandpoke.ui.ComicCardsFragment;
import ar.com.telvobex.geekandpoke.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        TestServer.resetLibraries();
    }

    @Test
    public void applicationSubscribesItsInstallationToNewComics() throws Exception {
        String id = ParseInstallation.getCurrentInstallation().getInstallationId();
        // Matches only this installation, and only if its channels contain newcomics; the JSON is
        // URL-encoded to fit in the query string.
        String where = java.net.URLEncoder.encode("{\"installationId\":\"" + id + "\",\"channels\":{\"$all\":[\"newcomics\"]}}", "UTF-8");
        // Registration is asynchronous, so the server is polled until its response mentions the
        // id.
        TestServer.waitFor(() -> TestServer.request("GET", "classes/_Installation?where=" + where, null).contains(id));
    }

    @Test
    public void appStartsOnAllComics() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Comics", activity.getSupportActionBar().getTitle());
        NavigationView navigation = activity.findViewById(R.id.main_navigation_view);
        assertEquals(6, navigation.getMenu().size());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container_layout)
                instanceof ComicCardsFragment);
        // The tag tells the all-comics list apart from the other lists, which use the same
        // fragment class.
        assertEquals("TAG_COMICS_ALL", activity.getSupportFragmentManager().findFragmentById(R.id.main_container_layout).getTag());
    }
}
