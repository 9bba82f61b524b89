/*
 * Receives the outcome of a comic load: the loaded list on success, or onLoadFailed otherwise.
 */
package ar.com.telvobex.geekandpoke.ui2;

import ar.com.telvobex.geekandpoke.data.Comic;

import java.util.ArrayList;

public interface ComicsCallback {
    void onComicsLoaded(final ArrayList<Comic> comics);
    void onLoadFailed();
}
