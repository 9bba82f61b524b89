/*
 * Hosts a navigation drawer and a single fragment container, switches between the comic list
 * filters, the about screen and comic detail, and serves comic lists to its fragments through
 * ComicsLoader. loadComics answers from the in-memory list when present; otherwise it tries the
 * JSON copy kept in the activity's preferences and also queries Parse, replacing memory and disk
 * only when the newest comic differs. The in-memory list is carried across recreation through the
 * saved instance state. Every screen change goes through commitFragment: drawer choices clear the
 * back stack and replace the content, while comic detail is pushed onto the back stack with slide
 * animations.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import ar.com.telvobex.geekandpoke.R;
import ar.com.telvobex.geekandpoke.data.Analytics;
import ar.com.telvobex.geekandpoke.data.Comic;
import ar.com.telvobex.geekandpoke.data.ComicFilter;
import ar.com.telvobex.geekandpoke.data.ShareHelper;
import ar.com.telvobex.geekandpoke.ui2.AnalyticsPanelListener;
import ar.com.telvobex.geekandpoke.ui2.ComicsCallback;
import ar.com.telvobex.geekandpoke.ui2.ComicsLoader;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ComicsLoader {

    static final String TAG = MainActivity.class.getSimpleName();

    @Bind(R.id.main_drawer_layout)
    DrawerLayout drawerLayout;

    @Bind(R.id.main_container_layout)
    FrameLayout containerLayout;

    @Bind(R.id.main_coordiantor_layout)
    CoordinatorLayout coordinatorLayout;

    @Bind(R.id.main_navigation_view)
    NavigationView navigationView;

    /**
     * In-memory cache shared by loadComics and its Parse callback; null until a load succeeds or
     * state is restored.
     */
    ArrayList<Comic> comics;

    /**
     * Created in onCreate and consulted first for menu taps so the home button opens and closes
     * the drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_main);

        // Binding must follow setContentView so the bound views exist in the hierarchy.
        ButterKnife.bind(this);

        navigationView.setNavigationItemSelectedListener(this);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is wrapped by the analytics listener that is installed on the drawer.
        drawerLayout.setDrawerListener(new AnalyticsPanelListener(drawerToggle));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        // On recreation the fragment manager restores the current fragment, so the initial list is
        // committed only on first creation.
        if (state == null)
            commitFragment(ComicCardsFragment.newInstance(ComicFilter.ALL), "TAG_COMICS_ALL", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance to consume the item, and only unconsumed items
        // reach the superclass.
        return drawerToggle.onOptionsItemSelected(item)
                || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // Unchecked cast; the value is null when the list had not been loaded before the state was
        // saved.
        comics = (ArrayList<Comic>) inState.getSerializable("STATE_COMICS");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the list as a Serializable; it may be null if no load has finished yet.
        outState.putSerializable("STATE_COMICS", comics);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set by the first back press on the root screen and cleared by a runnable posted 2000 ms
     * later.
     */
    transient boolean tapToExitPending = false;

    @Override
    public void onBackPressed() {
        // Back presses are handled in priority order: close an open drawer, then pop the back
        // stack, then require a second press on the root screen.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            Log.v(TAG, "onBackPressed()->Closing Drawer");
            closeDrawer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Log.v(TAG, "onBackPressed()->Popping Back Stack");
            super.onBackPressed();
        } else if (tapToExitPending) {
            Log.v(TAG, "onBackPressed()->Second tap to exit->Exiting");
            super.onBackPressed();
        } else {
            Log.v(TAG, "onBackPressed()->First tap to exit");
            tapToExitPending = true;
            Toast.makeText(this, R.string.tap_back_again_to_exit, Toast.LENGTH_SHORT).show();
            // Example: presses at 0 ms and 1500 ms exit the activity; presses at 0 ms and 2500 ms
            // find the flag already cleared and show the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tapToExitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The three list entries and About close the drawer and replace the content; the tweet
            // and mail entries leave both the drawer and the content unchanged.
            case R.id.navigation_all:
                closeDrawer();
                replaceFragment(ComicCardsFragment.newInstance(ComicFilter.ALL), "TAG_COMICS_ALL");
                break;
            case R.id.navigation_unread:
                closeDrawer();
                replaceFragment(ComicCardsFragment.newInstance(ComicFilter.UNREAD), "TAG_COMICS_UNREAD");
                break;
            case R.id.navigation_bookmarks:
                closeDrawer();
                replaceFragment(ComicCardsFragment.newInstance(ComicFilter.BOOKMARKS), "TAG_COMICS_BOOKMARKS");
                break;
            case R.id.navigation_tweet_me:
                new ShareHelper().shareOnTwitter(this);
                break;
            case R.id.navigation_mail_me:
                new ShareHelper().sendFeedbackEmail(this);
                break;
            case R.id.navigation_about:
                closeDrawer();
                replaceFragment(AboutFragment.newInstance(), "TAG_ABOUT");
                break;
            default:
                // Unknown ids still return true, so the item is shown as selected.
                Snackbar.make(coordinatorLayout, "Something is wrong", Snackbar.LENGTH_LONG).show();
        }
        return true;
    }

    private void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void showComic(Comic comic) {
        // Detail is pushed onto the back stack so that Back returns to the list.
        pushFragment(ComicDetailFragment.newInstance(comic), "TAG_COMIC_DETAIL");
    }

    @Override
    public void loadComics(final ComicsCallback callback) {
        // Memory miss: disk is tried first and Parse is queried in every case.
        if (comics == null)
        {
            Log.i(TAG, "Cache Miss (Memory): checking Disk cache");
            // Null when nothing has been stored yet, which marks the miss both here and in the
            // Parse callback.
            final ArrayList<Comic> cached = loadSavedComics();
            if (cached == null) {
                Log.i(TAG, "Cache Miss (Disk): returning comics form Parse");
            } else {
                Log.i(TAG, "Cache Hit (Disk): returning comics form Preferences");
                comics = cached;
                // On a disk hit the callback can fire twice: now with the stored list and later
                // with the Parse list if it is newer.
                callback.onComicsLoaded(cached);
            }
            Log.i(TAG, "Performing Parse Query");
            // On a memory miss the query always runs, even after a disk hit, so stored data gets
            // refreshed. Results are capped at 1000 comics, newest first.
            ParseQuery.getQuery("Comic")
                    .orderByDescending("publishOn")
                    .setLimit(1000)
                    .findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> list, ParseException e) {
                            // A null exception means the query succeeded.
                            if (e == null) {

                                final ArrayList<Comic> newComics = toComics(list);
                                // Example: the stored first id is "a" and the response's first is
                                // "b", so memory, disk and the callback all update; if both are
                                // "a" the response is ignored even when later entries differ.
                                if (hasNewComics(cached, newComics)) {
                                    Log.i(TAG, "Parse response has new comics, updating Memory and Disk caches");
                                    comics = newComics;
                                    saveComicsToPrefs(newComics);
                                    callback.onComicsLoaded(newComics);
                                }
                                else{
                                    Log.i(TAG, "Parse response had no new comics, ignoring response content");
                                }

                            } else {
                                Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                                Analytics.logDownloadError(e);
                                // The failure is reported only when the disk copy could not be
                                // delivered, so a caller that already has data is not told about
                                // it.
                                if (cached == null) {
                                    callback.onLoadFailed();
                                }
                                else{
                                    Log.i(TAG, "Parse request failed, not notifying callback since data was available on Disk");
                                }
                            }
                        }

                        private boolean hasNewComics(ArrayList<Comic> cached, ArrayList<Comic> newComics) {
                            // With no disk copy any response counts as new, so even an empty list
                            // is saved and delivered.
                            return cached == null || firstComicChanged(cached, newComics);
                        }

                        // Only the newest (first) comic of each list is compared
                        private boolean firstComicChanged(ArrayList<Comic> cached, ArrayList<Comic> newComics) {
                            // False when either list is null or empty, so an empty response never
                            // replaces a stored list.
                            return newComics != null && cached != null && !newComics.isEmpty() && !cached.isEmpty() &&
                                    !newComics.get(0).getExternalId().equals(cached.get(0).getExternalId());
                        }
                    });

        }
        else {
            Log.i(TAG, "Cache Hit (Memory): returning comics form Activity");
            callback.onComicsLoaded(comics);
        }
    }


    private ArrayList<Comic> loadSavedComics() {
        // getPreferences gives a preferences file private to this activity, so the stored list is
        // not seen by other activities.
        SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        String json = preferences.getString("KEY_PREFERENCES_COMICS", null);
        // Gson returns null for a null string, which is what the caller checks to detect a disk
        // miss.
        return new Gson().fromJson(json, new TypeToken<ArrayList<Comic>>() {
        }.getType());
    }

    /**
     * apply writes in the background, so the disk copy may lag briefly behind memory.
     */
    private void saveComicsToPrefs(ArrayList<Comic> comics) {
        this.getPreferences(Context.MODE_PRIVATE)
                .edit()
                .putString("KEY_PREFERENCES_COMICS", new Gson().toJson(comics))
                .apply();
    }

    /**
     * Builds one Comic per ParseObject in query order, so the newest comic is first; an empty
     * result gives an empty list.
     */
    public ArrayList<Comic> toComics(List<ParseObject> parseObjects) {
        ArrayList<Comic> list = new ArrayList<Comic>();
        for (ParseObject parseObject : parseObjects) {
            list.add(new Comic(parseObject));
        }
        return list;
    }

    /**
     * Popping with a null name and the inclusive flag empties the whole back stack, so drawer
     * screens become the root and are not added to the stack.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        commitFragment(fragment, tag, false);
    }

    private void pushFragment(Fragment fragment, String tag) {
        commitFragment(fragment, tag, true);
    }

    private void commitFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentById(R.id.main_container_layout);

        // Example: choosing All while the TAG_COMICS_ALL list is shown does nothing, but choosing
        // Unread replaces it because the tag differs even though the class is the same.
        boolean isAlreadyVisible = existingFragment != null && fragment.getClass().equals(existingFragment.getClass()) && existingFragment.getTag().equals(tag);
        if (isAlreadyVisible) {
            Log.d(TAG, "Ignoring fragment transaction because it is the current one: " + tag);
        } else {
            Log.d(TAG, "Fragment creating a new instance: " + tag);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Detail uses all four animations, so popping back slides the other way; other screens
            // only fade and set no pop animations.
            if ("TAG_COMIC_DETAIL".equals(tag)) {
                fragmentTransaction
                        .setCustomAnimations(R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left,
                                R.anim.slide_out_to_right);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            }

            // The tag is stored with the fragment so that a later commit can compare against it.
            fragmentTransaction.replace(R.id.main_container_layout, fragment, tag);

            if (addToBackStack) {
                Log.d(TAG, "Fragment adding to BackStack: " + tag);
                // The entry is named by the tag, and replaceFragment clears it along with the rest
                // of the stack.
                fragmentTransaction.addToBackStack(tag);
            }

            fragmentTransaction.commit();
        }
    }
}
