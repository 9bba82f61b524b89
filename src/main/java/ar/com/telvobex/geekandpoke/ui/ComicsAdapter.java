/*
 * Shows a comic list as cards, using the view holder nested in ComicCardsFragment. Each holder is
 * built with the selection listener. Each holder is then bound to one comic, together with a
 * shared relative date formatter and the read and bookmark preferences.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.com.telvobex.geekandpoke.R;
import ar.com.telvobex.geekandpoke.data.Comic;
import ar.com.telvobex.geekandpoke.data.ComicPreferences;
import ar.com.telvobex.geekandpoke.format.DateFormatter;
import ar.com.telvobex.geekandpoke.format.RelativeDateFormatter;
import ar.com.telvobex.geekandpoke.ui2.ComicSelectionListener;

import java.util.List;

/**
 * One card per comic. Dates are relative to the moment the adapter was created.
 */
public class ComicsAdapter extends RecyclerView.Adapter<ComicCardsFragment.ComicViewHolder> {
    private final Context context;
    private final List<Comic> comics;
    private final ComicSelectionListener listener;
    /**
     * The reference time is fixed when the adapter is built, so relative dates stay as computed
     * then until a new adapter is made.
     */
    private final DateFormatter dateFormatter = new RelativeDateFormatter(System.currentTimeMillis());
    private final ComicPreferences comicPreferences;

    public ComicsAdapter(Context context, List<Comic> comics, ComicSelectionListener listener) {
        this.context = context;
        // Keeps the caller's list itself, and the count and binding read it live. Any change to
        // that list must be followed by a RecyclerView notification.
        this.comics = comics;
        this.listener = listener;
        this.comicPreferences = new ComicPreferences(context);
    }

    @Override
    public ComicCardsFragment.ComicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.comic_card, parent, false);
        ComicCardsFragment.ComicViewHolder holder = new ComicCardsFragment.ComicViewHolder(context, view, listener);
        // The whole card is the click target, and the holder handles the click.
        view.setOnClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ComicCardsFragment.ComicViewHolder holder, int position) {
        holder.bind(context, dateFormatter, comicPreferences, comics.get(position));
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }
}
