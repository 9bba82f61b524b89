/*
 * Fetches comics, reporting through a ComicsCallback, and opens a given comic for display.
 */
package ar.com.telvobex.geekandpoke.ui2;

import ar.com.telvobex.geekandpoke.data.Comic;

public interface ComicsLoader {
    void loadComics(ComicsCallback comicsCallback);
    void showComic(Comic value);
}
