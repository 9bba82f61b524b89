/*
 * Receives the comic chosen from a list so that the receiver can act on it.
 */
package ar.com.telvobex.geekandpoke.ui2;

import ar.com.telvobex.geekandpoke.data.Comic;

public interface ComicSelectionListener {
    void onComicSelected(Comic comic);
}
