/*
 * Keeps per-device reading and bookmark state as two sets of comic external ids in the private
 * "Comics" preferences file. Queries look an id up in a set. toggleBookmark and markAsRead copy
 * the stored set, change the copy and write it back, so ComicFilter sees the new state on its next
 * read.
 */
package ar.com.telvobex.geekandpoke.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

public class ComicPreferences {
    private final Context context;

    public ComicPreferences(final Context context) {
        // Keeps the application context instead of the one passed in, so this object does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
    }

    public boolean isBookmarked(Comic comic) {
        return containsInSet(comic, "KEY_BOOKMARKS_SET");
    }

    public boolean isUnread(Comic comic) {
        return !containsInSet(comic, "KEY_READ_SET");
    }

    private boolean containsInSet(Comic comic, String key) {
        final SharedPreferences prefs = context.getSharedPreferences("Comics", Context.MODE_PRIVATE);
        // A missing key reads as an empty set, so before anything is stored no comic is bookmarked
        // and every comic is unread.
        final Set<String> externalIds = prefs.getStringSet(key, new TreeSet<String>());
        return externalIds.contains(comic.getExternalId());
    }

    public void toggleBookmark(final Comic comic) {
        final SharedPreferences prefs = context.getSharedPreferences("Comics", Context.MODE_PRIVATE);

        final Set<String> bookmarks = prefs.getStringSet("KEY_BOOKMARKS_SET", new TreeSet<String>());
        final String externalId = comic.getExternalId();
        // The set returned by getStringSet must not be modified in place, so the change is made on
        // a copy, which is then stored.
        final Set<String> newBookmarks = new TreeSet<>(bookmarks);
        if (bookmarks.contains(externalId)) {
            newBookmarks.remove(externalId);
            Analytics.logBookmarkRemoved(externalId);
        } else {
            newBookmarks.add(externalId);
            Analytics.logBookmarkAdded(externalId);
        }

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("KEY_BOOKMARKS_SET", newBookmarks).apply();
    }

    public void markAsRead(Comic comic) {
        final SharedPreferences prefs = context.getSharedPreferences("Comics", Context.MODE_PRIVATE);

        final Set<String> readIds = prefs.getStringSet("KEY_READ_SET", new TreeSet<String>());
        final String externalId = comic.getExternalId();
        // Adding an id that is already there changes nothing.
        final Set<String> newReadIds = new TreeSet<>(readIds);
        newReadIds.add(externalId);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("KEY_READ_SET", newReadIds).apply();
    }
}
