/*
 * Drives MainActivity under Robolectric through the card list, the drawer filters and the detail
 * screen, against the test server. Loading is asynchronous, so checks poll with TestServer.waitFor
 * instead of asserting at once. Most tests start from ComicsLoadingTest.startWithComicsShown,
 * which waits until the cards match the server's list, newest first. Analytics events are read
 * back from the log captured under the analytics tag. The static helpers are also used by
 * ShareSaveFeedbackTest.
 */
package ar.com.telvobex.geekandpoke;

import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ar.com.telvobex.geekandpoke.data.Comic;
import ar.com.telvobex.geekandpoke.data.ComicPreferences;
import ar.com.telvobex.geekandpoke.format.RelativeDateFormatter;
import ar.com.telvobex.geekandpoke.ui.ComicCardsFragment;
import ar.com.telvobex.geekandpoke.ui.ComicDetailFragment;
import ar.com.telvobex.geekandpoke.ui.MainActivity;
import ar.com.telvobex.geekandpoke.ui.TouchImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    @After
    public void tearDown() throws Exception {
        TestServer.resetLibraries();
    }

    /**
     * The detail screen puts its three actions on this toolbar menu once the image has loaded; the
     * menu stays empty when the image fails.
     */
    static Menu actionBarMenu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /**
     * Matches the whole message, so an event that carries parameters must be given in full, such
     * as "ScreenComic {external_id=comic-3}".
     */
    static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.equals(event));
    }

    static View card(MainActivity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.comic_cards_recycler_view);
        // The list must be laid out first, as shownTitles does. A position that was never laid out
        // has no holder, and this throws a NullPointerException.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the card and waits until the detail has loaded its image and shows its menu.
     */
    static TouchImageView openLoadedDetail(MainActivity activity, int position) throws Exception {
        card(activity, position).performClick();
        // Three menu items is the sign that the image has loaded.
        TestServer.waitFor(() -> actionBarMenu(activity).size() == 3);
        return activity.findViewById(R.id.comic_detail_image);
    }

    static void select(MainActivity activity, int itemId) throws Exception {
        NavigationView navigation = activity.findViewById(R.id.main_navigation_view);
        // Runs the drawer item's action as if it were tapped.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        // executePendingTransactions returns true while it still ran something, so this loops
        // until the screen switch has fully happened.
        TestServer.waitFor(() -> !activity.getSupportFragmentManager().executePendingTransactions());
    }

    private static ComicCardsFragment shownList(MainActivity activity) {
        return (ComicCardsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container_layout);
    }

    private static boolean bold(TextView text) {
        // A null typeface counts as not bold.
        return text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void cardsShowTitleDateImageBookmarkAndReadState() throws Exception {
        ComicPreferences preferences = new ComicPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        // Written before the activity starts, so the cards read this state when they are first
        // bound.
        preferences.toggleBookmark(ComicsLoadingTest.comic("comic-2", "Second strip"));
        preferences.markAsRead(ComicsLoadingTest.comic("comic-1", "First strip"));
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();

        TextView title = card(activity, 0).findViewById(R.id.comic_card_title);
        TextView date = card(activity, 0).findViewById(R.id.comic_card_date);
        // Position 0 holds the newest comic, and the cards run Third, Second and First strip at
        // positions 0, 1 and 2.
        assertEquals("Third strip", title.getText().toString());
        // The expected text comes from a fresh formatter given the same publish time, so the test
        // does not depend on when it runs.
        assertEquals(new RelativeDateFormatter(System.currentTimeMillis()).formatTime(1796083200000L), date.getText().toString());
        // An unread title is bold and white; the read one at position 2 is regular and light grey.
        assertTrue(bold(title));
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        assertEquals(View.GONE, card(activity, 0).findViewById(R.id.comic_card_bookmark).getVisibility());
        // Images arrive after the titles, so their presence is polled.
        TestServer.waitFor(() -> ((ImageView) card(activity, 0).findViewById(R.id.comic_card_image)).getDrawable() != null);

        assertEquals(View.VISIBLE, card(activity, 1).findViewById(R.id.comic_card_bookmark).getVisibility());

        TextView readTitle = card(activity, 2).findViewById(R.id.comic_card_title);
        assertFalse(bold(readTitle));
        assertEquals(activity.getResources().getColor(R.color.light_grey), readTitle.getCurrentTextColor());
    }

    @Test
    public void drawerFiltersShowTheirComics() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        DrawerLayout drawer = activity.findViewById(R.id.main_drawer_layout);
        // Opened without animation, so the drawer is open at once and the menu screen event gets
        // logged.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(logged("ScreenMenu"));

        select(activity, R.id.navigation_unread);
        assertEquals("Unread", activity.getSupportActionBar().getTitle());
        assertTrue(logged("ScreenComicListUNREAD"));
        // Nothing has been read yet, so all three comics count as unread.
        TestServer.waitFor(() -> ComicsLoadingTest.shownTitles(activity).size() == 3);
        ComicCardsFragment unread = shownList(activity);
        select(activity, R.id.navigation_unread);
        // Choosing the item already shown keeps the same fragment instead of replacing it.
        assertSame(unread, shownList(activity));

        // Opening the newest comic marks it read. After a switch to All and back, Unread no longer
        // lists it.
        openLoadedDetail(activity, 0);
        activity.onBackPressed();
        select(activity, R.id.navigation_all);
        assertEquals("Comics", activity.getSupportActionBar().getTitle());
        select(activity, R.id.navigation_unread);
        TestServer.waitFor(() -> ComicsLoadingTest.shownTitles(activity).equals(List.of("Second strip", "First strip")));

        // A bookmark written through a separate preferences object still shows up, so the list
        // reads the stored bookmarks when it is built.
        new ComicPreferences(activity).toggleBookmark(ComicsLoadingTest.comic("comic-1", "First strip"));
        select(activity, R.id.navigation_bookmarks);
        assertEquals("Bookmarks", activity.getSupportActionBar().getTitle());
        assertTrue(logged("ScreenComicListBOOKMARKS"));
        TestServer.waitFor(() -> ComicsLoadingTest.shownTitles(activity).equals(List.of("First strip")));
    }

    @Test
    public void detailLoadsImageMarksReadAndShowsMenu() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        openLoadedDetail(activity, 0);

        // The detail goes on the back stack, takes the list's place in the container, and takes
        // the comic's title.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container_layout) instanceof ComicDetailFragment);
        assertEquals("Third strip", activity.getSupportActionBar().getTitle());
        assertTrue(logged("ScreenComic {external_id=comic-3}"));
        // Opening the detail is enough to mark the comic read.
        assertFalse(new ComicPreferences(activity).isUnread(ComicsLoadingTest.comic("comic-3", "Third strip")));
    }

    private static MotionEvent event(int action, float... xy) {
        // Coordinates come as x, y pairs, one pair per pointer, with ids 0, 1 and so on. For
        // example, event(ACTION_MOVE, 50, 100, 450, 100) gives two pointers, at (50, 100) and
        // (450, 100). An odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // No meta state, buttons, device, edge flags, source or flags, with a precision of 1 on
        // both axes.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] touch(TouchImageView view, MotionEvent... events) {
        // Goes through dispatchTouchEvent, as the framework would deliver it.
        for (MotionEvent event : events) {
            view.dispatchTouchEvent(event);
        }
        // Returns the nine matrix values; with no events, this just takes a snapshot of the
        // current matrix.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /**
     * The second pointer's index, 1, is shifted into the pointer-index bits of the action.
     */
    private static final int POINTER_1_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int POINTER_1_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    private static float[] pinchOut(TouchImageView view) {
        // The fingers start 300 apart and spread to 400, then 500, while the focus stays at (250,
        // 100), so the scale grows; the test asks only for more than 1.2.
        return touch(view, event(MotionEvent.ACTION_DOWN, 100, 100),
                event(POINTER_1_DOWN, 100, 100, 400, 100),
                event(MotionEvent.ACTION_MOVE, 50, 100, 450, 100),
                event(MotionEvent.ACTION_MOVE, 0, 100, 500, 100),
                event(POINTER_1_UP, 0, 100, 500, 100),
                event(MotionEvent.ACTION_UP, 0, 100));
    }

    @Test
    public void pinchZoomsAndDragMovesTheLoadedImage() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        TouchImageView image = openLoadedDetail(activity, 0);
        // The first touch starts from this same matrix, so it is the baseline for the zoom.
        float[] before = touch(image);

        float[] zoomed = pinchOut(image);
        assertTrue(zoomed[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.2f);

        // The finger-down at (100, 100) resets the last position, so the move to (150, 130) shifts
        // the image by exactly (50, 30), whatever the pinch left behind.
        float[] dragged = touch(image, event(MotionEvent.ACTION_DOWN, 100, 100),
                event(MotionEvent.ACTION_MOVE, 150, 130), event(MotionEvent.ACTION_UP, 150, 130));
        assertEquals(zoomed[Matrix.MTRANS_X] + 50, dragged[Matrix.MTRANS_X], 0.01f);
        assertEquals(zoomed[Matrix.MTRANS_Y] + 30, dragged[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void failedImageShowsErrorKeepsMenuEmptyAndIgnoresTouches() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        // A comic whose image does not exist on the server, shown directly instead of from a card.
        activity.showComic(ComicsLoadingTest.comic("missing", "Missing", "http://localhost:1337/images/missing.png"));
        TestServer.waitForSnackbar(activity, activity.getString(R.string.error_loading_image));
        // Without an image, the bookmark, share and save actions never appear.
        assertEquals(0, actionBarMenu(activity).size());

        TouchImageView image = activity.findViewById(R.id.comic_detail_image);
        float[] before = touch(image);
        // A pinch leaves the matrix exactly as it was, so touches have no effect after a failed
        // load.
        assertTrue(java.util.Arrays.equals(before, pinchOut(image)));
    }

    private static int iconResId(MainActivity activity) {
        Drawable icon = actionBarMenu(activity).findItem(R.id.comic_detail_action_bookmark).getIcon();
        // Robolectric records which drawable resource the icon was created from.
        return shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void bookmarkMenuTogglesBookmarkAndIcon() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        openLoadedDetail(activity, 0);
        Comic comic = ComicsLoadingTest.comic("comic-3", "Third strip");
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, iconResId(activity));

        actionBarMenu(activity).performIdentifierAction(R.id.comic_detail_action_bookmark, 0);
        assertTrue(new ComicPreferences(activity).isBookmarked(comic));
        assertTrue(logged("BookmarkAdded {external_id=comic-3}"));
        // The icon changes some time after the toggle, so the filled icon is polled for; it also
        // carries a color filter.
        TestServer.waitFor(() -> iconResId(activity) == R.drawable.ic_bookmark_white_24dp);
        assertNotNull(actionBarMenu(activity).findItem(R.id.comic_detail_action_bookmark).getIcon().getColorFilter());

        actionBarMenu(activity).performIdentifierAction(R.id.comic_detail_action_bookmark, 0);
        assertFalse(new ComicPreferences(activity).isBookmarked(comic));
        assertTrue(logged("BookmarkRemoved {external_id=comic-3}"));
        TestServer.waitFor(() -> iconResId(activity) == R.drawable.ic_bookmark_border_white_24dp);
    }

    @Test
    public void backClosesDrawerPopsDetailThenAsksTwiceToExit() throws Exception {
        MainActivity activity = ComicsLoadingTest.startWithComicsShown();
        DrawerLayout drawer = activity.findViewById(R.id.main_drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it, and no exit toast appears.
        activity.onBackPressed();
        assertEquals(0, ShadowToast.shownToastCount());
        // Nothing is drawn here, so the closing animation is stepped by hand.
        TestServer.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });

        openLoadedDetail(activity, 0);
        // Back with the detail open pops it off the back stack, again without a toast.
        activity.onBackPressed();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(0, ShadowToast.shownToastCount());

        activity.onBackPressed();
        // On the list, the first back only warns.
        assertEquals("Tap back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 seconds lets the warning run out, so the next back warns again instead of
        // exiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // A second back right after a warning finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedActivityShowsSameComicsWithoutNewQuery() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> expected = ComicsLoadingTest.serverTitles();
        TestServer.waitFor(() -> ComicsLoadingTest.shownTitles(controller.get()).equals(expected));
        // Recreation keeps the loaded list: the titles are there at once, and the log still shows
        // a single query.
        controller.recreate();
        assertEquals(expected, ComicsLoadingTest.shownTitles(controller.get()));
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").stream()
                .filter(log -> log.msg.equals("Performing Parse Query")).count());
    }
}
