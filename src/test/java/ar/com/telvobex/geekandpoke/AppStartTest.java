package ar.com.telvobex.geekandpoke;

import android.support.design.widget.NavigationView;
import android.view.View;

import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ar.com.telvobex.geekandpoke.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        ParseTestReset.reset();
    }

    @Test
    public void appStartsOnAllComics() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Comics", activity.getSupportActionBar().getTitle());
        NavigationView navigation = activity.findViewById(R.id.main_navigation_view);
        assertEquals(6, navigation.getMenu().size());
        boolean progress = activity.findViewById(R.id.comic_cards_progress).getVisibility() == View.VISIBLE;
        boolean retry = activity.findViewById(R.id.comic_cards_retry).getVisibility() == View.VISIBLE;
        assertTrue(progress || retry);
    }
}
