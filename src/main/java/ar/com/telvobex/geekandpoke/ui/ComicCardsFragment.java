/*
 * Shows a grid of comic cards narrowed by a ComicFilter, loading them through the host activity,
 * which must implement ComicsLoader. The list lives in the comics field and is saved in instance
 * state, so a restore with a saved list draws it without a new request. Otherwise onCreate asks
 * the host to load, and the host answers through onComicsLoaded or onLoadFailed. showView hides
 * the grid, the progress bar and the retry button, then shows only the one passed in. A selected
 * comic is forwarded to the host through onComicSelected.
 */
package ar.com.telvobex.geekandpoke.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ar.com.telvobex.geekandpoke.R;
import ar.com.telvobex.geekandpoke.data.Analytics;
import ar.com.telvobex.geekandpoke.data.Comic;
import ar.com.telvobex.geekandpoke.data.ComicFilter;
import ar.com.telvobex.geekandpoke.data.ComicPreferences;
import ar.com.telvobex.geekandpoke.format.DateFormatter;
import ar.com.telvobex.geekandpoke.ui2.ComicSelectionListener;
import ar.com.telvobex.geekandpoke.ui2.ComicsCallback;
import ar.com.telvobex.geekandpoke.ui2.ComicsLoader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ComicCardsFragment extends BaseFragment implements ComicSelectionListener, ComicsCallback {
    @Bind(R.id.comic_cards_recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.comic_cards_progress)
    ProgressBar progressBar;

    @Bind(R.id.comic_cards_retry)
    Button retryButton;

    /**
     * Set in onAttach and cleared in onDetach; onComicSelected checks it for null.
     */
    private ComicsLoader comicsRequester;
    /**
     * Null until a load result or restored state arrives; onCreateView uses null to show progress
     * instead of the grid.
     */
    private ArrayList<Comic> comics;
    private static final String TAG = ComicCardsFragment.class.getSimpleName();
    private ComicFilter filter;

    public static ComicCardsFragment newInstance(ComicFilter filter) {
        ComicCardsFragment fragment = new ComicCardsFragment();
        Bundle args = new Bundle();
        // The same key is read back in onCreate.
        args.putSerializable("ARGUMENT_COMIC_FILTER", filter);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the check that the host implements ComicsLoader; a failed cast is
            // rethrown with the activity named in the message.
            comicsRequester = (ComicsLoader) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ComicsLoader");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            filter = (ComicFilter) getArguments().getSerializable("ARGUMENT_COMIC_FILTER");
            Analytics.logComicListViewed(filter);
        }

        // A fresh start requests comics, and so does a restore whose state was saved before the
        // list arrived. Otherwise a restore reuses the saved list without fetching again.
        ArrayList<Comic> savedComics = savedInstanceState == null ? null
                : (ArrayList<Comic>) savedInstanceState.getSerializable("STATE_COMICS");
        if (savedComics == null) {
            loadComics();
        } else {
            this.setComics(savedComics);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(getClass().getSimpleName(), "onCreateView: " + savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_comic_cards, container, false);
        ButterKnife.bind(this, view);

        recyclerView.setHasFixedSize(true);
        // The column count comes from a resource integer, so it can vary with the screen
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.comics_gallery_columns)));

        // onCreate may already have set comics, but showComics skipped drawing then because
        // recyclerView was null; this draws the list now that the views exist.
        if (comics == null) {
            showView(progressBar);
        } else {
            this.showComics(comics);
        }

        return view;
    }

    private void loadComics() {
        comicsRequester.loadComics(this);

        // During onCreate there is no view yet, so onCreateView shows progress later; on retry the
        // view exists and progress replaces the retry button.
        if (getView() != null) showView(progressBar);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores null if the load had not finished, which makes onCreate request again on restore.
        outState.putSerializable("STATE_COMICS", comics);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getTitle(Activity activity) {
        return activity.getString(filter.getTitleResId());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to a detached activity; after this,
        // onComicSelected does nothing.
        this.comicsRequester = null;
    }

    private void setComics(ArrayList<Comic> comics) {
        this.comics = comics;
        this.showComics(comics);
    }

    private void showComics(ArrayList<Comic> comics) {
        // Happens when comics arrive during onCreate before inflation; the field keeps the list
        // for onCreateView.
        if (recyclerView == null) {
            Log.w(TAG, "showComics([List])->Ignoring call since view is still null");
        } else {
            // Each list gets a new adapter, with this fragment as its selection listener.
            recyclerView.setAdapter(new ComicsAdapter(getActivity(), comics, this));
            showView(recyclerView);
        }
    }

    @Override
    public void onComicSelected(Comic comic) {
        if (comicsRequester != null) comicsRequester.showComic(comic);
    }

    /**
     * Requires the three views to be bound.
     */
    private void showView(View view) {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComicsLoaded(ArrayList<Comic> comics) {
        // The disk cache answers during onCreate, when the fragment is attached but not yet added.
        if (getActivity() != null) {
            // The filter is applied against the stored preferences before the list is kept, so
            // comics and the saved state hold only the filtered list.
            setComics(filter.filter(comics, new ComicPreferences(getActivity())));
        } else {
            Log.w(TAG, "onComicsLoaded()->Ignoring call since fragment it not added");
        }
    }

    @Override
    public void onLoadFailed() {
        // This path needs isAdded because it uses getString and the activity's coordinator layout.
        if (isAdded()) {
            Snackbar.make(getActivity().findViewById(R.id.main_coordiantor_layout),
                    "Error downloading comics :(", Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The snackbar action and the retry button both lead to the same
                            // reload.
                            onClickRetry();
                        }
                    }).show();

            showView(retryButton);
        } else {
            Log.w(TAG, "onLoadFailed()->Ignoring call since fragment it not added");
        }
    }

    @OnClick(R.id.comic_cards_retry)
    public void onClickRetry() {
        this.loadComics();
    }

    public static class ComicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.comic_card_image)      ImageView imageView;
        @Bind(R.id.comic_card_date)       TextView date;
        @Bind(R.id.comic_card_title)      TextView title;
        @Bind(R.id.comic_card_bookmark)   ImageView bookmark;

        private final int greyColor;
        private final int whiteColor;
        private final ComicSelectionListener listener;
        /**
         * The comic from the last bind, passed to the listener on click; null before the first
         * bind.
         */
        private Comic comic;

        public ComicViewHolder(Context context, View itemView, ComicSelectionListener listener) {
            super(itemView);
            this.listener = listener;
            // Colors are resolved once per holder rather than on every bind.
            greyColor = context.getResources().getColor(R.color.light_grey);
            whiteColor = context.getResources().getColor(R.color.white);

            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View view) {
            listener.onComicSelected(comic);
        }

        public void bind(Context context, DateFormatter dateFormatter, ComicPreferences comicPreferences, Comic comic) {
            this.comic = comic;
            title.setText(comic.getTitle());
            date.setText(dateFormatter.format(comic.getPublishOn()));

            // fit with centerCrop scales to the ImageView and crops the overflow. Loading into the
            // same imageView replaces any request still pending from its previous comic.
            Picasso.with(context).load(comic.getImageUrl()).fit().centerCrop().into(imageView);

            // Each branch sets visibility and style both ways, so a recycled holder never keeps
            // the previous comic's look.
            if (comicPreferences.isBookmarked(comic)) {
                bookmark.setVisibility(View.VISIBLE);
            } else {
                bookmark.setVisibility(View.GONE);
            }

            // Unread comics are highlighted in bold white
            if (comicPreferences.isUnread(comic)) {
                title.setTypeface(null, Typeface.BOLD);
                date.setTypeface(null, Typeface.BOLD);
                title.setTextColor(whiteColor);
                date.setTextColor(whiteColor);
            } else {
                title.setTypeface(null, Typeface.NORMAL);
                date.setTypeface(null, Typeface.NORMAL);
                title.setTextColor(greyColor);
                date.setTextColor(greyColor);
            }
        }
    }

}
