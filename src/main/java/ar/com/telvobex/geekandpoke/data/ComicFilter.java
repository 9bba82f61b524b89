/*
 * Selects which comics a list screen shows and which title it uses. Each constant supplies its own
 * match rule and title string, and filter runs that rule over a list, using the reading and
 * bookmark state kept in ComicPreferences.
 */
package ar.com.telvobex.geekandpoke.data;

import ar.com.telvobex.geekandpoke.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public enum ComicFilter implements Serializable {
    ALL {
        @Override
        protected boolean matches(Comic comic, ComicPreferences preferences) {
            return true;
        }

        @Override
        public int getTitleResId() {
            return R.string.app_name;
        }
    }, UNREAD {
        @Override
        protected boolean matches(Comic comic, ComicPreferences preferences) {
            return preferences.isUnread(comic);
        }

        @Override
        public int getTitleResId() {
            return R.string.title_comics_unread;
        }
    }, BOOKMARKS {
        @Override
        protected boolean matches(Comic comic, ComicPreferences preferences) {
            return preferences.isBookmarked(comic);
        }

        @Override
        public int getTitleResId() {
            return R.string.title_comics_bookmarks;
        }
    };

    /**
     * Builds a new list in the input's order and leaves the input untouched; an empty input, or
     * one with no matches, gives an empty list.
     */
    public ArrayList<Comic> filter(List<Comic> all, ComicPreferences preferences) {
        final ArrayList<Comic> filtered = new ArrayList<>();
        for (Comic comic : all) {
            if (matches(comic, preferences)) {
                filtered.add(comic);
            }
        }
        return filtered;
    }

    protected abstract boolean matches(Comic comic, ComicPreferences preferences);

    public abstract int getTitleResId();
}
